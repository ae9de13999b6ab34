/*
 * An ad state of type "default" that takes all its behaviour from AdState.
 */
package com.pelmevex.android.workflow;

public class DefaultAdState extends AdState {
	public DefaultAdState(AdLoadRequestEvent request) {
		super(request, "default");
	}
}
