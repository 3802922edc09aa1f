/*
 * Sleeps the current thread, printing an interruption instead of rethrowing it.
 */
package com.telrerix.util;

public class ThreadUtils {

  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
