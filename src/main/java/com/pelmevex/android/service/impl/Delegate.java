package com.pelmevex.android.service.impl;

import com.pelmevex.android.service.PelmeVexService;

/**
 * What an ad page reaches of the running service through Bridge.getDelegate().
 */
public class Delegate {
	final PelmeVexService service;

	public Delegate(PelmeVexService service) {
		this.service = service;
	}
}
