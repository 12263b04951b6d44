/*
 * Orders UserEntity objects by login time, newest first.
 */
package com.seldenix.android.game.sdk.account;

import java.util.Comparator;

/**
 * 账号历史记录列表逆序排序器
 */
public class AccountHistoryListComparator implements Comparator<UserEntity> {
    @Override
    public int compare(UserEntity object1, UserEntity object2) {
        // A larger login time sorts earlier; equal times return 0.
        if ( object1.getLoginTime() > object2.getLoginTime() ) {
            return -1;
        } else if ( object1.getLoginTime() < object2.getLoginTime() ) {
            return 1;
        } else {
            return 0;
        }
    }
}
