package com.telrerix.comments;

import androidx.lifecycle.MutableLiveData;

/**
 * LiveData for a startup gate: it carries the outcome of the step that the startup waits on, and
 * anyone may set it.
 */
public class GateLiveData<T> extends MutableLiveData<T> {
}
