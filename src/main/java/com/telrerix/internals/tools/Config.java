/*
 * Holds two process-wide mutable static values, both starting at zero.
 */
package com.telrerix.internals.tools;

public class Config {
    public static short mAppDM = 0;

    public static int mVersionCode = 0;
}
