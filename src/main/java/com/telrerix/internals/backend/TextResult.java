/*
 * Backend result holding a text or an enabled flag, whose success comes from the inherited check
 * and depends only on the code.
 */
package com.telrerix.internals.backend;

public class TextResult extends BackendResult {

    private String text;
    private boolean enabled;

    TextResult(String text) {
        this.text = text;
    }
    TextResult(boolean enabled) { this.enabled = enabled; }

    // convert
    TextResult(BackendResult original) {
        code = original.code;
        message = original.message;
    }

}
