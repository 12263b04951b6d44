/*
 * Holds string key/value pairs and lets them cross process or component boundaries as an Android
 * Parcelable. Numbers are stored as their decimal text and booleans as "1" or "0", which ParseUtil
 * can read back. writeToParcel writes the whole map as one entry, and the Parcel constructor,
 * reached through HashMapParcelableCreator, reads it back as one entry.
 */
package com.seldenix.android.game.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class HashMapParcelable implements Parcelable {

	// == fields ==
	private HashMap<String, String> values = new HashMap<String, String>();

	// == constructors ==
	public HashMapParcelable() {
		this.values.clear();
	}

	@SuppressWarnings("rawtypes")
	protected HashMapParcelable(final Parcel parcel) {
		this.values.clear();
		// The map read from the parcel replaces the field, so the clear above only empties the
		// initial map.
		this.values = parcel.readHashMap(HashMap.class.getClassLoader());
	}

	// == public methods ==
	public void append(final String key, final int value) {
		this.append(key, "" + value);
	}

	public void append(final String key, final long value) {
		this.append(key, "" + value);
	}

	public void append(final String key, final String value) {
		this.values.put(key, value);
	}

	public void append(final String key, final boolean value) {
		// A boolean is stored as 1 or 0 and then as "1" or "0". ParseUtil.isTrue reads "1" back as
		// true and "0" as false.
		this.append(key, value ? 1 : 0);
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public String get(final String key) {
		// An absent key gives "" rather than null, so callers can hand the result to ParseUtil
		// without a null check.
		return values.containsKey(key) ? this.values.get(key) : "";
	}

	public String[] keys() {
		return this.values.keySet().toArray(new String[0]);
	}

	public HashMap<String, String> toHashMap() {
		// The result is a fresh map, so adding to or removing from it leaves this object's entries
		// unchanged.
		HashMap<String, String> map = new HashMap<String, String>();

		Object[] keys = this.values.keySet().toArray();
		for (Object k : keys) {
			String key = (String) k;
			map.put(key, this.values.get(key));
		}
		return map;
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {
		parcel.writeMap(this.values);
	}

	// == creator ==
	public static final Creator<HashMapParcelable> CREATOR = new HashMapParcelableCreator();

}
