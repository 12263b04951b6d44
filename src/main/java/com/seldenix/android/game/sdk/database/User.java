/*
 * Persists each user as one JSON text file, named by the user id plus DirectoryManager's user-data
 * extension, in either the external user directory or the app-private user directory. set picks a
 * location, makes sure the file exists through createFileHelper, serializes with convertToJson and
 * hands the bytes to writeFile. get, gets and readFile reverse that path through buildFromJson.
 * Reads prefer the external directory and fall back to the private one, while delete clears both.
 * FILE_VERSION is passed both when a file is created and on every write.
 */
package com.seldenix.android.game.sdk.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.sdk.account.UserEntity;
import com.seldenix.android.game.sdk.manager.DirectoryManager;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.util.FileUtil;
import com.seldenix.android.game.util.PlatformUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    private static final String TAG = User.class.getSimpleName();
    private static final int FILE_VERSION = 1;

    /**
     * 根据json对象构建UserEntity，json需符合指定格式
     */
    private static UserEntity buildFromJson(String json) {
        try {
            JSONObject jo = new JSONObject(json);

            // A missing uid marks a foreign or corrupt file: it is logged and null is returned
            // rather than an entity without identity.
            if (!jo.has("uid")) {
                // 文件内容不正确
                Log.e(TAG, "# EE: wrong format: " + json);
                return null;
            }

            // uid
            String userId = jo.getString("uid");
            // phone
            String phone = jo.optString("phone");
            // account
            String account = jo.getString("account");
            // 昵称
            String nickName = jo.optString("nickname");
            // password
            String password = jo.getString("password");
            // login token
            String loginToken = jo.optString("token");
            // 头像地址
            String avatar = jo.optString("avatar");
            // 登录时间
            long loginTime = jo.getLong("time");
            // 用户类型
            int userType = jo.getInt("usertype");
            // 账号类型
            int accountType = jo.optInt("accounttype", UserEntity.ACCOUNT_TYPE_NULL);
            // Fields read with getString, getLong or getInt (uid, account, password, time,
            // usertype) are required; if any is absent, org.json throws and the catch below
            // returns null. The opt fields default to an empty string and accounttype to
            // ACCOUNT_TYPE_NULL, so files lacking them still load.
            UserEntity ue = new UserEntity();
            ue.setUserId(userId);
            ue.setPhone(phone);
            ue.setAccount(account);
            ue.setNickName(nickName);
            ue.setPassword(password);
            ue.setLoginToken(loginToken);
            ue.setAvatar(avatar);
            ue.setUserType(userType);
            ue.setAccountType(accountType);
            ue.setLoginTime(loginTime);
            return ue;

        } catch (Exception e) {
            // Any parse failure ends here and falls through to return null, which get(File) then
            // logs with the file path.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将UserEntity转为JSON Format
     */
    private static String convertToJson(UserEntity ue) {
        // Keys must match those read in buildFromJson; renaming one here without the other makes
        // saved files unreadable.
        JSONObject jo = new JSONObject();
        try {
            // 用户id
            jo.put("uid", ue.getUserId());
            // 账号手机号
            jo.put("phone", ue.getPhone());
            // 账号
            jo.put("account", ue.getAccount());
            // 昵称
            jo.put("nickname", ue.getNickName());
            // password
            jo.put("password", ue.getPassword());
            // login token
            jo.put("token", ue.getLoginToken());
            // 头像地址
            jo.put("avatar", ue.getAvatar());
            // 用户类型
            jo.put("usertype", ue.getUserType());
            // 账号类型
            jo.put("accounttype", ue.getAccountType());
            // 最近登录时间戳
            jo.put("time", ue.getLoginTime());
            return jo.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only reached when put throws; set treats this null as empty and skips the write.
        return null;
    }

    /**
     * 创建文件base function
     */
    private static boolean createFileHelper(String strPathName) {

        // 文件不存在,创建
        if (!FileUtil.isExist(strPathName))
            FileUtil.createFile(strPathName, FILE_VERSION);
        // Existence is checked again after the create call, so the result reflects the file on
        // disk rather than whether creation was attempted; an already existing file is left
        // untouched and yields true.
        return FileUtil.isExist(strPathName);
    }

    /**
     * 删除指定用户
     */
    protected static void delete(String userId) {
        // A null or empty id returns at once, so no path made of just the extension is built or
        // deleted.
        if (TextUtils.isEmpty(userId))
            return;

        // Both the external and the app-private copies are removed, because set may have written
        // either one depending on storage state at save time.
        File file = getUserFile(userId);
        if (FileUtil.isExist(file.getAbsolutePath()))
            FileUtil.deleteFile(file.getAbsolutePath());

        // 外部存储不可用时保存在应用私有目录
        file = getAppUserFile(ModuleManager.getApplicationContext(), userId);
        if (FileUtil.isExist(file.getAbsolutePath()))
            FileUtil.deleteFile(file.getAbsolutePath());
    }

    /**
     * 读取指定用户的信息
     */
    private static UserEntity get(File file) {
        // Directories and missing paths yield null, which lets gets pass every directory entry
        // here without filtering first.
        if (!file.exists() || !file.isFile())
            return null;
        String data = readFile(file);
        if (data == null || data.length() <= 0)
            return null;
        UserEntity ue = buildFromJson(data);
        if (ue == null)
            Log.e(TAG, "# EE: The contents of the file are incorrect: " + file.getAbsolutePath());
        return ue;
    }

    /**
     * 获取指定用户信息
     */
    public static UserEntity get(String userId) {
        File file = getUserFile(userId);
        // The external file is used whenever it is readable, even if its content then fails to
        // parse; only an unreadable external file sends the lookup to the app-private directory.
        if (FileUtil.canRead(file))
            return get(file);

        file = getAppUserFile(ModuleManager.getApplicationContext(), userId);
        return get(file);
    }

    /**
     * 获取应用程序私有目录下的指定用户存储文件
     */
    private static File getAppUserFile(Context context, String userId) {
        // File names are identical in both directories, so one user maps to the same name in each.
        String strUserFileName = userId + DirectoryManager.getUserDataFileExt();
        return new File(DirectoryManager.getAppUserDir(context), strUserFileName);
    }

    /**
     * 获取指定用户存储文件全路径
     */
    private static File getUserFile(String userId) {
        String strUserFileName = userId + DirectoryManager.getUserDataFileExt();
        return new File(DirectoryManager.getUserDir(), strUserFileName);
    }

    /**
     * 获取所有用户信息
     */
    protected static List<UserEntity> gets() {
        // 外部存储不可用，使用应用私有目录
        if (!DirectoryManager.isExternalStorageAvailable())
            return gets(DirectoryManager.getAppUserDir(ModuleManager.getApplicationContext()));

        // No external storage, an empty external path or an unreadable directory all lead to the
        // app-private directory; only a readable external directory is scanned itself. Users saved
        // only in the other directory are not returned.
        String strUserDir = DirectoryManager.getUserDir();
        // 外部目录为空时使用应用私有目录
        if (TextUtils.isEmpty(strUserDir))
            strUserDir = DirectoryManager.getAppUserDir(ModuleManager.getApplicationContext());

        // 目录不可读，改用应用私有目录
        if (!FileUtil.canRead(strUserDir))
            return gets(DirectoryManager.getAppUserDir(ModuleManager.getApplicationContext()));

        return gets(strUserDir);
    }

    /**
     * 获取所有用户信息
     */
    private static List<UserEntity> gets(String dirPath) {
        // Returns null, not an empty list, when the directory is missing or has no entries; an
        // empty list results when entries exist but none parse or carry a user id.
        if (!FileUtil.isExist(dirPath))
            return null;

        File[] files = FileUtil.listFiles(dirPath);
        if (files == null || files.length <= 0)
            return null;

        List<UserEntity> users = new ArrayList<>();
        for (File file : files) {
            UserEntity ue = get(file);
            // Entries that are not files, fail to parse, or lack a non-empty user id are skipped
            // without a log from this loop.
            if (ue != null && !TextUtils.isEmpty(ue.getUserId()))
                users.add(ue);
        }

        return users;
    }

    /**
     * 读取存储文件内容
     */
    protected static String readFile(final File file) {
        try {
            int[] pError = new int[1];
            pError[0] = -1;
            byte[] data = PlatformUtil.readData(file.getAbsolutePath(), pError);

            if (data == null || data.length <= 0)
                return null;
            // Decoded with the platform default charset, the same one writeFile uses in getBytes,
            // so stored text reads back as written on the same device.
            return new String(data);

        } catch (Exception e) {
            // Exceptions are logged and swallowed; callers see null exactly as for an empty file.
            Log.e(TAG, "# EE: readFile" + file.getAbsolutePath() + "failed!");
        }

        return null;
    }

    /**
     * 保存当前用户信息
     */
    public static void set(final UserEntity ue) {
        // 检查外部存储状态
        File file;
        // With external storage available the external file is tried first and the private one
        // only if it cannot be created; without it only the private file is tried. If no file can
        // be created the save is dropped without notice.
        if (!DirectoryManager.isExternalStorageAvailable()) {
            // 外部不可用
            file = getAppUserFile(ModuleManager.getApplicationContext(), ue.getUserId() + "");
            if (!createFileHelper(file.getAbsolutePath()))
                return;

        } else {
            file = getUserFile(ue.getUserId() + "");
            if (!createFileHelper(file.getAbsolutePath())) {
                // 无法创建外部存储文件，使用应用私有目录
                file = getAppUserFile(ModuleManager.getApplicationContext(), ue.getUserId() + "");
                if (!createFileHelper(file.getAbsolutePath()))
                    return;
            }
        }

        // Conversion happens after the file is ensured, so a null result still leaves the file
        // created above in place.
        String json = convertToJson(ue);
        if (TextUtils.isEmpty(json))
            return;

        // Only the chosen location is written; a copy in the other directory keeps its old
        // content, and get prefers the external one when readable.
        writeFile(file, json);
    }

    /**
     * 将字符串写入文件
     */
    protected static void writeFile(final File file, String data) {
        try {
            byte[] bytes = data.getBytes();
            // Failures are only logged, so set returns normally even when nothing was stored.
            PlatformUtil.writeData(file.getAbsolutePath(), FILE_VERSION, bytes);
        } catch (Exception e) {
            Log.e(TAG, "# EE: writeFile" + file.getAbsolutePath() + "failed!");
        }
    }
}
