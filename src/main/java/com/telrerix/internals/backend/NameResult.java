/*
 * Backend result carrying a name that succeeds only with no error code and a non-empty name.
 */
package com.telrerix.internals.backend;

import com.telrerix.util.StringUtils;

public class NameResult extends BackendResult {

    public String name;

    NameResult() {};

    @Override
    public boolean isSuccess() {
        return code == null && !StringUtils.isNullOrEmpty(name);
    }

    /**
     * Name stays null, so isSuccess is false.
     */
    NameResult(BackendResult original) {
        code = original.code;
        message = original.message;
    }
}
