/*
 * Generic backend result whose success depends only on a non-null value and ignores the error
 * code.
 */
package com.telrerix.internals.backend;

public class ValueResult<T> extends BackendResult {

    private T value;

    @Override
    public boolean isSuccess() {
        // A result built with a code but no value still fails, and one with a value succeeds even
        // if a code is set.
        return value != null;
    }

    public T getValue() { return value; }

    public ValueResult(T value) {
        this.value = value;
    }

    public ValueResult(BackendResult original) {
        super(original);
    }

    /**
     * Copies code and message but not value, so the copy reports failure.
     */
    public ValueResult(ValueResult original) {
        this.code = original.code;
        this.message = original.message;
    }

    public ValueResult(Integer code) {
        super(code);
    }

    public ValueResult(Integer code, String message) {
        super(code, message);
    }
}
