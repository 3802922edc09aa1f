/*
 * What the controller needs from a host screen: a lifecycle owner that can refresh and exposes its
 * notifier.
 */
package com.telrerix.ui.fragments.downloads;

import androidx.lifecycle.LifecycleOwner;

import com.telrerix.ui.base.NotifyHelper;

interface DownloadsScreen extends LifecycleOwner {
    void refresh();
    NotifyHelper getContainerController();
}
