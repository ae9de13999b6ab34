/*
 * Tries a zone's additional ad sources from the manifest one after another, one per process call.
 * Each source becomes a fresh AdState that is handed to the workflow registered for that source's
 * type. This workflow is set as its own failure workflow and as the failure workflow of each
 * delegate. A missing manifest manager, manifest or source list leaves an empty list.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.impl.AppTrak;
import com.pelmevex.android.service.impl.ManifestManagerImpl;
import com.pelmevex.android.service.manifest.AdSource;
import com.pelmevex.android.service.manifest.Manifest;
import com.pelmevex.android.service.mdos.network.ManifestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BackfillWorkflow extends WorkflowBase{
	/**
	 * This is the index of the next source, consumed by getAndIncrement. With two sources, calls
	 * one and two use sources 0 and 1, and the third fails hard with 311. Setting the index to
	 * Integer.MAX_VALUE keeps later calls failing.
	 */
	AtomicInteger current = new AtomicInteger(0);
	private final List<AdSource> sources;
	
	public static final String TYPE = "backfill";
	
	public BackfillWorkflow (String zone)
	{
		super(TYPE);
		this.setFailureWorkflow(this);
		ManifestManager mm = ManifestManagerImpl.getInstance();
		if (mm == null) {
			sources = new ArrayList<AdSource>();
			return;
		}
		Manifest mani = mm.getManifest();
		if (mani == null) {
			sources = new ArrayList<AdSource>();
			return;
		}
		List<AdSource> temSources = mani.getAdditionalAdSources(zone);
		
		if (temSources == null) {
			sources = new ArrayList<AdSource>();
		} else {
			sources = temSources;
		}
	}
	
	
	
	@Override
	public AdState process(AdState currentState, PelmeVexRuntime rt) {
		String tmpHtml = currentState.getHtml();
		
		if (sources == null) {
			current.set(Integer.MAX_VALUE);
			workflowHardFailure(currentState, rt, 911, "ad sources null");
			return currentState;
		}
		 
		if(current.intValue() >= sources.size()) {
			current.set(Integer.MAX_VALUE);
			workflowHardFailure(currentState, rt, 311, "no more backfill add sources");
			return currentState;
		}
		
		AppTrak.trackURL(AppTrak.createURL("Backfill", currentState.getType()));
		
		AdSource source = sources.get(current.getAndIncrement());
		
		AdState previous = currentState;
		// The html of the outgoing state is carried into the new one. If the factory returns null
		// for an unknown type, the failure is reported against the previous state.
		currentState = AdStateFactory.getInstance().create(source.getSourceType(), currentState.getRequestEvent());
		if(currentState == null) {
			return workflowFailed(previous, rt);
		}
		
		currentState.setAdSource(source);
		currentState.setHtml(tmpHtml);
		
		Workflow wf = WorkflowRegistry.getInstance().retrieve(source.getSourceType());
		if (wf == null) {
			workflowFailed(currentState, rt);
			return currentState;
		}
		wf.setFailureWorkflow(this);
		try {
			return wf.process(currentState, rt);
		} catch (Exception e) {
			return workflowFailed(currentState, rt);
		}
	}
	
}
