/*
 * Generic status that stores its payload as type T and reads it back through an unchecked cast in
 * getData. Instances built from data alone default to StatusCompleted.
 */
package com.telrerix.comments;

/**
 * Operation status that can contain additional data, typed
 */
public class TypedOperationStatus<T> extends OperationStatus {

    public T getData() {
        return (T) getPayload();
    }

    public void setData(T data) {
        setPayload(data);
    }

    /**
     * Copies only state and message; this instance keeps its own payload, and the source's payload
     * is not carried over.
     */
    public void copyFrom(OperationStatus small) {
        this.state = small.state;
        this.message = small.message;
    }

    public TypedOperationStatus(DataStatus state) {
        super(state);
    }

    public TypedOperationStatus(T data) {
        super(DataStatus.StatusCompleted);
        super.setPayload(data);
    }

    public TypedOperationStatus(DataStatus state, T data) {
        super(state);
        super.setPayload(data);
    }

    public TypedOperationStatus(OperationStatus source) {
        super(source.state, source.message);
    }
}
