package com.pelmevex.android.workflow;

import android.util.Log;

import com.pelmevex.android.service.Errors;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.impl.EncodedKeyValues;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.impl.VastAdProvider;
import com.pelmevex.android.service.manifest.AdCallParams;
import com.pelmevex.android.service.manifest.Manifest;
import com.pelmevex.android.service.manifest.Template;
import com.pelmevex.android.service.manifest.VastAdSource;
import com.pelmevex.android.service.mdos.network.StorageManager;
import com.pelmevex.android.service.scripting.ScriptManager;
import com.pelmevex.android.trackers.Macros;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VastWorkflow extends WorkflowBase {

	public static final String TYPE = "vast";

	public VastWorkflow() {
		super(TYPE);
	}

	@Override
	public AdState process(final AdState ad, final PelmeVexRuntime rt) {
		final VastAdState state = (VastAdState) ad;
		try {

			EncodedKeyValues query = state.getAdCallQuery();
			// setup the vast request arguments
			setVastKeywords(state, rt);
			setVastKeywordOverrides(state, query);


			loadVAST(query.toURI(), state, rt, 1);
			fetchTemplate(state, rt);
			setIdInformation(state, rt);
			fetchAssets(state, rt);

		}  catch (Exception e) {

			Loggy.service("loadDone() failed", e);
			workflowFailed(state, rt);

		}
		return state;
	}

	private void setIdInformation(VastAdState state, PelmeVexRuntime rt) {
		state.setLocalAdId("0");
		state.setOrderId("0");
		state.setLineItemId("0");
	}

	private void fetchTemplate(VastAdState state, PelmeVexRuntime rt) throws Exception {
		VastAdProvider provider = new VastAdProvider();
		provider.setAdSourceProperties(state.getVastAdSource());

		String html = provider.getAd(null, null);

		String localUrl = provider.getUrl(state.getCode(), state.getZone());
		localUrl = appendToUrl(localUrl, PelmeVexService.getKeywords());

		state.setLocalUrl(localUrl);
		state.setHtml(html);

	}

	private String appendToUrl(String localUrl,
			Map<String, String> keys) {

		String query = "";

		for (Map.Entry<String, String> entry : keys.entrySet()) {
			try {
				query += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
			} catch (UnsupportedEncodingException e) {
			}

		}

		return localUrl + "?" + query;

	}

	private void fetchAssets(final VastAdState state, final PelmeVexRuntime rt) throws Exception {

		StorageManager storage = rt.getStorageManager();
		String baseDir = storage.baseDir();

		if (baseDir == "")
		{
			workflowHardFailure(state, rt, Errors.SD_CARD_NOT_AVAILABLE, Errors.SD_CARD_NOT_AVAILABLE_MESSAGE);
			return;
		}

		Continuation success = new Continuation() {
			@Override
			public void proceed() {
				Loggy.log("workflow", "proceeding with enrichhtml vastworkflow!");
				enrichHtml(state, rt);
			}
		};

		Continuation failure = new Continuation() {
			@Override
			public void proceed() {
				Loggy.log("workflow", "workflowFailed, skip  enrichhtml!");
				workflowFailed(state, rt);			
			}
		};

		DownloadSet items = new DownloadSet(success, failure);

		String[] parts = state.getMediaFile().split("/");

		if (parts.length < 1) 
		{
			Loggy.log("vast","could not split media file url into parts");
			this.workflowFailed(state, rt);
			return ;
		}


		String fileName = Manifest.createIdFromURL(state.getMediaFile());
		File video = new File(baseDir, fileName);

		state.setVideoFile(video);

		Loggy.log("workflow", "videofile name is: " + video.getAbsolutePath());
		items.add(new DownloadItem(state.getMediaFile(), video.getAbsolutePath(), 0));

		// get the template
		Long templateId = state.getVastAdSource().getTemplateId();
		Template template = rt.getManifestManager().getManifest().getTemplate(templateId);
		if (template == null) {
			Loggy.log("vast", "could not find template for id " + templateId);
			this.workflowFailed(state, rt);
			return;

		}
		List<String> assets = template.getAssets();

		if (assets != null) {

			for (String url : assets) {
				String fname = Manifest.createIdFromURL(url);
				File file = new File(baseDir, fname);
				state.addStaticAssetSubstitution(url, "file://" + file.getAbsolutePath());
				items.add(new DownloadItem(url, file.getAbsolutePath(), 0));
			}
		}

		storage.fetch(items);
	}


	public void enrichHtml(VastAdState state, PelmeVexRuntime rt) {
		Loggy.log("vast", "performing enrich html step of the vast ad call process");
		String newstring = state.getHtml();

		// build the replaced html

		newstring = newstring.replaceAll("\\^#zone#\\^", state.getZone());
		newstring = newstring.replaceAll("\\^#site#\\^", rt.getManifestManager().getManifest().getDeveloper().getCode());

		String videoFileReplacement = state.getVideoFile().getAbsolutePath();
		Loggy.log("vast", "VideoFile Location: file://" + videoFileReplacement);
		newstring = newstring.replaceAll("\\^#video#\\^", Matcher.quoteReplacement("file://" + videoFileReplacement));
		newstring = newstring.replaceAll("\\^#xml_doc#\\^", Matcher.quoteReplacement(state.getXML()));

		// TODO: fix template handling to process substitution of arguments exactly as defined, not just use static string mapping
		// need to update so that the template contains all the macro names that we want to support, so we define a string, and then we parse out the
		// sections that match any supported macros

		Map<String,String> assets = state.getStaticAssetSubstitution();

		if (assets != null) {
			for (Map.Entry<String,String> entry : assets.entrySet()) {
				newstring = newstring.replace(entry.getKey(), entry.getValue());
			}
		}

		String scriptTxt = ScriptManager.getInstance().emit(false);
		newstring = newstring.replaceAll("<!--INJECT_JAVASCRIPT-->", scriptTxt);


		state.setReplacedHtml(newstring);

		workflowSucceeded(state, rt);
	}

	private void buildHeaders(Map<String, String> headers, Map<String,String> args, AdState state) {

		for (Map.Entry<String,String> entry : args.entrySet())
		{
			String v = Macros.getInstance().get(entry.getValue());

			if (v != null)
			{
				headers.put(entry.getKey(), v);
				continue;
			}

			v = state.get(entry.getValue());
			if (v != null)
			{
				headers.put(entry.getKey(), v);
				continue;
			}

			v = entry.getValue();

			if ("%RAND%".equals(v)) {
				v = Macros.random();
			}

			int length = v.length();

			if (length == 0 || (v.charAt(0) == '%' && v.charAt(length-1) == '%'))
			{
				Loggy.log("vast","ignoring macro parameter value " + v + " for key " + entry.getKey() + " could not find match");
				continue;
			}

			headers.put(entry.getKey(),v);
		}
	}

	public void loadVAST(URI url, VastAdState state, PelmeVexRuntime rt, int wrapperCounter) throws Exception {

		Loggy.log("vast", "ad call url: " + url);

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// ad responses never need external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
		}
		DocumentBuilder db = dbf.newDocumentBuilder();

		Map<String, String> headers = new HashMap<String,String>();
		if (state.getVastAdSource().getAdCallHeaders() != null)
		{
			buildHeaders(headers, state.getVastAdSource().getAdCallHeaders(), state);
		}

		InputStream stream = rt.doStreamGet(url, headers);

		Document xml_doc = db.parse(new InputSource(stream));

		xml_doc.getDocumentElement().normalize();

		if (wrapperCounter > 7) {
			throw new RuntimeException("more than 7 VAST wrappers");
		}

		// TODO: this support should be externalized to the template -- for an extended template type for vast (like "extended_vast")
		NodeList misaVoDoc = xml_doc.getElementsByTagName("misavo");

		if (misaVoDoc.getLength() <= 0)
		{
			NodeList redirect = xml_doc.getElementsByTagName("VASTAdTagURL");

			if (redirect.getLength() == 0) {
				redirect = xml_doc.getElementsByTagName("VASTAdTagURI");
			}

			if (redirect.getLength() > 0) {

				String rurl = redirect.item(0).getTextContent();
				if (rurl == null || rurl.trim().isEmpty()) {
					throw new RuntimeException("VAST wrapper without a redirect");
				}

				// If a Wrapper
				// 1) Collect all the impression, tracking, and clickTracking information when parsing the XML
				// 2) Load it again and then insert the collected information into the VAST
				// 3) Pass it on to parseVAST the same way we usually do

				NodeList impressionList = xml_doc.getElementsByTagName("Impression");
				for ( int i = 0; i < impressionList.getLength(); i++ ) {

					Element impression = (Element) impressionList.item(i);

					String impressionUrl = getCharDataFromElement(impression);

					if(impressionUrl != "")
						state.addImpression(impressionUrl);
				}

				NodeList trackingList = xml_doc.getElementsByTagName("Tracking");
				for ( int i = 0; i < trackingList.getLength(); i++ ) {

					Element tracking = (Element) trackingList.item(i);

					String trackingUrl = getCharDataFromElement(tracking);

					String trackingEvent = tracking.getAttribute("event");

					if(trackingUrl != "")
						state.addTrackingEvent(trackingEvent, trackingUrl);
				}

				NodeList clickTrackingList = xml_doc.getElementsByTagName("ClickTracking");
				for ( int i = 0; i < clickTrackingList.getLength(); i++ ) {

					Element clickTracking = (Element) clickTrackingList.item(i);

					String clickTrackingUrl = getCharDataFromElement(clickTracking);

					if(clickTrackingUrl != "")
						state.addClickTracking(clickTrackingUrl);
				}

				loadVAST(new URI(rurl.trim()), state, rt, wrapperCounter + 1); 
				return;
			} 
			else {

				// Insert the impression, tracking, and clickTracking information collected from wrappers

				for (VastAdState.ImpressionNode node : state.getImpressions()) {
					Element impressionElement = xml_doc.createElement("Impression");

					CDATASection impressionUrl = xml_doc.createCDATASection(node.getUrl());

					impressionElement.appendChild(impressionUrl);

					NodeList impressionList = xml_doc.getElementsByTagName("Impression");
					if(impressionList.getLength() > 0)
						impressionList.item(0).getParentNode().insertBefore(impressionElement, impressionList.item(0));
				}

				for (VastAdState.TrackingEventNode node : state.getTrackingEvents()) {
					Element trackingEventElement = xml_doc.createElement("Tracking");

					trackingEventElement.setAttribute("event", node.getEventType());

					CDATASection trackingEvent = xml_doc.createCDATASection(node.getEventUrl());

					trackingEventElement.appendChild(trackingEvent);

					NodeList trackingEventList = xml_doc.getElementsByTagName("Tracking");

					if(trackingEventList.getLength() > 0)
						trackingEventList.item(0).getParentNode().insertBefore(trackingEventElement, trackingEventList.item(0));
				}

				for (VastAdState.ClickTrackingNode node : state.getClickTracking()) {
					Element clickTrackingElement = xml_doc.createElement("ClickTracking");

					CDATASection clickTracking = xml_doc.createCDATASection(node.getUrl());

					clickTrackingElement.appendChild(clickTracking);

					NodeList videoClicksList = xml_doc.getElementsByTagName("VideoClicks");
					if(videoClicksList.getLength() > 0)
						videoClicksList.item(0).appendChild(clickTrackingElement);
				}

				parseVAST(xml_doc, state);
				return;

			}
		}
		else{
			parseMisaVo(xml_doc, state);
			return;
		}
	}

	// TODO: the vast processing should be model specific to the type of template
	// so there could be a "vast parser/processor" or "extended_vast parser/processor"
	// which pulls out the needed fields from the vast.  by putting this ad hoc processing
	// in the ad request manager, we will have a hard time making something generic
	// particularly when the additional asset detail must be specified in the template.
	public void parseMisaVo(Document xml_doc, VastAdState state) throws TransformerException {

		String videoUrl = null;
		NodeList linearList = xml_doc.getElementsByTagName("linear");
		for ( int i = 0; i < linearList.getLength(); i++ ) {

			Element linear = (Element) linearList.item(i);
			if (linear.getAttribute("type").contains("video")) {
				NodeList videoList = linear.getElementsByTagName("url");
				for ( int j = 0; j < videoList.getLength(); j++ ) {
					Element video = (Element) videoList.item(j);
					if (video.getAttribute("mimetype").contains("video/mp4")) {
						videoUrl = getCharDataFromElement(video);
						break;
					}
				}

			}

		}
		if (videoUrl != null) {
			state.setMediaFile(videoUrl);
		}
		else {
			throw new RuntimeException("no video found!");
		}

		Transformer tf = TransformerFactory.newInstance().newTransformer();
		tf.setOutputProperty(OutputKeys.INDENT, "no");
		tf.setOutputProperty(OutputKeys.METHOD, "xml");
		tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

		StringWriter writer = new StringWriter();
		tf.transform(new DOMSource(xml_doc), new StreamResult(writer));
		String result = writer.getBuffer().toString().replaceAll("\n|\r", "");

		state.setXML(result);
	}

	// TODO: the vast processing should be model specific to the type of template... 
	// so there could be a "vast parser/processor" or "extended_vast parser/processor"
	// which pulls out the needed fields from the vast.  by putting this ad hoc processing
	// in the ad request manager, we will have a hard time making something generic
	// particularly when the additional asset detail must be specified in the template.
	public void parseVAST(Document xml_doc, VastAdState state) throws TransformerException {
		// first, get the video element from the xml document
		NodeList videoList = xml_doc.getElementsByTagName("MediaFile");

		// get the video urls from the MediaFiles 
		// TODO: do this extract from the MediaFiles element in a generic way to 
		// all the other asset parsing... (otherwise this exact same processing
		// has to be done,and vast always tells us what the uri is to what type.
		String[] mediaFiles = new String[videoList.getLength()];
		int found = 0;
		for ( int i = 0; i < videoList.getLength(); i++ ) {

			Element current_video = (Element) videoList.item(i);
			if (current_video.getAttribute("type").contains("mp4")) {
				String currentVideoContent = current_video.getTextContent();
				
				//trim out control and non-printable characters
				currentVideoContent = currentVideoContent.replaceAll("\\p{Cntrl}", "");
				currentVideoContent = currentVideoContent.replaceAll("[^\\p{Print}]", "");
				currentVideoContent = currentVideoContent.trim();
				
				mediaFiles[found++] = currentVideoContent;

			}
		}

		// TODO: this should probably be done at the processTemplate level since it is of the context of the 
		// template...  that way, anything can get filtered and remapped...
		// otherwise the vast response should just spoolned into a file where the template can still work with it
		// right now this means that the json data about how the data is gotten is a part of the manifest,
		// but is tied 1-to-1 with the template, so it is not that big of a deal in this case, but
		// it should be described as such so someone modifying this code knows to understand the implications
		// of what they are doing.
		if (found == 0) {
			throw new RuntimeException("no video found!");
		}	
		
		state.setMediaFile(mediaFiles[0]);
		
		Transformer tf = TransformerFactory.newInstance().newTransformer();
		tf.setOutputProperty(OutputKeys.INDENT, "no");
		tf.setOutputProperty(OutputKeys.METHOD, "xml");
		tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

		StringWriter writer = new StringWriter();
		tf.transform(new DOMSource(xml_doc), new StreamResult(writer));
		String result = writer.getBuffer().toString().replaceAll("\n|\r", "");

		state.setXML(result);
	}

	// fill in anything in the querystring that has an "override" value in the manifest
	public void setVastKeywordOverrides(VastAdState state, EncodedKeyValues query) {
		VastAdSource source = state.getVastAdSource();

		if (source == null) 
		{ 
			Loggy.log("vast", "warn... cannot map additional vast request args source is null"); 
			return; 
		}

		for (Map.Entry<String,String> entry : source.getAdCallRequestArgs().entrySet())
		{
			String v = Macros.getInstance().get(entry.getValue());

			Log.d("VastWorkflow","pair =" + entry.getKey() + "=" + entry.getValue());

			if (v != null)
			{
				query.setItem(entry.getKey(), v);
				continue;
			}

			v = state.get(entry.getValue());
			if (v != null)
			{
				query.setItem(entry.getKey(), v);
				continue;
			}

			v = entry.getValue();

			if ("%RAND%".equals(v)) {
				v = Macros.random();
			}

			int length = v.length();

			if (length == 0 || (v.charAt(0) == '%' && v.charAt(length-1) == '%'))
			{
				Loggy.log("vast","ignoring macro parameter value " + v + " for key " + entry.getKey() + " could not find match");
				continue;
			}

			query.setItem(entry.getKey(),v);
		}

		// get the adcall params for this request
		for (Map.Entry<String, AdCallParams> adCallEntry : source.getExtraAdCallParams().entrySet()) {
			AdCallParams adCallParam = adCallEntry.getValue();
			Map<String,String> params = adCallParam.getParams();

			// produce a key value set of extra parameters if there are any macros matched
			for (Map.Entry<String, String> entry : params.entrySet()) {

				String key = entry.getKey();
				String value = Macros.getInstance().findAndReplace(entry.getValue());

				if (value != null) {
					query.setItem(key, value);
				}
			}
		}
		Log.d("VastWorkflow","finish setKeyVastOverrides");

	}

	// this method sets the ad call url defined by the vast ad source
	// TODO: make this configurable from the platform properties
	public void setVastKeywords(VastAdState state, PelmeVexRuntime rt) {
		EncodedKeyValues query = state.getAdCallQuery();

		VastAdSource source = (VastAdSource) state.getAdSource();

		query.setUrl(source.getAdCallUri());
	}


	public static String getCharDataFromElement(Element e) {
		NodeList list = e.getChildNodes();
		String data = "";
		for (int index = 0; index < list.getLength(); index++) {
			if ( list.item(index) instanceof CharacterData ) {
				CharacterData child = (CharacterData) list.item( index );
				data = child.getData();
				if (data != null && data.trim().length() > 0) 
					return child.getData();
			}
		}
		return "";
	}
}
