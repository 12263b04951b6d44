/*
 * Builds and creates the directory paths used for game data, either under the app's private data
 * directory or under the external storage root, both beneath Constants.ROOT_DIR. Each getter joins
 * a fixed subdirectory name onto one of those two roots and tries to create the directory on disk
 * before returning the path. When creation fails, the getter returns an empty string. The
 * external-storage getters also return an empty string while storage is not mounted. Callers
 * therefore need to check for an empty result before using a path.
 */
package com.seldenix.android.game.sdk.manager;

import android.content.Context;
import android.os.Environment;

import com.seldenix.android.game.sdk.constant.Constants;
import com.seldenix.android.game.util.FileUtil;

import java.io.File;

public class DirectoryManager {

    private static final String CONFIG_FILE_NAME = "config.cfg";
    private static final String DEBUGGING_FILE = "debugging";
    private static final String GAMES_DIR = "games";
    private static final String PACKAGES_DIR = "packages";
    private static final String PRIVATE_FILES_DIR = "files";
    private static final String PRIVATE_LIBS_DIR = "libs";
    private static final String SCREENSHOTS_DIR = "screenshots";
    private static final String USER_DATA_DIR = "user";
    private static final String USER_DATA_FILE_EXT = ".db";

    /**
     * Builds the path only and does not create anything; it returns null, not an empty string as
     * the directory getters do, when external storage is not mounted.
     */
    public static String debuggingFile() {
        return isExternalStorageAvailable() ? getExternalStorageDirectory() + File.separator
                + Constants.ROOT_DIR + File.separator + DEBUGGING_FILE : null;
    }

    /**
     * Creates the games directory under the private root through FileUtil.mkdirs and returns ""
     * when that throws; unlike the packages and files getters, it does not first remove a plain
     * file at the path.
     */
    public static String getAppGameDir(Context context) {
        String dir = getPrivateRootDir(context) + File.separator + GAMES_DIR;
        File file = new File(dir);

        try {
            FileUtil.mkdirs(file);
        } catch (FileUtil.CreateDirectoryException e) {
            dir = "";
            e.printStackTrace();
        }
        return dir;
    }

    public static String getAppPackagesDir(Context context) {
        String dir = getPrivateRootDir(context) + File.separator + PACKAGES_DIR;
        File file = new File(dir);

        // A plain file occupying the path is deleted first, so the exists() check below then sees
        // nothing and creation is attempted; if a directory is already there, mkdirs is skipped
        // entirely.
        if (file.exists() && file.isFile())
            FileUtil.deleteFile(file.getAbsolutePath());
        if (!file.exists()) {
            try {
                FileUtil.mkdirs(file);
            } catch (FileUtil.CreateDirectoryException e) {
                dir = "";
                e.printStackTrace();
            }
        }
        return dir;
    }

    /**
     * Uses java.io.File.mkdirs instead of FileUtil, so a false result rather than an exception
     * produces the "" return; exists() is also true for a plain file, in which case the path is
     * returned unchanged.
     */
    public static String getAppUserDir(Context context) {
        String dir = getPrivateRootDir(context) + File.separator + USER_DATA_DIR;
        File file = new File(dir);

        return file.exists() || file.mkdirs() ? dir : "";
    }

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getExternalStorageState() {
        return Environment.getExternalStorageState();
    }

    /**
     * Returns "" both when external storage is not mounted and when mkdirs reports false for a
     * missing directory; an existing entry at the path is accepted as it is.
     */
    public static String getGameDir() {
        String dir = "";

        if (isExternalStorageAvailable()) {
            dir = getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + GAMES_DIR;

            File file = new File(dir);

            if (!file.exists()) {
                if (!file.mkdirs())
                    dir = "";
            }
        }
        return dir;
    }

    public static String getPackagesDir() {
        String dir = "";

        if (isExternalStorageAvailable()) {
            dir = getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + PACKAGES_DIR;

            File file = new File(dir);

            // Same clearing step as the private packages directory, but here FileUtil.mkdirs is
            // called whether or not the path already exists.
            if (file.exists() && file.isFile())
                FileUtil.deleteFile(file.getAbsolutePath());

            try {
                FileUtil.mkdirs(file);
            } catch (FileUtil.CreateDirectoryException e) {
                e.printStackTrace();
                dir = "";
            }
        }
        return dir;
    }

    /**
     * Clears a plain file at the path, then creates the private files subdirectory, returning ""
     * if creation throws.
     */
    public static String getPrivateFilesDir(Context context) {
        String dir = getPrivateRootDir(context) + File.separator + PRIVATE_FILES_DIR;
        File file = new File(dir);
        if (file.exists() && file.isFile())
            FileUtil.deleteFile(file.getAbsolutePath());

        try {
            FileUtil.mkdirs(file);
        } catch (FileUtil.CreateDirectoryException e) {
            e.printStackTrace();
            dir = "";
        }
        return dir;
    }

    public static String getPrivateLibsDir(Context context) {
        String dir = getPrivateRootDir(context) + File.separator + PRIVATE_LIBS_DIR;
        File file = new File(dir);

        try {
            FileUtil.mkdirs(file);
        } catch (FileUtil.CreateDirectoryException e) {
            e.printStackTrace();
            dir = "";
        }
        return dir;
    }

    /**
     * Takes the parent of the app's files directory, so if getFilesDir() is /data/data/<pkg>/files
     * the result is /data/data/<pkg>/ROOT_DIR, a sibling of files rather than inside it; nothing
     * is created here.
     */
    public static String getPrivateRootDir(Context context) {
        return context.getFilesDir().getParent() + File.separator + Constants.ROOT_DIR;
    }

    public static String getScreenshotsDir() {
        String dir = "";

        if (isExternalStorageAvailable()) {
            dir = getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + SCREENSHOTS_DIR;

            File file = new File(dir);

            try {
                FileUtil.mkdirs(file);
            } catch (FileUtil.CreateDirectoryException e) {
                e.printStackTrace();
                dir = "";
            }
        }
        return dir;
    }

    public static String getUserDataFileExt() {
        return USER_DATA_FILE_EXT;
    }

    public static String getUserDir() {
        String dir = "";

        if (isExternalStorageAvailable()) {
            dir = getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + USER_DATA_DIR;
            File file = new File(dir);

            try {
                FileUtil.mkdirs(file);
            } catch (FileUtil.CreateDirectoryException e) {
                e.printStackTrace();
                dir = "";
            }
        }
        return dir;
    }

    /**
     * Only an exact MEDIA_MOUNTED state counts, so a read-only mount makes every external getter
     * return "" or null.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Checks the external storage root itself, not the ROOT_DIR subdirectory the getters build.
     */
    public static boolean isExternalStorageCanRead() {
        return Environment.getExternalStorageDirectory().canRead();
    }

    public static boolean isExternalStorageCanWrite() {
        return Environment.getExternalStorageDirectory().canWrite();
    }
}
