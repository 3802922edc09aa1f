package com.telrerix.internals.backend.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrerix.internals.tools.ResultStatus;

/**
 * Outcome of a backend resource load: a status, plus the data or an error message.
 */
public class Resource<T> {

    @NonNull
    public final ResultStatus status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;

    private Resource(@NonNull ResultStatus status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(ResultStatus.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String message) {
        return new Resource<>(ResultStatus.ERROR, null, message);
    }

    /**
     * ERROR counts as finished, the same as SUCCESS.
     */
    public boolean isFinished() {
        return status != ResultStatus.IN_PROGRESS;
    }

    public boolean isSuccessful() {
        return status == ResultStatus.SUCCESS;
    }
}
