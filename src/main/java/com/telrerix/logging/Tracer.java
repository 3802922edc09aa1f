/*
 * Log sink whose appendLog ignores every line passed to it.
 */
package com.telrerix.logging;

public class Tracer {
    public void appendLog(String text) {
    }
}
