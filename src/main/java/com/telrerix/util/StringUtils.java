/*
 * String helpers for null or empty checks, truncation, capitalization, upper-case hex encoding and
 * a readable dump of an Intent.
 */
package com.telrerix.util;

import android.content.Intent;

public class StringUtils {

  public static boolean isNullOrEmpty(String value) {
    return (value == null || value.isEmpty());
  }

  public static String truncate(String source, int length) {
    // source must be non-null. For example, truncating "abcdef" to 3 gives "abc", and shorter
    // strings are returned unchanged.
    return source.length() > length ? source.substring(0, length) : source;
  }

  /**
   * Returns the string with its first character upper-cased.
   */
  public static String capitalize(String s) {
    // s must be non-null and non-empty; for example, "route" becomes "Route".
    return s.substring(0, 1).toUpperCase() + s.substring(1);
  }

  private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  public static String toHex(byte[] bytes) {
    char[] hexChars = new char[bytes.length * 2];
    for (int j = 0; j < bytes.length; j++) {
      // Masking with 0xFF turns the signed byte into the range 0 to 255, so -1 becomes 255 and
      // encodes as "FF", high nibble first.
      int v = bytes[j] & 0xFF;
      hexChars[j * 2] = HEX_DIGITS[v >>> 4];
      hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
    }
    return new String(hexChars);
  }

  public static String describeIntent(Intent intent) {
    if (intent == null) return "";
    // Each extra is appended as key=value followed by a space.
    StringBuilder res = new StringBuilder("action: " + intent.getAction() + " data: " + intent.getDataString() + " extras: ");
    if (intent.getExtras() != null) {
      for (String s : intent.getExtras().keySet()) {
        res.append(s + "=" + intent.getExtras().get(s) + " ");
      }
    }
    return res.toString();
  }
}
