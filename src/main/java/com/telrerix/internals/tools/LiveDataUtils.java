package com.telrerix.internals.tools;

import android.os.Looper;

import androidx.lifecycle.MediatorLiveData;

/**
 * LiveData helper functions
 */

public class LiveDataUtils {
    /**
     * Sets the value synchronously on the main thread. From any other thread it posts the value,
     * which arrives later, and when several posts come before delivery only the last value is
     * delivered.
     */
    public static <T> void setLiveDataValue(MediatorLiveData<T> liveData, T data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(data);
        } else {
            liveData.postValue(data);
        }
    }
}
