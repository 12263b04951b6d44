/*
 * Keeps a process-wide registry that maps request sequence numbers to group ids chosen by the
 * caller, so that all requests in a group can be cancelled together. A caller gets a number from
 * getSequenceNumber and registers it with addSequenceNumber. Later it either drops that one number
 * with removeSequenceNumber or cancels the whole group. Cancelling clears each matching number's
 * state in RequestManager and then removes the number here. All changes to the map lock on the
 * singleton instance.
 */
package com.seldenix.android.game.sdk.network;

import android.util.SparseIntArray;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.network.RequestManager;
import com.seldenix.android.game.base.annotation.KeepIt;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class SequenceNumber {

    /**
     * Every group that was ever registered. Entries are never taken out, so cancelRequestAll walks
     * all of them.
     */
    private Set<Integer> mGroups = new HashSet<>();

    /**
     * The key is the sequence number and the value is its group. Putting the same number again
     * replaces its group.
     */
    private SparseIntArray mSequenceNumbers = new SparseIntArray();

    @KeepIt
    public static SequenceNumber getInstance() {
        return SequenceNumberHolder.instance;
    }

    @KeepIt
    public void addSequenceNumber(int number, int group) {
        synchronized (this) {
            mGroups.add(group);
            mSequenceNumbers.put(number, group);
        }
    }

    private SequenceNumber() {
    }

    @KeepIt
    public void cancelRequest(int group) {
        synchronized (this) {
            // Keys are collected first and deleted after the scan. Deleting inside the index loop
            // would shift later entries down and skip some of them.
            Vector<Integer> deleteKeys = new Vector<>();
            for (int i = 0; i < mSequenceNumbers.size(); i++) {
                if (mSequenceNumbers.valueAt(i) == group) {
                    final int number = mSequenceNumbers.keyAt(i);
                    deleteKeys.add(number);
                    // cancel request from request manager
                    RequestManager.getInstance().clearRequestState(number);
                }
            }

            for (Integer i : deleteKeys) {
                mSequenceNumbers.delete(i);
            }
        }
    }

    @KeepIt
    public void cancelRequestAll() {
        synchronized (this) {
            // cancelRequest takes this same monitor again. Java monitors are reentrant, so the
            // nested call does not block.
            for (Integer group : mGroups) {
                cancelRequest(group);
            }
        }
    }

    @KeepIt
    public int getSequenceNumber() {
        return BaseRequestHelper.allocateSequenceNumber();
    }

    @KeepIt
    public void removeSequenceNumber(int number) {
        synchronized (this) {
            mSequenceNumbers.delete(number);
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's
     * class-initialisation rules make that creation happen once, even across threads.
     */
    private static class SequenceNumberHolder {
        private static final SequenceNumber instance = new SequenceNumber();
    }
}
