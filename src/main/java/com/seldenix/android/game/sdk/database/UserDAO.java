/*
 * Account-level operations built on the User file store: lookups filter or sort the entities User
 * returns, and updates follow a read-modify-save pattern. Each update method loads the user
 * through get, creates a fresh registered entity when none is stored, changes one or two fields
 * and writes the whole entity back through save, so untouched fields keep their stored values.
 * Account types are handled as bit flags, combined with OR and cleared with AND-NOT.
 */
package com.seldenix.android.game.sdk.database;

import com.seldenix.android.game.sdk.account.AccountHistoryListComparator;
import com.seldenix.android.game.sdk.account.UserEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserDAO {

    /**
     * 获取指定用户信息
     */
    public static UserEntity get(String userId) {
        UserEntity ue = User.get(userId);
        // The id inside the file must match the requested id; a file whose uid differs is treated
        // as not found. Appending an empty string compares a null stored id as the text "null".
        if (ue != null && userId.equals(ue.getUserId() + ""))
            return ue;
        return null;
    }

    /**
     * 获取账号信息
     */
    public static ArrayList<UserEntity> getAccountUsers() {
        List<UserEntity> users = User.gets();
        if (users != null && users.size() > 0) {

            // 遍历所有用户信息
            ArrayList<UserEntity> accountUsers = new ArrayList<>();
            for (UserEntity ue : users) {
                int accountType = ue.getAccountType();
                // Kept are users with no account type at all and users whose type includes the
                // default bit; a user carrying only other bits, such as only the phone bit, is
                // skipped.
                if (accountType != UserEntity.ACCOUNT_TYPE_NULL && (accountType & UserEntity.ACCOUNT_TYPE_DEFAULT) == 0)
                    continue;

                accountUsers.add(ue);
            }

            return accountUsers;
        }

        return null;
    }

    /**
     * 获取最新的手机用户信息
     */
    public static UserEntity getLatestPhoneUser() {
        ArrayList<UserEntity> users = getPhoneUsers();
        if (users != null && users.size() > 0) {

            // 针对最新获取的手机用户信息进行排序
            Collections.sort(users, new AccountHistoryListComparator());
            return users.get(0);
        }

        return null;
    }

    /**
     * 获取有效的最大访问时间戳
     */
    public static long getMaxAccessTimestamp() {

        List<UserEntity> users = User.gets();
        // Zero is the result when nothing is stored; otherwise it is the login time of whichever
        // user the comparator places first.
        if (users == null)
            return 0;

        // 针对用户信息进行排序
        if (users.size() > 0) {
            Collections.sort(users, new AccountHistoryListComparator());
            UserEntity ue = users.get(0);
            if (ue != null)
                return ue.getLoginTime();
        }

        return 0;
    }

    /**
     * 获取手机用户信息
     */
    public static ArrayList<UserEntity> getPhoneUsers() {
        List<UserEntity> users = User.gets();
        if (users != null && users.size() > 0) {

            // 遍历所有用户信息
            ArrayList<UserEntity> phoneUsers = new ArrayList<>();
            for (UserEntity ue : users) {
                // A user qualifies only with the phone bit set and hasPhone true; either one alone
                // is not enough.
                if ((ue.getAccountType() & UserEntity.ACCOUNT_TYPE_PHONE) != 0 && ue.hasPhone())
                    phoneUsers.add(ue);
            }

            return phoneUsers;
        }

        return null;
    }


    /**
     * 移除指定的账号类型
     */
    public static void removeAccountType(String userId, int accountType) {
        UserEntity ue = get(userId);
        // 用户信息不存在，直接删除
        if (ue == null) {
            User.delete(userId);
            return;
        }

        int newAccountType = ue.getAccountType();
        // Clears just the given bits: starting from default plus phone and removing phone leaves
        // default, which is saved; once the result equals ACCOUNT_TYPE_NULL the user file is
        // deleted instead.
        newAccountType = newAccountType & ~accountType;
        if (newAccountType == UserEntity.ACCOUNT_TYPE_NULL)
            User.delete(userId);
        else {
            ue.setAccountType(newAccountType);
            save(ue, false);
        }
    }

    /**
     * 保存用户信息
     */
    public static void save(UserEntity ue, boolean processAccountType) {
        // A null entity is ignored; otherwise the whole entity overwrites the stored file.
        if (ue != null) {
            User.set(ue);
        }
    }

    /**
     * 更新访问时间戳
     */
    public static void updateAccessTimestamp(String userId, long timestamp) {
        UserEntity ue = get(userId);
        if (ue == null) {
            // An id not yet stored gets a new registered entity, so this call creates its file
            // with the id, user type and login time set here.
            ue = new UserEntity();
            ue.setUserId(userId);
            ue.setUserType(UserEntity.USER_TYPE_REGISTERED);
        }
        ue.setLoginTime(timestamp);
        save(ue, false);
    }

    /**
     * 更新访问时间戳
     */
    public static void updateAccessTimestampAndAddDefaultType(String userId, long timestamp) {
        UserEntity ue = get(userId);
        if (ue == null) {
            ue = new UserEntity();
            ue.setUserId(userId);
            ue.setUserType(UserEntity.USER_TYPE_REGISTERED);
        }
        int accountType = ue.getAccountType();
        // OR adds the default bit without dropping existing ones, which makes the user appear in
        // getAccountUsers.
        ue.setAccountType(accountType | UserEntity.ACCOUNT_TYPE_DEFAULT);
        ue.setLoginTime(timestamp);
        save(ue, false);
    }

    /**
     * 更新用户登录Token
     */
    public static void updateLoginToken(String userId, String loginToken) {
        UserEntity ue = get(userId);
        if (ue == null) {
            ue = new UserEntity();
            ue.setUserId(userId);
            ue.setUserType(UserEntity.USER_TYPE_REGISTERED);
        }
        ue.setLoginToken(loginToken);
        save(ue, false);
    }

    /**
     * 更新登录Token和登录时间戳
     */
    public static void updateLoginTokenAndAccessTimestamp(String userId, String loginToken, long loginTime) {
        UserEntity ue = get(userId);
        if (ue == null) {
            ue = new UserEntity();
            ue.setUserId(userId);
            ue.setUserType(UserEntity.USER_TYPE_REGISTERED);
        }
        // Token and login time are set on the same entity and written in one save, so both reach
        // the file together.
        ue.setLoginToken(loginToken);
        ue.setLoginTime(loginTime);
        save(ue, false);
    }
}
