/*
 * Single action with no arguments and no result, run through execute.
 */
package com.telrerix.ui.common;

public interface ActionCallback {
    void execute();
}
