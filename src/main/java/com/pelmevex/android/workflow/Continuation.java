package com.pelmevex.android.workflow;

/**
 * What a workflow does once its downloads are done.
 */
public interface Continuation {
	void proceed();
}
