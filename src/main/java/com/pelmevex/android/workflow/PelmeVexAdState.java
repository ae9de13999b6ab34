package com.pelmevex.android.workflow;

/**
 * An HTML ad of the DFP ad server, loaded by PelmeVexWorkflow.
 */
public class PelmeVexAdState extends AdState {
	public PelmeVexAdState(AdLoadRequestEvent request) {
		super(request, PelmeVexWorkflow.TYPE);
	}
}
