/*
 * Lets page script write log lines. Each Log call goes to Loggy tagged Web-Logger.
 */
package com.pelmevex.android.service;

import android.webkit.JavascriptInterface;

import com.pelmevex.android.service.impl.Loggy;

public class Logger
{
	@JavascriptInterface
	public void Log(final String message)
	{
		Loggy.log("Web-Logger",message);
	}
}
