/*
 * Each setter writes one key into a private bundle and returns the builder for chaining.
 * FragmentImagePicker.newInstance copies the bundle into its arguments through toBundle. Options
 * never set are absent keys, not stored defaults.
 */
package com.telrerix.ui.fragments.imagepicker;

import android.os.Bundle;

/**
 * Options of one FragmentImagePicker, kept in its arguments. The crop, preview and gallery
 * options are recorded for the screen that asks; the picker returns the chosen image as it is.
 */
public class ImagePickerBuilder {
    private final Bundle options = new Bundle();

    /**
     * X and Y are stored as separate keys; together they form one ratio, for example x 1 with y 1
     * for a square.
     */
    public ImagePickerBuilder setCropperAspectRationX(int x) {
        options.putInt("cropperAspectRatioX", x);
        return this;
    }

    public ImagePickerBuilder setCropperAspectRationY(int y) {
        options.putInt("cropperAspectRatioY", y);
        return this;
    }

    public ImagePickerBuilder setCropperFreeRatioAllowed(boolean allowed) {
        options.putBoolean("cropperFreeRatioAllowed", allowed);
        return this;
    }

    public ImagePickerBuilder setCropperCircleShape(boolean circle) {
        options.putBoolean("cropperCircleShape", circle);
        return this;
    }

    public ImagePickerBuilder setPreviewAllowed(boolean allowed) {
        options.putBoolean("previewAllowed", allowed);
        return this;
    }

    public ImagePickerBuilder setSaveToGalleryFromCameraConfirmation(boolean confirm) {
        options.putBoolean("saveToGalleryFromCameraConfirmation", confirm);
        return this;
    }

    /**
     * Returns a copy, so later setter calls on the same builder don't change the arguments of a
     * picker already made.
     */
    Bundle toBundle() {
        return new Bundle(options);
    }
}
