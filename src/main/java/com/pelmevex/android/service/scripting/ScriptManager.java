package com.pelmevex.android.service.scripting;

import com.pelmevex.android.service.impl.ManifestManagerImpl;
import com.pelmevex.android.service.manifest.Manifest;

import java.util.regex.Matcher;

/**
 * Gives the manifest's script for the ad pages' <!--INJECT_JAVASCRIPT--> mark.
 */
public class ScriptManager {
	private static final ScriptManager instance = new ScriptManager();

	public static ScriptManager getInstance() {
		return instance;
	}

	/**
	 * The script, inside a script element when asked, quoted for use as a replaceAll replacement.
	 */
	public String emit(boolean scriptElement) {
		ManifestManagerImpl mm = ManifestManagerImpl.getInstance();
		Manifest manifest = mm == null ? null : mm.getManifest();
		String script = manifest == null ? "" : manifest.getScript();
		if (scriptElement)
			script = "<script type=\"text/javascript\">" + script + "</script>";
		return Matcher.quoteReplacement(script);
	}
}
