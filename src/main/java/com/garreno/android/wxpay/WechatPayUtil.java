/*
 * Builds the app-side signature for a WeChat Pay request and reads the XML answer of a unified
 * order into a map. The two static helpers share no state but the merchant key.
 */
package com.garreno.android.wxpay;

import android.util.Xml;

import java.io.StringReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 微信支付：签名与统一下单结果的解析
 */
public class WechatPayUtil {
	// 商户API密钥
	private static final String API_KEY = "YOUR_WECHAT_API_KEY";

	/**
	 * MD5 (upper case) of "k1=v1&k2=v2&...&key=API_KEY", the params in the order given.
	 */
	public static String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params) {
			// Each pair adds name=value and an ampersand, so pairs a=1, b=2 hash a=1&b=2&key=...;
			// another order of the same pairs gives another sign.
			sb.append(p.getName()).append('=').append(p.getValue()).append('&');
		}
		sb.append("key=").append(API_KEY);
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder sign = new StringBuilder();
			for (byte b : md5) {
				// Masking to 0..255 and padding to two upper-case digits turns the 16 digest bytes
				// into 32 characters, e.g. byte 0x0A gives 0A and byte -1 gives FF.
				sign.append(String.format("%02X", b & 0xff));
			}
			return sign.toString();
		} catch (Exception e) {
			// The checked encoding and algorithm errors reach the caller unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The child elements of the root of the answer, name to text.
	 */
	public static Map<String, String> decodeXml(String content) {
		Map<String, String> xml = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Depth 2 is a child of the root: <xml><return_code>SUCCESS</return_code></xml>
				// maps return_code to SUCCESS, and a repeated name keeps its last text.
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					xml.put(parser.getName(), parser.nextText());
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Input that fails to parse ends the loop here, so the caller gets the entries read so
			// far, possibly none, never null.
			e.printStackTrace();
		}
		return xml;
	}
}
