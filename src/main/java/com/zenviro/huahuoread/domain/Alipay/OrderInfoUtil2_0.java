/*
 * Builds and signs order strings for Alipay app payments. buildOrderParamMap fills in the request
 * fields and puts the order details into a JSON biz_content. buildOrderParam turns the map into
 * the URL-encoded order string. getSign signs the sorted, unencoded key=value text with an RSA
 * private key.
 */
package com.zenviro.huahuoread.domain.Alipay;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝 App 支付（alipay.trade.app.pay）订单串的拼接与 RSA2 / RSA 签名
 */
public class OrderInfoUtil2_0 {

	/** 订单参数 */
	public Map<String, String> buildOrderParamMap(String app_id, String out_trade_no, String subject, String total_amount,
			String seller_email, String notify_url, String body) {
		// The TreeMap keeps keys sorted, so buildOrderParam emits them in the same order that
		// getSign signs them.
		Map<String, String> map = new TreeMap<String, String>();
		JSONObject biz = new JSONObject();
		try {
			biz.put("timeout_express", "30m");
			biz.put("product_code", "QUICK_MSECURITY_PAY");
			biz.put("total_amount", total_amount);
			biz.put("subject", subject);
			biz.put("body", body);
			biz.put("out_trade_no", out_trade_no);
			biz.put("seller_id", seller_email);
		} catch (JSONException e) {
			// All the keys are literals, so a failure here is not expected; if one happens it is
			// rethrown unchecked.
			throw new IllegalArgumentException(e);
		}
		map.put("app_id", app_id);
		map.put("biz_content", biz.toString());
		map.put("charset", "utf-8");
		map.put("method", "alipay.trade.app.pay");
		map.put("sign_type", "RSA2");
		// Formatted in the device's default time zone.
		map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
		map.put("version", "1.0");
		map.put("notify_url", notify_url);
		return map;
	}

	/** 订单串：key=URL 编码后的 value，以 & 连接 */
	public String buildOrderParam(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only values are encoded, so subject "a b" becomes subject=a+b.
			sb.append(e.getKey()).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	/** 对按 key 排序的 key=value 串签名，返回 "sign=<URL 编码的签名>"；签名失败返回 null */
	public String getSign(Map<String, String> map, String privateKey, boolean rsa2) {
		List<String> keys = new ArrayList<String>(map.keySet());
		// Sorting here makes the signed text independent of the map's own order, so any Map works.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Values are signed unencoded, so the signature covers the text as it was before
			// buildOrderParam encoded it.
			sb.append(key).append('=').append(map.get(key));
		}
		try {
			// Strips any -----...----- armour lines and all whitespace, so both a PEM key and a
			// plain Base64 PKCS#8 key decode.
			String pem = privateKey.replaceAll("-----[^-]*-----", "").replaceAll("\\s", "");
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
			Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
			signature.initSign(key);
			signature.update(sb.toString().getBytes("UTF-8"));
			// The Base64 signature is URL-encoded because it can contain +, / and =.
			return "sign=" + encode(Base64.getEncoder().encodeToString(signature.sign()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
