/*
 * Immutable outcome of a load: a ResultStatus plus optional data and message. Both constructors
 * are private, so every instance comes from the static factories. isFinished and isSuccess treat a
 * null result as neither finished nor successful, so callers can pass a value that has not been
 * set yet.
 */
package com.telrerix.internals.tools;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoadResult<T> {

    @NonNull
    public final ResultStatus status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;
    @Nullable
    public final Long timestamp;

    private LoadResult(@NonNull ResultStatus status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.timestamp = null;
    }

    /**
     * Keeps data, message and timestamp from source but takes the new status; with a null source
     * all three are null, which is how error() builds a bare error.
     */
    private LoadResult(@NonNull ResultStatus status, @Nullable LoadResult<T> source) {
        this.status = status;
        if (source != null) {
            this.data = source.data;
            this.timestamp = source.timestamp;
            this.message = source.message;
        } else {
            this.data = null;
            this.timestamp = null;
            this.message = null;
        }
    }

    public static <T> LoadResult<T> error() {
        return new LoadResult<>(ResultStatus.ERROR, null);
    }

    public static <T> LoadResult<T> error(String message) {
        return new LoadResult<>(ResultStatus.ERROR, null, message);
    }

    /**
     * ERROR counts as finished; only IN_PROGRESS does not.
     */
    public static boolean isFinished(LoadResult result) {
        return result != null && result.status != ResultStatus.IN_PROGRESS;
    }

    public static boolean isSuccess(LoadResult result) {
        return result != null && result.status == ResultStatus.SUCCESS;
    }

    public static <T> LoadResult<T> success() {
        return new LoadResult<>(ResultStatus.SUCCESS, null, null);
    }

    public static <T> LoadResult<T> success(@NonNull T data) {
        return new LoadResult<>(ResultStatus.SUCCESS, data, null);
    }
}
