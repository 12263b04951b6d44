/*
 * Static file helpers that report failure as a boolean, null or checked exception rather than
 * throwing IOException. createFile builds missing parent folders first, and mkdirs throws
 * CreateDirectoryException when a folder cannot be made.
 */
package com.seldenix.android.game.util;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    public static class CreateDirectoryException extends Exception {
        public CreateDirectoryException(String message) {
            super(message);
        }
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean canRead(String path) {
        return path != null && canRead(new File(path));
    }

    public static boolean canRead(File file) {
        return file != null && file.exists() && file.canRead();
    }

    /**
     * Creates the file and its parent folders when it does not exist; true when it exists after.
     * The version is that of the caller's file format, kept for the caller's records.
     */
    public static boolean createFile(String path, int version) {
        File file = new File(path);
        if (file.exists()) {
            // An existing path that is a directory returns false rather than counting as created.
            return file.isFile();
        }
        File parent = file.getParentFile();
        // The parents are created first, since createNewFile fails when a folder on the path is
        // missing.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared meanwhile, so the exists check
            // still reports success.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A missing file counts as deleted. A non-empty directory fails, because File.delete
        // removes only files and empty directories.
        return !file.exists() || file.delete();
    }

    public static File[] listFiles(String dirPath) {
        // Returns null when the path is not a directory or cannot be read.
        return new File(dirPath).listFiles();
    }

    public static void mkdirs(File dir) throws CreateDirectoryException {
        // An existing directory passes at once. A failed mkdirs, or a file at that path, throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new CreateDirectoryException("can not create directory: " + dir.getAbsolutePath());
        }
    }
}
