/*
 * Resizes each request to its target view and crops the centre to fill it.
 */
package com.telrerix.image;

import com.squareup.picasso.RequestCreator;

public class PlainCustomizer implements ImageLoader.RequestCustomizer {
    @Override
    public void customize(RequestCreator request) {
        request.fit().centerCrop();
    }
}
