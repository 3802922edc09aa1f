/*
 * Callback through which a photo row asks for its photo to be removed.
 */
package com.telrerix.ui.fragments.custom;

import com.telrerix.comments2.PreviewItem;

public interface PhotoActionListener {
    void onPhotoRemove(PreviewItem photo);
}
