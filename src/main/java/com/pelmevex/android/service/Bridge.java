/*
 * Offered to page JavaScript. Each getDelegate call builds a new Delegate around the same stored
 * PelmeVexService.
 */
package com.pelmevex.android.service;

import android.webkit.JavascriptInterface;

import com.pelmevex.android.service.impl.Delegate;

public class Bridge
{
	private final PelmeVexService context;

	public Bridge(PelmeVexService context)
	{
		this.context = context;
	}

	@JavascriptInterface
	public Delegate getDelegate()
	{
		return new Delegate(this.context);
	}

}
