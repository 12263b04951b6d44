/*
 * A process-wide registry mapping request sequence ids to request groups, plus the okhttp Calls
 * tied to them, so all requests of a group can be cancelled at once. Callers register with
 * addSequenceNumber, optionally attach a Call, and remove the entry when the request ends. Every
 * table change holds the singleton's lock.
 */
package com.galsavan.android.fusion.open.network;

import android.util.SparseIntArray;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

public class SequenceNumber {

	/**
	 * The holder creates the singleton on the first getInstance call, with thread safety coming
	 * from class initialization.
	 */
	private static final class SequenceNumberHolder {

		private static final SequenceNumber instance = new SequenceNumber();

	}

	/**
	 * Separate from NetworkHelper's counter, so the two can hand out equal numbers.
	 */
	private static AtomicInteger sequenceCounter = new AtomicInteger(0);

	public static final int GROUP_CONFIGURE_REQUEST = 1;
	public static final int GROUP_UPGRADE_REQUEST = 3;
	public static final int GROUP_TOKEN_REQUEST = 4;
	public static final int GROUP_VERIFY_TOKEN_REQUEST = 5;
	public static final int GROUP_PAY_REQUEST = 6;

	/**
	 * The statistics groups are 256, 257 and 258, and the two groups below are 65281 and 65282.
	 */
	public static final int GROUP_STATISTICS_START_TYPE_0_REQUEST = 4 << 6;
	public static final int GROUP_STATISTICS_START_TYPE_1_REQUEST = (4 << 6) + 1;
	//角色补充信息
	public static final int GROUP_STATISTICS_ROLE_EXTRA_REQUEST = (4 << 6) + 2;

	public static final int GROUP_YSDK_LOGIN_RECORD_UPDATER_REQUEST = (255 << 8) + 1;
	public static final int GROUP_YSDK_RECEIPT_REQUEST = (255 << 8) + 2;

	/**
	 * 分配序列号
	 */
	public static int allocateSequenceNumber() {
		// Zero is skipped when the counter wraps, so it is never returned.
		int sequenceNumber = sequenceCounter.incrementAndGet();
		if (sequenceNumber == 0) {
			sequenceNumber = sequenceCounter.incrementAndGet();
		}
		return sequenceNumber;
	}

	public static SequenceNumber getInstance() {
		return SequenceNumberHolder.instance;
	}

	// 分组序列号表
	private SparseIntArray sequenceGroups = null;

	// 活动的调用
	private ConcurrentHashMap<Integer, Call> activeCalls = null;

	/**
	 * 构造函数
	 */
	private SequenceNumber() {
		sequenceGroups = new SparseIntArray();
		activeCalls = new ConcurrentHashMap<Integer, Call>();
	}

	public void addSequenceNumber(int sequenceId, int group) {
		synchronized (this) {
			sequenceGroups.put(sequenceId, group);
		}
	}

	public void associationCall(int sequenceId, Call call) {
		synchronized (this) {
			// A call is kept only for a sequence id already registered with addSequenceNumber;
			// otherwise it is dropped.
			int index = sequenceGroups.indexOfKey(sequenceId);
			if (index >= 0) {
				activeCalls.put(sequenceId, call);
			}
		}
	}

	public void cancelRequest(int requestGroup) {
		synchronized (this) {
			// 依次取消发起的请求，获取key，并将要删除的key添加到Vector中，用于删除
			Vector<Integer> removedIds = new Vector<Integer>();

			// Keys are collected here and deleted after the scan, because deleting from the
			// SparseIntArray inside this index loop would shift later entries and skip some.
			for (int index = 0; index < sequenceGroups.size(); index++) {
				if (sequenceGroups.valueAt(index) == requestGroup) {
					int key = sequenceGroups.keyAt(index);
					removedIds.add(key);
					Call call = activeCalls.remove(key);
					if (call != null) {
						call.cancel();
					}
				}
			}

			// 从组群中删除
			for (Integer id : removedIds) {
				sequenceGroups.delete(id);
				activeCalls.remove(id);
			}
		}
	}

	/**
	 * Cancels each group constant declared above, taking the lock once per group, so the whole set
	 * is not cancelled as one step.
	 */
	public void cancelRequestAll() {
		// 配置请求
		cancelRequest(GROUP_CONFIGURE_REQUEST);
		// 升级请求
		cancelRequest(GROUP_UPGRADE_REQUEST);
		// Token请求
		cancelRequest(GROUP_TOKEN_REQUEST);
		// Token验证请求
		cancelRequest(GROUP_VERIFY_TOKEN_REQUEST);
		// 充值请求
		cancelRequest(GROUP_PAY_REQUEST);

		// 统计开始Type=0
		cancelRequest(GROUP_STATISTICS_START_TYPE_0_REQUEST);
		// 统计开始Type=1
		cancelRequest(GROUP_STATISTICS_START_TYPE_1_REQUEST);
		// 角色补充信息
		cancelRequest(GROUP_STATISTICS_ROLE_EXTRA_REQUEST);

		// 腾讯登录成功数据
		cancelRequest(GROUP_YSDK_LOGIN_RECORD_UPDATER_REQUEST);
		// 腾讯小票请求
		cancelRequest(GROUP_YSDK_RECEIPT_REQUEST);
	}

	public int getSequenceNumber() {
		// Allocates a new number on every call instead of returning a stored one.
		return allocateSequenceNumber();
	}

	public void removeSequenceNumber(final int sequence) {
		synchronized (this) {
			// Deleting an absent id is a no-op in both tables.
			sequenceGroups.delete(sequence);
			activeCalls.remove(sequence);
		}
	}
}
