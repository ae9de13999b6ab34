/*
 * Integer control-style codes 0 to 2, the int type taken by DisplayHost.setControlStyle.
 */
package com.pelmevex.android;

public interface ControlStyle {
	int NONE = 0;
	int EMBEDDED = 1;
	int FULSCREEN = 2;
	
}
