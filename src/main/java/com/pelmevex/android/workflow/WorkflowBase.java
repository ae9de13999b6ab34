/*
 * Stores a type name and an optional fallback workflow. Success marks the state ready and notifies
 * listeners, while failure either passes the state to the fallback or marks it failed.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.PelmeVexService;

public abstract class WorkflowBase implements Workflow
{
	private Workflow failed;

	private final String type;    

	public WorkflowBase(String type) {
		this.type = type;
	}

	@Override
	public final void setFailureWorkflow(Workflow wf) {
		this.failed = wf;
	}

	@Override
	public final void workflowSucceeded(AdState state, PelmeVexRuntime rt) {
		state.notifyReady();

		Notifier.getInstance().notifyLoaded(state, true);
	}

	@Override
	public AdState workflowFailed(AdState state, PelmeVexRuntime rt) {
		// Without a fallback, the state is marked failed and returned unchanged.
		if (this.failed == null) {
			state.notifyFailed(PelmeVexService.instance);
			return state;
		}
		else {
			// With a fallback, that workflow's own process decides the outcome, and its result is
			// returned.
			return this.failed.process(state, rt);
		}
	}

	@Override
	public final void workflowHardFailure(AdState state, PelmeVexRuntime rt, int code, String description) {
		// Unlike workflowFailed, this skips any fallback and marks the state failed at once; code
		// and description are not used here.
		state.notifyFailed(PelmeVexService.instance);
	}

	@Override
	public final String getType() {
		return type;
	}
}
