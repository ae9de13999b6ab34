/*
 * Holds the per-request state of a VAST ad load. This includes the ad-call query, the serialized
 * XML, the chosen media file URL and its local file, and a map from remote asset URLs to local
 * file URLs. It also keeps lists of impression, tracking and click-tracking URLs, which
 * VastWorkflow fills while following wrapper responses and reads back at the final response.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.impl.EncodedKeyValues;
import com.pelmevex.android.service.manifest.VastAdSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class VastAdState extends AdState {
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Final and shared: the workflow sets the URL and items on this same instance before turning
	 * it into the request URI.
	 */
	private final EncodedKeyValues adCallQuery = new UrlEncodeQuery();

	public final AtomicInteger totalAssets = new AtomicInteger(0);

	private String xml = null;
	private String mediaFile = null;
	private File videoFile = null;
	private Map<String,String> staticAssetSubstitution = new HashMap<String,String>();

	public VastAdState(AdLoadRequestEvent request) {
		super(request, "vast");
	}

	@Override
	public String getReplacedHtml() {
		// replacedHtml is inherited and is filled by enrichHtml through setReplacedHtml.
		return replacedHtml;
	}

	public String getXML() {
		return xml;
	}

	public String getMediaFile() {
		return mediaFile;
	}

	public void setXML(String xml_string){
		xml = xml_string;
	}

	public void setMediaFile(String mediaFile){
		this.mediaFile = mediaFile;
	}

	public EncodedKeyValues getAdCallQuery() {
		return adCallQuery;
	}

	public VastAdSource getVastAdSource() {
		// Casts the inherited source, so a source of another type throws ClassCastException.
		return (VastAdSource) getAdSource();
	}

	public void addStaticAssetSubstitution(String name,String value) {
		// A repeated name replaces the earlier value.
		staticAssetSubstitution.put(name,value);
	}

	public Map<String,String> getStaticAssetSubstitution() {
		// Returns the live map, not a copy.
		return staticAssetSubstitution;
	}

	public void setVideoFile(File video) {
		videoFile = video;
	}

	public File getVideoFile() {
		return videoFile;
	}

	/**
	 * These lists grow in insertion order and nothing here clears them, so URLs from every wrapper
	 * level accumulate.
	 */
	private List<ImpressionNode> impressionNodes = new ArrayList<ImpressionNode>();

	private List<TrackingEventNode> trackingEventNodes = new ArrayList<TrackingEventNode>();

	private List<ClickTrackingNode> clickTrackingNodes = new ArrayList<ClickTrackingNode>();

	/**
	 * Non-static inner class, so each node keeps a reference to its enclosing state.
	 */
	public class ImpressionNode {

		private String _url;

		public ImpressionNode(String url){
			_url = url;
		}

		public String getUrl(){
			return _url;
		}

		public void setUrl(String url){
			_url = url;
		}
	}

	public class TrackingEventNode {

		private String _eventType;

		private String _eventUrl;

		public TrackingEventNode(String eventType, String eventUrl){

			_eventType = eventType;

			_eventUrl = eventUrl;
		}

		public String getEventType(){
			return _eventType;
		}

		public void setEventType(String eventType){
			_eventType = eventType;
		}

		public String getEventUrl(){
			return _eventUrl;
		}

		public void setEventUrl(String eventUrl){
			_eventUrl = eventUrl;
		}
	}

	public class ClickThroughNode {

		private String _url;

		public ClickThroughNode(String url){

			_url = url;
		}

		public String getUrl(){
			return _url;
		}

		public void setUrl(String url){
			_url = url;
		}
	}
	public class ClickTrackingNode {

		private String _url;

		public ClickTrackingNode(String url){

			_url = url;
		}

		public String getUrl(){
			return _url;
		}

		public void setUrl(String url){
			_url = url;
		}
	}

	/**
	 * Duplicate URLs are stored again, not merged.
	 */
	public void addImpression(String url){

		impressionNodes.add(new ImpressionNode(url));
	}

	public List<ImpressionNode> getImpressions(){
		return impressionNodes;
	}

	public void addTrackingEvent(String event, String url){

		trackingEventNodes.add(new TrackingEventNode(event, url));
	}

	public List<TrackingEventNode> getTrackingEvents(){
		return trackingEventNodes;
	}

	public void addClickTracking(String url){

		clickTrackingNodes.add(new ClickTrackingNode(url));
	}

	public List<ClickTrackingNode> getClickTracking(){
		return clickTrackingNodes;
	}
}
