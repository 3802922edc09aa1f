/*
 * Fits and centre-crops each request to its view, then rounds all four corners with radius 20 and
 * no margin; ImageLoader uses it for route previews.
 */
package com.telrerix.image;

import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class RoundedCornerAltCustomizer implements ImageLoader.RequestCustomizer {
    @Override
    public void customize(RequestCreator request) {
        request.fit().centerCrop().transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL));
    }
}
