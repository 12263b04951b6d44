/*
 * Turns literal backslash-u escapes in a string into characters, and builds query strings from a
 * map. One builder URL-encodes the pairs in map order; the other writes raw pairs with the keys
 * sorted. Both append to the caller's StringBuilder and return its full contents.
 */
package com.seldenix.android.game.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 编码转换工具类
 *
 */
public class CodeUtils {
	/**
	 * @Desc 编码转化 Unicode to GBK
	 */
	public static String Unicode2GBK(String src) {

		String tmp;
		StringBuffer sb = new StringBuffer();
		int i = 0;
		char c;
		int len = src.length();
		while (i < len) {
			if (i < len - 1) {
				tmp = src.substring(i, i + 2);
				if ("\\u".equals(tmp) && src.substring(i + 2, Math.min(i + 6, len)).matches("[0-9a-fA-F]{4}")) {
					int j = Integer.parseInt(src.substring(i + 2, i + 6), 16);
					c = (char) j;
					sb.append(c);
					i = i + 6;
					continue;
				}
			}
			c = src.charAt(i);
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
	
	/**
	 * 对请求参数URL编码，拼接成String
	 */
	public static String appendParams(StringBuilder sb, Map<String,?> params) {
		// With no params, whatever text the builder already holds is returned as it is.
		if (null == params || params.size() == 0) {
			return sb.toString();
		}
		boolean isFirst = true;
		Set<String> keys = params.keySet();
		try {
			// Pairs follow the map's own iteration order, and a null value gives "key=" with
			// nothing after it.
			for (String key : keys) {
				if (!isFirst) {
					sb.append("&");
				} else {
					isFirst = false;
				}
				Object obj = params.get(key);
				sb.append(URLEncoder.encode(key, "UTF-8"));
				sb.append("=");
				// 此处要处理null的情况
				sb.append(obj == null ? "" : URLEncoder.encode(obj.toString(), "UTF-8"));
			}	
		} catch (UnsupportedEncodingException e) {
			
		}
		return sb.toString();
	}

	/**
	 * 对请求参数排序，拼接成String
	 */
	public static String sortAndAppendParams(StringBuilder sb, HashMap<String,String> params) {
		String paramsString = "";
		// Unlike appendParams, a null or empty map returns "" and ignores any text already in sb.
		// Keys and values are appended without URL encoding.
		if (null == params || params.size() == 0) {
			paramsString = "";
		} else {
			List<String> stringList = new ArrayList<>(params.size());
			for(Map.Entry<String,String> entry:params.entrySet()){
				stringList.add(entry.getKey());
			}
			//一个key就是一个String，所以直接排序
			Collections.sort(stringList);
			boolean isFirst = true;
			try {
				for (String key : stringList) {
					if (!isFirst) {
						sb.append("&");
					} else {
						isFirst = false;
					}
					Object obj = params.get(key);
					sb.append(key);
					sb.append("=");
					// 此处要处理null的情况
					sb.append(obj == null ? "" : obj.toString());
				}
				paramsString = sb.toString();
			} catch (Exception e) {

			}
		}
		return paramsString;
	}
}
