/*
 * Utility methods for a shopping and reading app, keeping small state in SharedPreferences and
 * formatting strings for requests. The cart maps of goods ID to count are stored as a one-object
 * JSON array: saveInfo writes to "night_cart" and saveCartListInfo to "cartList". getInfo, given
 * the file name, and getCartListInfo read them back. Search history goes to "buyer_android",
 * either as a JSON map (saveHistorySearch and getHistorySearch) or as a comma-joined list
 * (saveHistoryList and getListString). getcart and addShopByGoodsId turn a cart map into
 * comma-joined "goodsId" and "count" request pairs. The rest are date, number and emptiness
 * helpers.
 */
package com.zenviro.huahuoread.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.zenviro.huahuoread.domain.CartEntity;
import com.zenviro.huahuoread.domain.FormEntity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
	
	
	//将浏览的点加入历史浏览记录
		public static String addbrowse(String browse,String goodId){
			// The history is '#'-separated IDs, oldest first, and goodId always ends up last. At
			// 20 or more entries a new ID first drops the oldest one, so a 20-entry list stays at
			// 20. An empty history splits to one empty piece, so it takes the branch below.
			String[] browses = browse.split("#");
			if (browses.length >= 20) {
				// Wrapping both sides in '#' makes "#12#" match only the whole ID 12, not 123.
				if (("#" + browse + "#").indexOf("#" + goodId + "#") != -1) {
					// Only the whole entry goes (with the '#' before it), not the ID inside another ID.
					browse = browse.replaceAll("(^|#)" + Pattern.quote(goodId) + "(?=#|$)", "");
					browse = browse + "#" + goodId + "#";
				}else {
					browse = "";
					// Index 0 is skipped: that is the oldest entry, dropped to make room.
					for (int i = 0; i < browses.length; i++) {
						if (i != 0) {
							browse = browse + browses[i] +"#";
						}
					}
					browse = browse + goodId;
				}
			}
			if (browse == "") {
				browse = goodId;
			}else {
				// An ID already present is moved to the end. For example, "a#b#c" with goodId "b"
				// loses "#b" to give "a#c", then becomes "a#c#b".
				if (("#" + browse + "#").indexOf("#" + goodId + "#") != -1) {
					browse = browse.replaceAll("(^|#)" + Pattern.quote(goodId) + "(?=#|$)", "");
					browse = browse + "#" +goodId;
				}else {
					browse = browse + "#" +goodId;
				}
			}
			// The removal can leave a stray '#' at either end, as in "b#a" with goodId "b" giving
			// "#a#b". Trimming it and collapsing "##" keeps one separator between IDs.
			if (browse.startsWith("#")) {
				browse = browse.substring(1, browse.length());
			}
			if (browse.endsWith("#")) {
				browse = browse.substring(0, browse.length() - 1);
			}
			return browse.replaceAll("##", "#");
		}
	
	public boolean ifNumber(String num) {
		// At least one digit is needed, so an empty or all-whitespace string is no number; a null
		// argument throws on trim.
		Pattern pattern = Pattern.compile("[0-9]+");
		// Only ASCII digits 0-9 count, after surrounding whitespace is trimmed.
		return pattern.matcher(num.trim()).matches();
	}

	@SuppressLint("SimpleDateFormat")
	public int getTime(String s) {
		// s is epoch milliseconds. The result is the hour of day, 0 to 23, in the device's default
		// time zone, taken from characters 11 and 12 of the formatted string, which are the HH
		// field.
		long lcc_time = Long.parseLong(s);
		Date date = new Date(lcc_time);
		SimpleDateFormat smSimpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return Integer.parseInt(smSimpleDateFormat.format(date).substring(11,
				13));
	}

	// 获取当前系统时间
	public String getSysDate() {
		// The date is formatted in the device's default time zone.
		long lcc_time = System.currentTimeMillis();
		Date date = new Date(lcc_time);
		SimpleDateFormat smSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String time = smSimpleDateFormat.format(date);
		return time;
	}

	public int getMd() {
		long lcc_time = System.currentTimeMillis();
		Date date = new Date(lcc_time);
		SimpleDateFormat smSimpleDateFormat = new SimpleDateFormat("MM-dd");

		// The result is the day of the month one day (24 hours) from now. On the last day of a
		// month it is 1.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(calendar.getTimeInMillis() + 24 * 60 * 60
				* 1000);
		int thisday = calendar.get(Calendar.DATE);
		return thisday;
	}

	public void saveInfo(Context context, String key,
			HashMap<String, Integer> datas) {
		SharedPreferences sp = context.getSharedPreferences("night_cart",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		;
		// A null or empty map stores "", which getInfo reads back as an empty map.
		if (datas != null && datas.size() > 0) {
			JSONArray mJsonArray = new JSONArray();
			Iterator<Entry<String, Integer>> iterator = datas.entrySet()
					.iterator();
			// All entries go into one JSON object, wrapped in a one-element array. The readers
			// only look at element 0.
			JSONObject object = new JSONObject();
			while (iterator.hasNext()) {
				Entry<String, Integer> entry = iterator.next();
				try {
					object.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mJsonArray.put(object);
			editor.putString(key, mJsonArray.toString());
		} else {
			editor.putString(key, "");
		}
		// commit writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}
	
	public void saveCartListInfo(Context context, String key,
			HashMap<String, Integer> datas) {
		SharedPreferences sp = context.getSharedPreferences("cartList",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		;
		if (datas != null && datas.size() > 0) {
			JSONArray mJsonArray = new JSONArray();
			Iterator<Entry<String, Integer>> iterator = datas.entrySet()
					.iterator();
			JSONObject object = new JSONObject();
			while (iterator.hasNext()) {
				Entry<String, Integer> entry = iterator.next();
				try {
					object.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mJsonArray.put(object);
			editor.putString(key, mJsonArray.toString());
		} else {
			editor.putString(key, "");
		}
		editor.commit();
	}
	/**
	 * The result is never null. On malformed JSON the stack trace is printed and the entries read
	 * so far are returned.
	 */
	public HashMap<String, Integer> getCartListInfo(Context context, String key) {
		String result = context.getSharedPreferences("cartList",
				Context.MODE_PRIVATE).getString(key, "");
		HashMap<String, Integer> itemMap = new HashMap<String, Integer>();

		if (result != null && !result.equals("")) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject itemObject = jsonArray.getJSONObject(0);
				JSONArray names = itemObject.names();

				if (names != null) {
					for (int j = 0; j < names.length(); j++) {
						String name = names.getString(j);
						Integer value = itemObject.getInt(name);
						itemMap.put(name, value);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return itemMap;
	}
	// 根据key获取存储的数据，得到一个自动解析的HashMap
	public HashMap<String, Integer> getInfo(Context context, String key,String pathName) {
		String result = context.getSharedPreferences(pathName,
				Context.MODE_PRIVATE).getString(key, "");
		HashMap<String, Integer> itemMap = new HashMap<String, Integer>();

		if (!result.equals("")) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject itemObject = jsonArray.getJSONObject(0);
				JSONArray names = itemObject.names();

				if (names != null) {
					for (int j = 0; j < names.length(); j++) {
						String name = names.getString(j);
						Integer value = itemObject.getInt(name);
						itemMap.put(name, value);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return itemMap;
	}

	public void saveOrderInfo(Context context, String key,
			List<CartEntity> datas) {
		SharedPreferences sp = context.getSharedPreferences("cartorder",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.commit();
	}

	// 根据商品的ID和数量
	public List<BasicNameValuePair> getcart(Map<String, Integer> cart_map) {

		// Keys and counts come from the same iteration, so position i in "goodsId" matches
		// position i in "count". For example, {12=2, 7=1} gives "12,7" and "2,1", in the map's
		// iteration order.
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		StringBuilder goodsId = new StringBuilder();
		StringBuilder count = new StringBuilder();
		Iterator<Entry<String, Integer>> iterator = cart_map.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, Integer> entry = iterator.next();
			goodsId.append(entry.getKey()).append(",");
			count.append(entry.getValue()).append(",");
		}
		// An empty map leaves both builders empty and sends empty strings, as addShopByGoodsId does.
		pairs.add(new BasicNameValuePair("goodsId", goodsId.substring(0,
				Math.max(goodsId.length() - 1, 0))));
		pairs.add(new BasicNameValuePair("count", count.substring(0,
				Math.max(count.length() - 1, 0))));
		return pairs;
	}
	
	
	//获取购物车数量
	public int getCartCount(HashMap<String, Integer> cartlist) {
		// The total is the sum of the counts, not the number of distinct goods.
		int count = 0;
		Iterator<Entry<String, Integer>> iterator = cartlist
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, Integer> entry = iterator.next();
			count = count+entry.getValue();
		}
		return count;
	}
	
	// 根据商品的ID和数量
	public List<BasicNameValuePair> addShopByGoodsId(
			HashMap<String, Integer> listMaps) {
		StringBuffer goodsBuff = new StringBuffer();
		StringBuffer count = new StringBuffer();
		String goodsId = null;
		String counts = null;
		List<BasicNameValuePair> pairs = null;
		Iterator<Entry<String, Integer>> iterator = listMaps.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, Integer> entry = iterator.next();
			goodsBuff.append(entry.getKey()).append(",");
			count.append(entry.getValue()).append(",");
		}
		// The trailing comma is cut only when something was appended; an empty map sends empty
		// strings.
		if (listMaps.size() > 0) {
			goodsId = goodsBuff.substring(0, goodsBuff.length() - 1);
			counts = count.substring(0, count.length() - 1);
		} else {
			goodsId = "";
			counts = "";
		}
		pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("goodsId", goodsId));
		pairs.add(new BasicNameValuePair("count", counts));
		return pairs;
	}

	public void saveHistorySearch(LinkedHashMap<String, String> history,
			Context context) {
		SharedPreferences sp = context.getSharedPreferences("buyer_android",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		;
		if (history != null && history.size() > 0) {
			JSONArray mJsonArray = new JSONArray();
			Iterator<Entry<String, String>> iterator = history.entrySet()
					.iterator();
			JSONObject object = new JSONObject();
			// 从最新的记录倒序取，最多保存10条
			ArrayList<Map.Entry<String, String>> arrayList = new ArrayList<Map.Entry<String, String>>(
					history.entrySet());
			// The entries are walked from the newest, and the counter breaks when it reaches 11,
			// so at most the 10 newest searches are kept.
			int i = 0;
			for (ListIterator<Map.Entry<String, String>> it = arrayList
					.listIterator(history.size()); it.hasPrevious();) {
				i += 1;
				if (i == 11) {
					break;
				}
				Map.Entry<String, String> entry = it.previous();
				try {
					// The saved JSON keeps this order (newest first); getHistorySearch reads it
					// back in reverse.
					object.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mJsonArray.put(object);
			editor.putString("history", mJsonArray.toString());
		} else {
			editor.putString("history", "");
		}
		editor.commit();
	}

	public LinkedHashMap<String, String> getHistorySearch(Context mactivity) {
		String result = mactivity.getSharedPreferences("buyer_android",
				Context.MODE_PRIVATE).getString("history", "");
		LinkedHashMap<String, String> itemMap = new LinkedHashMap<String, String>();
		// Nothing stored, or unparseable JSON, yields an empty or partial map rather than null.
		if (result != null && !result.equals("")) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject itemObject = jsonArray.getJSONObject(0);
				JSONArray names = itemObject.names();
				if (names != null) {
					// Saved newest first; read back oldest first, so a search put in later is the newest.
					for (int j = names.length() - 1; j >= 0; j--) {
						String name = names.getString(j);
						String value = itemObject.getString(name);
						itemMap.put(name, value);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return itemMap;
	}

	// 通过sort方法按创建时间从新到旧排序
	public void compareDate(List<FormEntity> formEntities) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The list is sorted in place.
		Collections.sort(formEntities, new Comparator<FormEntity>() {
			public int compare(FormEntity form1, FormEntity form2) {
				Date dt1 = stringToDate(form1.getCreateTime());
				Date dt2 = stringToDate(form2.getCreateTime());
				// Newer dates sort first; equal dates compare as 0.
				if (dt1.before(dt2)) {
					return 1;
				} else {
					return dt1.after(dt2) ? -1 : 0;
				}
			}
		});

	}

	public static Date stringToDate(String dateString) {
		// The pattern stops at minutes, and parsing from a ParsePosition ignores trailing text. A
		// "yyyy-MM-dd HH:mm:ss" string therefore parses with its seconds dropped, and two times in
		// the same minute compare equal. A string that does not parse returns null instead of
		// throwing.
		ParsePosition position = new ParsePosition(0);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Date dateValue = simpleDateFormat.parse(dateString, position);
		return dateValue;
	}

	// 将List<String>类型的历史记录拼接为逗号分隔的字符串存储
	public void saveHistoryList(List<String> listString, Context context) {
		SharedPreferences sp = context.getSharedPreferences("buyer_android",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String buffer = "";
		// Entries are joined with a comma between them and none at the end. An entry that itself
		// holds a comma comes back from getListString as two entries.
		for (int i = 0; i < listString.size(); i++) {
			buffer = buffer + listString.get(i);
			if (i != listString.size() - 1) {
				buffer = buffer + ",";
			}
		}
		editor.putString("History_List", buffer);
		editor.commit();
	}

	// 将存储的逗号分隔字符串还原为List<String>类型
	
	public List<String> getListString(Context context) {
		
		List<String> list = new ArrayList<String>();
		String content = context.getSharedPreferences("buyer_android",
				Context.MODE_PRIVATE).getString("History_List", "") ;
		// Empty pieces are dropped, so a missing value or "" gives an empty list.
		String[] contentStrings = content.split(",");
		for (int i = 0; i < contentStrings.length; i++) {
			if (!contentStrings[i].equals("")) {
				list.add(contentStrings[i]);
			}
		}
		return list;
	}

	public static Boolean editTextIsEmpty(EditText v) {
		// Returns true when the text is null or has no characters; whitespace-only text counts as
		// not empty.
		return !(v.getText() != null && v.getText().length() != 0);
	}

	public static Boolean isEmpty(String s) {
		return !(s != null && s.length() != 0);
	}

}
