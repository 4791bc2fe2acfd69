/*
 * Checks that LocalCacheUtils keeps values and per-id counts in SharedPreferences separately for
 * each company key, with the empty company key counting as a key of its own.
 */
package com.zenviro.huahuoread.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheUtilsTest {
	@Test
	public void cachesUnderCompanyAndCountsById() {
		SharedPreferences sh = RuntimeEnvironment.getApplication().getSharedPreferences("cache", Context.MODE_PRIVATE);
		LocalCacheUtils.setLocal(sh, "name", "张晓明", "c01");
		assertEquals("张晓明", LocalCacheUtils.getLocal(sh, "name", "c01"));
		assertEquals("", LocalCacheUtils.getLocal(sh, "name", "c02"));
		LocalCacheUtils.removeLocal(sh, "name", "c01");
		assertEquals("", LocalCacheUtils.getLocal(sh, "name", "c01"));

		LocalCacheUtils.setCountByID(sh, "CART", "7", "3", "c01");
		LocalCacheUtils.setCountByID(sh, "CART", "8", "2", "");
		assertEquals(3, LocalCacheUtils.getCountByID(sh, "CART", "7", "c01"));
		assertEquals(0, LocalCacheUtils.getCountByID(sh, "CART", "7", "c02"));
		assertEquals(2, LocalCacheUtils.getCountByID(sh, "CART", "8", ""));
		// A count of "0" removes the id. After that, only the empty company's CART entry is left
		// in the store, as the size check shows.
		LocalCacheUtils.setCountByID(sh, "CART", "7", "0", "c01");
		assertEquals(0, LocalCacheUtils.getCountByID(sh, "CART", "7", "c01"));
		assertEquals(1, sh.getAll().size());
		// getModuleList returns the module's ids and counts as a JSON array of key/count objects.
		assertEquals("[{\"key\":\"8\",\"count\":\"2\"}]", LocalCacheUtils.getModuleList(sh, "CART", ""));

		LocalCacheUtils.setLocal(sh, "name", "张晓明", "c01");
		LocalCacheUtils.clearAllLocal(sh);
		assertTrue(sh.getAll().isEmpty());
	}
}
