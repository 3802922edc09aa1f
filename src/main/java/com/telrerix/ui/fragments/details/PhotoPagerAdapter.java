/*
 * Supplies ViewPager pages for one waypoint's photos. Each page is an inflated layout whose image
 * view PhotoStorage fills with the photo at that page's index.
 */
package com.telrerix.ui.fragments.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.telrerix.R;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.internals.model.BaseWaypoint;

public class PhotoPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private PhotoStorage photoStorage;
    private BaseWaypoint waypoint;
    /**
     * Read once in the constructor and fixed for this adapter's lifetime.
     */
    private int count;

    PhotoPagerAdapter(Context ctx, PhotoStorage photoStorage, BaseWaypoint waypoint) {
        this.waypoint = waypoint;
        inflater = LayoutInflater.from(ctx);
        this.photoStorage = photoStorage;
        count = photoStorage.getWaypointPhotoCount(waypoint);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so removing it undoes that
        // call.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated without attaching so it can be added at index 0 below. Page position 2 asks
        // storage for photo index 2.
        View imageLayout = inflater.inflate(R.layout.sliding_images_layout, view, false);

        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.photo);
        photoStorage.loadWaypointPhoto(waypoint, imageView, position);

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This works because instantiateItem returns the page view itself as its key.
        return view == o;
    }


}
