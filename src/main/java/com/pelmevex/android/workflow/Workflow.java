/*
 * Contract for an ad-loading step that processes an ad state, reports success or failure, and can
 * hand failures to a fallback workflow.
 */
package com.pelmevex.android.workflow;

public interface Workflow {

	AdState process(AdState ad, PelmeVexRuntime rt);

	void workflowSucceeded(AdState state, PelmeVexRuntime rt);

	void setFailureWorkflow(Workflow wf);

	AdState workflowFailed(AdState state, PelmeVexRuntime rt);

	String getType();

	void workflowHardFailure(AdState ad, PelmeVexRuntime rt,
			int code, String description);



}
