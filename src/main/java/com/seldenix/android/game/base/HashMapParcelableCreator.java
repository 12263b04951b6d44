/*
 * Rebuilds HashMapParcelable objects when Android unparcels them, and sizes arrays for parcelled
 * arrays of them.
 */
package com.seldenix.android.game.base;

import android.os.Parcel;
import android.os.Parcelable;

final class HashMapParcelableCreator implements Parcelable.Creator<HashMapParcelable> {
    // == public methods ==
    @Override
    public HashMapParcelable createFromParcel(final Parcel parcel) {
        // The protected constructor is reachable here because both classes share a package.
        return new HashMapParcelable(parcel);
    }

    @Override
    public HashMapParcelable[] newArray(final int size) {
        return new HashMapParcelable[size];
    }
}
