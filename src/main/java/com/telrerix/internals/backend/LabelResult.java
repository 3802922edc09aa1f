/*
 * Backend result carrying a label that succeeds only with no error code and a non-empty label.
 */
package com.telrerix.internals.backend;

import com.telrerix.util.StringUtils;

public class LabelResult extends BackendResult {

    public String label;

    @Override
    public boolean isSuccess() {
        return code == null && !StringUtils.isNullOrEmpty(label);
    }

    LabelResult() {}

    // convert
    LabelResult(BackendResult original) {
        code = original.code;
        message = original.message;
    }
}
