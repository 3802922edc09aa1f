/*
 * Subclasses supply observeConfig, and load() passes its LiveData through unchanged, so every
 * load() call gets whatever observeConfig returns for that call.
 */
package com.telrerix.internals.backend.repository;

import androidx.lifecycle.LiveData;

import com.telrerix.internals.tools.LoadResult;

/**
 * Loads one backend resource as LiveData; a subclass says where the resource comes from.
 */
public abstract class BackendResourceSource<T> {

    protected abstract LiveData<LoadResult<T>> observeConfig();

    public LiveData<LoadResult<T>> load() {
        return observeConfig();
    }
}
