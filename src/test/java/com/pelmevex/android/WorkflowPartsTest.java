/*
 * Plain JUnit tests, run without Robolectric. They cover UrlEncodeQuery's key order, encoding and
 * character mapping, and how AdStateFactory maps ad type names to state classes. Each factory call
 * must also register the new state under the event's zone, which PelmeVex.getAdController then
 * returns.
 */
package com.pelmevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.pelmevex.android.workflow.AdLoadRequestEvent;
import com.pelmevex.android.workflow.AdState;
import com.pelmevex.android.workflow.AdStateFactory;
import com.pelmevex.android.workflow.DefaultAdState;
import com.pelmevex.android.workflow.GenericLocaleReplaceCharacterMapper;
import com.pelmevex.android.workflow.MapOperation;
import com.pelmevex.android.workflow.NullAdState;
import com.pelmevex.android.workflow.PelmeVexAdState;
import com.pelmevex.android.workflow.PretioAdState;
import com.pelmevex.android.workflow.UrlEncodeQuery;
import com.pelmevex.android.workflow.VastAdState;

import org.junit.Test;

import java.util.HashMap;
import java.util.Locale;

/** Query building and the ad states of each type. */
public class WorkflowPartsTest {

	@Test
	public void queryKeepsFirstInsertionOrderAndParsesPairs() {
		UrlEncodeQuery query = new UrlEncodeQuery();
		query.setUrl("http://ads.test/vast");
		// Setting b again replaces its value but keeps its first position. parseItems appends c
		// and d and drops e, which has no value. Values are form-encoded, so a space becomes + and
		// & becomes %26.
		query.setItem("b", "2");
		query.setItem("a", "x y&z");
		query.setItem("b", "3");
		query.parseItems("c=1&d=2&e");
		assertEquals("http://ads.test/vast?b=3&a=x+y%26z&c=1&d=2", query.toString());
	}

	@Test
	public void smartclipQueriesPutTheirKeysFirst() {
		UrlEncodeQuery query = new UrlEncodeQuery();
		query.setUrl("http://smartclip.test/ad");
		// For this smartclip URL, t, p, pl, sz and rnd must come first in that order, and the
		// remaining keys follow in insertion order.
		for (String key : new String[] { "zz", "rnd", "a", "sz", "pl", "p", "t" })
			query.setItem(key, 1);
		assertEquals("http://smartclip.test/ad?t=1&p=1&pl=1&sz=1&rnd=1&a=1&zz=1", query.toString());
	}

	@Test
	public void charactersAreMappedBeforeUrlEncoding() {
		// The initializer of this anonymous subclass adds two operations to the inherited mapper,
		// applied before encoding: & becomes " and ", then the value is uppercased. Traced:
		// rock&roll, then ROCK AND ROLL, then ROCK+AND+ROLL. No URL is set, so only the query is
		// printed.
		UrlEncodeQuery query = new UrlEncodeQuery() {
			{
				((GenericLocaleReplaceCharacterMapper) mapper).add("&", " and ");
				((GenericLocaleReplaceCharacterMapper) mapper).add(new MapOperation() {
					@Override
					public String invoke(String value, Locale locale) {
						return value.toUpperCase(locale);
					}
				});
			}
		};
		query.setItem("q", "rock&roll");
		assertEquals("q=ROCK+AND+ROLL", query.toString());
	}

	@Test
	public void factoryGivesEachTypesStateAndRegistersItUnderItsZone() {
		// liverailsdk and null both map to NullAdState.
		Object[][] types = { { "pelmevex", PelmeVexAdState.class }, { "vast", VastAdState.class },
				{ "pretio", PretioAdState.class }, { "liverailsdk", NullAdState.class }, { "null", NullAdState.class },
				{ "default", DefaultAdState.class } };
		for (Object[] type : types) {
			AdState state = AdStateFactory.getInstance().create((String) type[0], new AdLoadRequestEvent("zone-" + type[0], new HashMap<String, String>()));
			assertSame(type[1], state.getClass());
			assertSame(state, PelmeVex.getAdController("zone-" + type[0]));
		}
		// An unknown type gives null, not a default state.
		assertNull(AdStateFactory.getInstance().create("unknown", new AdLoadRequestEvent("zone-unknown", new HashMap<String, String>())));
	}
}
