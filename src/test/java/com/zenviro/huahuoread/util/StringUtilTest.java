/*
 * Robolectric tests for StringUtil that pin its browse-history string, cart storage and request
 * pairs, search-history storage and date sort, mostly by building the expected list alongside each
 * call and comparing. The storage tests start from the Robolectric application's storage, which is
 * fresh for each test, so nothing carries over between them.
 */
package com.zenviro.huahuoread.util;

import android.content.Context;

import com.zenviro.huahuoread.domain.FormEntity;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final StringUtil util = new StringUtil();

	@Test
	public void browseHistoryKeepsTwentyAndMovesRepeatToEnd() {
		// An id already in the history is moved to the end, not added a second time.
		assertEquals("a#c#b", StringUtil.addbrowse("a#b#c", "b"));
		// Matching is by whole entry, not by substring: "1" is new beside "12", so it is appended
		// and "12" stays where it is.
		assertEquals("12#3#1", StringUtil.addbrowse("12#3", "1"));
		String h = "";
		List<String> want = new ArrayList<>();
		// Twenty-two distinct ids, g11 to g32, are one more than needed to overflow a cap of
		// twenty.
		for (int i = 1; i <= 22; i++) {
			h = StringUtil.addbrowse(h, "g" + (10 + i));
			want.add("g" + (10 + i));
		}
		// The two oldest, g11 and g12, must have dropped off the front, leaving g13 through g32.
		want = want.subList(2, 22);
		assertEquals(String.join("#", want), h);
		// g20 is already present, so the length stays twenty and g20 only moves to the end.
		h = StringUtil.addbrowse(h, "g20");
		want.remove("g20");
		want.add("g20");
		assertEquals(String.join("#", want), h);
		// g2 is new while the history is full, so the oldest entry, g13, is dropped from the
		// front.
		h = StringUtil.addbrowse(h, "g2");
		want.remove(0);
		want.add("g2");
		assertEquals(String.join("#", want), h);
	}

	@Test
	public void cartStoredCountedAndSentAsPairs() {
		HashMap<String, Integer> cart = new HashMap<>();
		cart.put("101", 2);
		cart.put("102", 3);
		cart.put("103", 1);
		util.saveCartListInfo(ctx, "cart", cart);
		assertEquals(cart, util.getCartListInfo(ctx, "cart"));
		// The count sums the quantities, 2 + 3 + 1 = 6, rather than counting the three ids.
		assertEquals(6, util.getCartCount(cart));
		// Both builders must give a goodsId pair and then a count pair, each comma-joined. The
		// order of ids isn't fixed, so each id is checked against the count at the same index.
		for (List<BasicNameValuePair> p : Arrays.asList(util.getcart(cart), util.addShopByGoodsId(cart))) {
			assertEquals("goodsId", p.get(0).getName());
			assertEquals("count", p.get(1).getName());
			String[] ids = p.get(0).getValue().split(","), counts = p.get(1).getValue().split(",");
			assertEquals(3, ids.length);
			for (int i = 0; i < ids.length; i++) {
				assertEquals(cart.get(ids[i]), Integer.valueOf(counts[i]));
			}
		}
		// An empty cart still gives both pairs, each with an empty value.
		for (List<BasicNameValuePair> empty : Arrays.asList(util.getcart(new HashMap<>()), util.addShopByGoodsId(new HashMap<>()))) {
			assertEquals("", empty.get(0).getValue());
			assertEquals("", empty.get(1).getValue());
		}
		// Saving an empty map under the same key replaces the earlier cart.
		util.saveCartListInfo(ctx, "cart", new HashMap<>());
		assertTrue(util.getCartListInfo(ctx, "cart").isEmpty());
	}

	@Test
	public void searchHistoryListRoundTrip() {
		// Nothing has been saved yet, so the list must come back empty rather than null.
		assertTrue(util.getListString(ctx).isEmpty());
		List<String> words = Arrays.asList("三体", "活着", "file2");
		util.saveHistoryList(words, ctx);
		assertEquals(words, util.getListString(ctx));
	}

	@Test
	public void searchHistoryKeepsTheTenNewestInOrder() {
		LinkedHashMap<String, String> h = new LinkedHashMap<>();
		// Twelve entries are saved, but only ten may be kept.
		for (int i = 1; i <= 12; i++) h.put("k" + i, "v" + i);
		util.saveHistorySearch(h, ctx);
		h = util.getHistorySearch(ctx);
		// The reload holds ten entries, so adding k13 makes eleven. After the second save the ten
		// newest, k4 to k13, must remain in insertion order.
		h.put("k13", "v13");
		util.saveHistorySearch(h, ctx);
		List<String> want = new ArrayList<>();
		for (int i = 4; i <= 13; i++) want.add("k" + i);
		assertEquals(want, new ArrayList<>(util.getHistorySearch(ctx).keySet()));
	}

	@Test
	public void compareDateSortsNewestFirst() {
		List<FormEntity> forms = new ArrayList<>();
		for (int i = 0; i < 64; i++) {
			FormEntity f = new FormEntity();
			// Only five distinct dates spread over 64 forms, so equal dates must sort without
			// breaking the order.
			f.setCreateTime("2024-03-0" + (1 + i % 5) + " 10:00");
			forms.add(f);
		}
		// A seeded shuffle keeps the input order the same on every run.
		Collections.shuffle(forms, new Random(7));
		util.compareDate(forms);
		for (int i = 1; i < forms.size(); i++) {
			// The times are zero-padded, so comparing the strings orders them as dates; each one
			// must be no earlier than the next.
			assertTrue(forms.get(i - 1).getCreateTime().compareTo(forms.get(i).getCreateTime()) >= 0);
		}
	}
}
