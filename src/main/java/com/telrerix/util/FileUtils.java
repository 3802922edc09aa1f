/*
 * File helpers for copying, streaming, deleting, searching and moving files, and for building
 * paths under the app's cache and files directories. Also reports the free space on the data
 * partition. Copying and streaming use a 4 KB buffer, and try-with-resources closes the streams
 * they open even when an error occurs.
 */
package com.telrerix.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
  /**
   * Returns false without touching dest when source is missing; otherwise dest is created or
   * overwritten and the copy runs until the end of the stream.
   */
  public static boolean copyFile(File source, File dest) throws IOException {
    if (!source.exists()) {
      return false;
    }
    try (InputStream i = new FileInputStream(source); OutputStream o = new FileOutputStream(dest)) {
      byte[] buffer = new byte[4096];
      int length;
      while ((length = i.read(buffer)) > 0) {
        o.write(buffer, 0, length);
      }
    }
    return true;
  }

  /**
   * Closes only the output; the caller owns source and must close it. Returns true on success, and
   * failures surface as IOException.
   */
  public static boolean writeStreamToFile(InputStream source, File dest) throws IOException {
    try (OutputStream o = new FileOutputStream(dest)) {
      byte[] buffer = new byte[4096];
      int length;
      while ((length = source.read(buffer)) > 0) {
        o.write(buffer, 0, length);
      }
    }
    return true;
  }

  /**
   * Children are deleted first because a directory must be empty before it can be removed. The
   * result reflects only the final delete of path itself.
   */
  public static boolean deleteRecursively(File path) {
    if (path.isDirectory()) {
      File[] files = path.listFiles();
      if (files != null) {
        for (File child : files) {
          deleteRecursively(child);
        }
      }
    }
    return path.delete();
  }

  /**
   * Removes the empty directories directly under path, such as those left behind when photos move
   * to the other storage; files and non-empty directories stay.
   */
  public static void cleanDirectory(String path) {
    File[] children = new File(path).listFiles();
    if (children != null) {
      for (File child : children) {
        String[] entries = child.list();
        // list() returns null for a plain file, so files never reach the delete.
        if (child.isDirectory() && entries != null && entries.length == 0) {
          child.delete();
        }
      }
    }
  }

  /**
   * Depth-first search that returns the first file whose name contains target. For example, "jpg"
   * matches both "a.jpg" and "jpgdata". Returns null if nothing matches.
   */
  public static File findFileByName(File root, String target) {
    if (root.isFile() && root.getName().contains(target)) {
      return root;
    }
    if (root.isDirectory()) {
      // listFiles can return null on an unreadable directory, which is skipped here.
      File[] children = root.listFiles();
      for (File child : children != null ? children : new File[0]) {
        File result = findFileByName(child, target);
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }

  public static long getAvailableStorage() {
    StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
    long blockSize = statFs.getBlockSizeLong();
    long blocks = statFs.getAvailableBlocksLong();
    // Free bytes equal block size times available blocks; for example, 4096 × 1000 gives
    // 4,096,000.
    return blockSize * blocks;
  }

  public static File getCacheFile(Context context, String name) {
    String cacheDir = context.getCacheDir().getPath();
    // A null name returns the cache directory itself.
    if (name != null) {
      cacheDir = cacheDir + File.separator + name;
    }
    return new File(cacheDir);
  }

  public static File getFilesFile(Context context, String name) {
    String cacheDir = context.getFilesDir().getPath();
    if (name != null) {
      cacheDir = cacheDir + File.separator + name;
    }
    return new File(cacheDir);
  }

  /**
   * Moves all files (top level only) from the source directory to the dest directory.
   * Returns whether or not all the files were successfully moved.
   */
  public static boolean moveFiles(File sourceDir, File destDir) {
    File[] files = sourceDir.listFiles();
    if (files != null) {
      // Stops at the first failed rename, leaving earlier files moved and later ones in place.
      // Subdirectories are renamed as whole entries.
      for (File f : files) {
        File dst = new File(destDir, f.getName());
        if (!f.renameTo(dst)) {
          return false;
        }
      }
    }
    return true;
  }

}
