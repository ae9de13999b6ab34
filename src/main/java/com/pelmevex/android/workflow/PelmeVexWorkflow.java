/*
 * Processes a creative's html: pulls out its creative, order and line-item ids and product type,
 * merges manifest variables for that product into the zone's ad controller, and downloads the
 * creative's assets into local storage. When downloads succeed, enrichHtml rewrites each asset URL
 * to its local file path, injects the script text and reports success. When downloads fail,
 * failure is reported instead. Any exception in process becomes a workflow failure.
 */
package com.pelmevex.android.workflow;

import android.util.Log;

import com.pelmevex.android.PelmeVex;
import com.pelmevex.android.service.Errors;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.impl.ManifestManagerImpl;
import com.pelmevex.android.service.manifest.AdVariable;
import com.pelmevex.android.service.manifest.Asset;
import com.pelmevex.android.service.manifest.Manifest;
import com.pelmevex.android.service.mdos.local.Utils;
import com.pelmevex.android.service.mdos.network.ManifestManager;
import com.pelmevex.android.service.mdos.network.StorageManager;
import com.pelmevex.android.service.scripting.ScriptManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

public class PelmeVexWorkflow extends WorkflowBase
{
	
	public static final String AD_ID_MATCHER_PATTERN = "<html\\s*id=\"(.*)\"\\s*>";
	private static final String LINE_ID_MATCHER_PATTERN = "adid\" : \"(.*?)\"";
	private static final String ORDER_ID_MATCHER_PATTERN = "euui\" : \"(.*?)\"";
	private static final String PRODUCT_TYPE_MATCHER_PATTERN = "product_type\" : \"(.*?)\"";
	private static final String PRODUCT_TYPE = "product_type";
	
	
	public static final String TYPE = "pelmevex";
	
	public PelmeVexWorkflow() {
		super(TYPE);
	}
	
	@Override
	public AdState process(AdState ad, final PelmeVexRuntime rt) {
		
		final PelmeVexAdState	state = (PelmeVexAdState)ad;
		
		try {
			
			String html = state.getHtml();
			String adUrl = state.getURL();
			
			// The group is greedy: for <html id="abc"> the id is abc. This id selects the manifest
			// assets below, so without it the workflow fails here.
			String adId = rt.getRegEx(html, AD_ID_MATCHER_PATTERN, 1);
			
			if (adId == null) {
				Loggy.service("could not extract creative id from url: " + adUrl);
				Loggy.service("html: " + html);
				workflowFailed(state, rt);
				return state;
			}
			
			String[] urlSet = adUrl.split("/");
			Log.d("PelmeVexWorkflow", "mbset = " + Arrays.toString(urlSet));
			Log.d("PelmeVexWorkflow", "mbzone = " + state.getZone());
			String productZone = state.getZone();
			
			
			state.setLocalAdId(adId);
			
			state.setOrderId(rt.getRegEx(html, ORDER_ID_MATCHER_PATTERN, 1));
			state.setLineItemId(rt.getRegEx(html, LINE_ID_MATCHER_PATTERN, 1));
			String productType = null;
			// The parsing relies on the exact text ": ". In product_type" : "video" the slice from
			// the colon is : "video"..., index 3 is v and the next quote is at 8, so substring(3,
			// 8) gives video. Other spacing shifts these indices, giving wrong text or an
			// exception that the catch turns into a failure.
			int prodIdIndex = html.indexOf(PRODUCT_TYPE);
			if(prodIdIndex> 0) {
				String html2 = html.substring(prodIdIndex);
				prodIdIndex = html2.indexOf(":");
				html2 = html2.substring(prodIdIndex);
				int quoteIndex = html2.indexOf("\"", 3);
				productType = html2.substring(3, quoteIndex);
			}
			
			if (productType.length() < 1) {
				Loggy.service("could not extract product from htlm: " + html);
				workflowFailed(state, rt);
				return state;
			}
			
			updateSocialVars(productType, productZone);
			
			Map<String, Asset> assets = rt.getManifestManager().getAssetsForCreativeId(adId);
			if (assets == null) {
				workflowFailed(state, rt);
				return state;
			}
			
			fetchAssets(state, rt, assets);
			
			// This check runs after fetchAssets has handed the items to storage; setHtml stores
			// back the same html read at the start.
			if(!Utils.isSdCardPresent()) {
				workflowHardFailure(state, rt, Errors.SD_CARD_NOT_AVAILABLE, Errors.SD_CARD_NOT_AVAILABLE_MESSAGE);
			}
			else {
				state.setHtml(html);
			}
		} catch (Exception e) {
			Loggy.service("loadDone() failed", e);
			workflowFailed(state, rt);
		}
		
		return state;
	}
	
	/**
	 * Copies into the zone's ad controller each variable that the manifest lists under this
	 * product type (ignoring case) for a manifest zone equal, ignoring case, to the ad's zone.
	 * When keys repeat, the last one iterated wins. The method returns early if the manager,
	 * manifest or ad_variables is missing.
	 */
	private void updateSocialVars(String productType, String zone) {
		AdState adState = PelmeVex.getAdController(zone);
		HashMap<String, String> mbrixVars = adState.getMbrixVars();
		ManifestManager mm = ManifestManagerImpl.getInstance();
		if(mm == null) return;
		Manifest manifest = mm.getManifest();
		if(manifest == null) return;
		ConcurrentMap<String, List<AdVariable>> ad_variables = manifest.getAd_variables();
		if(ad_variables == null) return;
		Iterator<Map.Entry<String, List<AdVariable>>> it = ad_variables.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, List<AdVariable>> pair = it.next();
			String zoneFromManifest = pair.getKey();
			List<AdVariable> advar = pair.getValue();
			for(AdVariable av : advar) {
				if(av.productVars != null) {
					Iterator<Map.Entry<String, HashMap<String, String>>> it2 = av.productVars.entrySet().iterator();
					while(it2.hasNext()) {
						Map.Entry<String, HashMap<String, String>> pair2 = it2.next();
						String product = pair2.getKey();
						if(product.equalsIgnoreCase(productType)) {
							HashMap<String, String> vars = pair2.getValue();
							Iterator<Map.Entry<String, String>> it3 = vars.entrySet().iterator();
							while(it3.hasNext()) {
								Map.Entry<String, String> pair3 = it3.next();
								String key3 = pair3.getKey();
								String value3 = pair3.getValue();
								
								if(zone.equalsIgnoreCase(zoneFromManifest))
								{
									mbrixVars.put(key3, value3);
								}
							
							}
						}
					}
				}
			}
		}
		adState.setMbrixVars(mbrixVars);
	}
	
	private void fetchAssets(final PelmeVexAdState state, final PelmeVexRuntime rt, final Map<String, Asset> assets) 
	{
		StorageManager storage = rt.getStorageManager();
		String baseDir = storage.baseDir();
		if("".equals(baseDir)) {
			workflowHardFailure(state, rt, Errors.SD_CARD_NOT_AVAILABLE, Errors.SD_CARD_NOT_AVAILABLE_MESSAGE);
			return;
		}
		
		
		Continuation continuation = new Continuation()
		{
			@Override
			public void proceed() 
			{
				enrichHtml(state, rt);
			}
		};
		
		Continuation fail = new Continuation()
		{

			@Override
			public void proceed() 
			{
				workflowFailed(state, rt);
				
			}
			
		};
		
		DownloadSet items = new DownloadSet(continuation, fail);
		
		for (String filename : assets.keySet()) {
			Asset asset = assets.get(filename);
			if (asset == null) {
				Loggy.storage("unable to find asset with id " + filename);
				continue;
			}
			
			String url = asset.getUrl();
			// A name such as ../x could resolve outside baseDir, so such entries are skipped,
			// neither downloaded nor substituted.
			File f = new File(baseDir, filename).getAbsoluteFile();
			if (!isInsideDir(new File(baseDir), f)) {
				Loggy.storage("asset path outside storage directory: " + filename);
				continue;
			}
			
			 
			DownloadItem item = new DownloadItem(url, f.getAbsolutePath(), asset.getSize());

			// Each substitution maps the remote URL to the local path, and enrichHtml applies it
			// to the html.
			state.addSubstitution(url, f.getAbsolutePath());
			items.add(item);
		}

		storage.fetch(items);

	}
	
	/**
	 * Compares canonical paths, which resolve .. and symbolic links. A separator is appended so
	 * /data/base2/f is not taken as inside /data/base. An IOException counts as outside.
	 */
	private static boolean isInsideDir(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	

	


	public void enrichHtml(final PelmeVexAdState state, final PelmeVexRuntime rt) 
	{	
		String replaced = state.getHtml();  // current html

		// Each asset URL key is replaced with its local path in the map's iteration order; an
		// overlapping URL could be affected by an earlier replacement.
		Set<String> substitutionKeys = state.getSubstitutions().keySet();
		for (String key : substitutionKeys)
		{
			String substitution = state.getSubstitutions().get(key);
	
			replaced = replaced.replace(key, substitution);
		}
	
		String scriptTxt = ScriptManager.getInstance().emit(false);
		// replaceAll reads scriptTxt as a replacement pattern, so a $ or backslash in it is
		// interpreted rather than copied.
		replaced = replaced.replaceAll("<!--INJECT_JAVASCRIPT-->", scriptTxt);
	
		state.setReplacedHtml(replaced);
		workflowSucceeded(state, rt);
	}

}
