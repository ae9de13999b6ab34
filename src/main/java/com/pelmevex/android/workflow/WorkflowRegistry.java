package com.pelmevex.android.workflow;

/**
 * Gives a new workflow for each ad type that has one: "pelmevex" and "vast".
 */
public class WorkflowRegistry {
	private static final WorkflowRegistry instance = new WorkflowRegistry();

	public static WorkflowRegistry getInstance() {
		return instance;
	}

	/**
	 * A new instance each time, as callers set its failure workflow; null for other types.
	 */
	public Workflow retrieve(String type) {
		if (PelmeVexWorkflow.TYPE.equals(type))
			return new PelmeVexWorkflow();
		if (VastWorkflow.TYPE.equals(type))
			return new VastWorkflow();
		return null;
	}
}
