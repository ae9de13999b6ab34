package com.pelmevex.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void initializeReadsTheManifestAndSaysStarted() throws Exception {
		Sdk sdk = Sdk.start();
		assertEquals("[onStarted started]", sdk.heard.toString());
	}
}
