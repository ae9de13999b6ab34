package com.pelmevex.android.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelmevex.android.ControlStyle;
import com.pelmevex.android.workflow.AdState;

import java.util.HashMap;

/**
 * The view of an ad: a WebView with the ad's page and a VideoView for the video the page plays.
 * The ad closes when the view leaves the window. Its DisplayHost is an inner object, as View
 * has a setFrame of its own.
 */
public class AdViewGroup extends FrameLayout
{
	private static volatile String lastOrientation;

	private final AdState state;
	private final VideoView video;
	private final DisplayHost host = new Host();
	private boolean closed;

	public AdViewGroup(Context context, AdState state)
	{
		super(context);
		this.state = state;
		lastOrientation = state.getMbrixVars().get(Keys.KEY_ORIENTATION);
		WebView web = new WebView(context);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setAllowFileAccess(true);
		web.addJavascriptInterface(new VideoFuncs(), "VideoFuncs");
		web.addJavascriptInterface(new Logger(), "Logger");
		web.addJavascriptInterface(new Bridge(PelmeVexService.instance), "Bridge");
		web.addJavascriptInterface(host, "DisplayHost");
		VideoFuncs.setDisplayHost(host);
		web.loadDataWithBaseURL(state.getLocalUrl(), state.getReplacedHtml(), "text/html", "UTF-8", null);
		addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		video = new VideoView(context);
		video.setVisibility(View.GONE);
		addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Whether the last ad shown asked for landscape (its "orientation" variable).
	 */
	public static boolean isLandscapeMode()
	{
		return "landscape".equals(lastOrientation);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		close();
	}

	/**
	 * Ends the ad once: the service listener hears onAdClosed and the zone's ad is dropped.
	 */
	public void close()
	{
		if (closed)
			return;
		closed = true;
		video.stopPlayback();
		if (VideoFuncs.getDisplayHost() == host)
			VideoFuncs.setDisplayHost(null);
		PelmeVexService.removeAdState(state);
		PelmeVexServiceListener listener = PelmeVexService.listener;
		if (listener != null)
			listener.onAdClosed(state, state.isRewardReceived(), state.getMbrixVars());
	}

	/**
	 * What the page and VideoFuncs call on the ad.
	 */
	private class Host implements DisplayHost
	{
		private int controlStyle = ControlStyle.NONE;

		@Override
		@JavascriptInterface
		public void rewardConfirmation()
		{
			state.setRewardReceived(true);
		}

		@Override
		@JavascriptInterface
		public void newPlayer(String url)
		{
			video.setVideoURI(Uri.parse(url));
			video.setVisibility(View.VISIBLE);
		}

		@Override
		@JavascriptInterface
		public void openURL(String url)
		{
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}

		@Override
		@JavascriptInterface
		public HashMap<String, String> getSession()
		{
			return PelmeVexService.getKeywords();
		}

		@Override
		@JavascriptInterface
		public HashMap<String, String> getSocialVars()
		{
			return state.getMbrixVars();
		}

		@Override
		public float getCurrentPlaybackTime()
		{
			return video.getCurrentPosition() / 1000f;
		}

		@Override
		public void setControlStyle(int controlStyle)
		{
			this.controlStyle = controlStyle;
			video.setMediaController(controlStyle == ControlStyle.NONE ? null : new MediaController(getContext()));
		}

		@Override
		public int getControlStyle()
		{
			return controlStyle;
		}

		@Override
		public void play()
		{
			video.start();
		}

		@Override
		public void pause()
		{
			video.pause();
		}

		@Override
		public void stop()
		{
			video.stopPlayback();
		}

		@Override
		public void setFrame(int x, int y, int width, int height)
		{
			LayoutParams frame = new LayoutParams(width, height);
			frame.leftMargin = x;
			frame.topMargin = y;
			video.setLayoutParams(frame);
		}
	}
}
