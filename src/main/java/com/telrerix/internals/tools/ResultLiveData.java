/*
 * LiveData that also records the last value given to setValue or postValue, readable from any
 * thread through getCurrentValue.
 */
package com.telrerix.internals.tools;

import androidx.lifecycle.MediatorLiveData;

public class ResultLiveData<T> extends MediatorLiveData<T> {

    private volatile T currentValue;

    public synchronized T getCurrentValue() {
        //noinspection UnnecessaryLocalVariable
        T result = currentValue;
        return result;
    }

    public void publishValue(T v) {
        LiveDataUtils.setLiveDataValue(this, v);
    }

    @Override
    public void postValue(T value) {
        synchronized (this) {
            // Recorded at once, before postValue's main-thread dispatch, so getCurrentValue may
            // return a value observers have not yet received.
            currentValue = value;
        }
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        synchronized (this) {
            currentValue = value;
        }
        super.setValue(value);
    }
}
