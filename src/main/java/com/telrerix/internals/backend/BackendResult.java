/*
 * Base result of a backend call: a null code means success, and a set code with an optional
 * message marks failure, which subclasses copy when converting.
 */
package com.telrerix.internals.backend;

public class BackendResult {

    public Integer code;
    public String message;

    public int getCode() { return code != null ? code : 0; }

    public boolean isSuccess() {
        return code == null;
    }

    BackendResult(BackendResult original) {
        code = original.code;
        message = original.message;
    }

    public BackendResult() {
    }

    public BackendResult(Integer code) {
        this.code = code;
    }

    public BackendResult(Integer code, String message) {
        this.code = code;
        this.message = message;
    }


}
