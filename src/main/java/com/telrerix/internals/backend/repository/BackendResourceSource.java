package com.telrerix.internals.backend.repository;

import androidx.lifecycle.LiveData;

/**
 * Loads one backend resource as LiveData; a subclass says where the resource comes from.
 */
public abstract class BackendResourceSource<T> {

    protected abstract LiveData<Resource<T>> observeConfig();

    public LiveData<Resource<T>> load() {
        return observeConfig();
    }
}
