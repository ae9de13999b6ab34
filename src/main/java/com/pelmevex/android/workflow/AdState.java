package com.pelmevex.android.workflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;

import com.pelmevex.android.PelmeVexAdActivity;
import com.pelmevex.android.service.AdViewGroup;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.impl.ManifestManagerImpl;
import com.pelmevex.android.service.manifest.AdSource;
import com.pelmevex.android.trackers.Macros;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad of a zone: what its workflow loaded, whether it is ready, and how it is shown.
 */
public abstract class AdState {
	private final AdLoadRequestEvent request;
	private final String type;
	private HashMap<String, String> mbrixVars;
	private String html;
	protected String replacedHtml;
	private String localUrl;
	private String url;
	private AdSource adSource;
	private String localAdId;
	private String orderId;
	private String lineItemId;
	private final Map<String, String> substitutions = new HashMap<String, String>();
	private volatile boolean ready;
	private volatile boolean rewardReceived;
	private ViewGroup holder;

	public AdState(AdLoadRequestEvent request, String type) {
		this.request = request;
		this.type = type;
		// A copy, so the ad's own variables never reach the map the game passed in.
		this.mbrixVars = new HashMap<String, String>(request.getMbrixVars());
	}

	public AdLoadRequestEvent getRequestEvent() {
		return request;
	}

	public String getZone() {
		return request.getZone();
	}

	public String getType() {
		return type;
	}

	public HashMap<String, String> getMbrixVars() {
		return mbrixVars;
	}

	public void setMbrixVars(HashMap<String, String> mbrixVars) {
		this.mbrixVars = mbrixVars;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getReplacedHtml() {
		return replacedHtml;
	}

	public void setReplacedHtml(String replacedHtml) {
		this.replacedHtml = replacedHtml;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public AdSource getAdSource() {
		return adSource;
	}

	public void setAdSource(AdSource adSource) {
		this.adSource = adSource;
	}

	public void setLocalAdId(String localAdId) {
		this.localAdId = localAdId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setLineItemId(String lineItemId) {
		this.lineItemId = lineItemId;
	}

	/**
	 * Maps the URL of an asset to the local file that replaces it in the html.
	 */
	public void addSubstitution(String url, String file) {
		substitutions.put(url, file);
	}

	public Map<String, String> getSubstitutions() {
		return substitutions;
	}

	/**
	 * The value of one of Macros.ADSTATE_FIELDS for this ad, or null for any other key.
	 */
	public String get(String key) {
		switch (key) {
		case Macros.ZONE:
			return getZone();
		case Macros.CRID:
			return localAdId;
		case Macros.ORDID:
			return orderId;
		case Macros.LINE_ITEM_ID:
			return lineItemId;
		case Macros.WORKFLOW:
			return type;
		default:
			return null;
		}
	}

	/**
	 * The developer code of the manifest.
	 */
	public String getCode() {
		return ManifestManagerImpl.getInstance().getManifest().getDeveloper().getCode();
	}

	public void notifyReady() {
		ready = true;
	}

	public void notifyFailed(PelmeVexService service) {
		Notifier.getInstance().notifyLoaded(this, false);
	}

	public boolean isRewardReceived() {
		return rewardReceived;
	}

	public void setRewardReceived(boolean rewardReceived) {
		this.rewardReceived = rewardReceived;
	}

	/**
	 * Shows the ad full screen in the SDK's ad activity, in a new task when asked or when context
	 * is no Activity. An ad that is not ready fails instead.
	 */
	public void show(Context context, boolean newTask) {
		if (!ready) {
			notifyFailed(PelmeVexService.instance);
			return;
		}
		Intent intent = new Intent(context, PelmeVexAdActivity.class).putExtra(PelmeVexAdActivity.EXTRA_ZONE, getZone());
		if (newTask || !(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Ties the ad to the game's view group that shows it once it is loaded.
	 */
	public void load(ViewGroup holder, Context context, String zone, Handler handler) {
		this.holder = holder;
	}

	/**
	 * Shows the ad inside holder, or inside the view group of load when holder is null.
	 */
	public void show(ViewGroup holder, Context context, String zone, Handler handler) {
		if (!ready) {
			notifyFailed(PelmeVexService.instance);
			return;
		}
		(holder != null ? holder : this.holder).addView(new AdViewGroup(context, this),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
