package com.galsavan.android.fusion.open.parameters;

import java.util.HashMap;

/**
 * The SDK parameters the host reads from its configuration (for example fusion_debug_mode,
 * fusion_app_id, fusion_order_url) and hands to the plugins.
 */
public class FusionParameters {

	private HashMap<String, String> values = new HashMap<>();

	public void put(String key, String value) {
		synchronized (this) {
			values.put(key, value);
		}
	}

	/**
	 * The value, or "" when the key is not set.
	 */
	public String getString(String key) {
		synchronized (this) {
			String value = values.get(key);
			return value == null ? "" : value;
		}
	}

	/**
	 * True only for the text true (any case); false when the key is not set.
	 */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}

}
