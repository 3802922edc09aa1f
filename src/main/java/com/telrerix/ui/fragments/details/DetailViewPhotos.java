/*
 * Shows a waypoint's photos in a ViewPager, with one dot per photo beneath it; the current page's
 * dot is black and the rest are white. setWaypoint reloads everything: the photo count comes from
 * the app's PhotoStorage, a new PhotoPagerAdapter supplies the pages, and the dots are rebuilt.
 * Views are bound in onFinishInflate, so setWaypoint needs inflation to have finished.
 */
package com.telrerix.ui.fragments.details;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.MyLocationWaypoint;

import java.util.ArrayList;
import java.util.List;

public class DetailViewPhotos extends RelativeLayout {
    @BindView(R.id.pager)
    protected ViewPager viewPager;

    @BindView(R.id.indicator_container)
    protected LinearLayout indicatorContainer;

    private BaseWaypoint waypoint;
    /**
     * One entry per dot currently in indicatorContainer, in page order; updatePhotos clears and
     * refills it.
     */
    private List<ImageView> indicators = new ArrayList<ImageView>();

    public DetailViewPhotos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ImageView createIndicator() {
        ImageView v = new ImageView(getContext());
        v.setImageResource(R.drawable.indicator_white);

        // Eight dp converted to pixels for this screen, used as the dot's width, height and end
        // margin; at density 2.0 that is 16 px.
        int diam = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(diam, diam);
        params.setMarginEnd(diam);
        params.setMargins(0, 0, diam, 0);
        v.setLayoutParams(params);

        return v;
    }

    private void updatePhotos() {
        PhotoStorage storage = AppComponentHolder.getComponent().getPhotoStorage();
        int photoCount = 0;
        // The user's own location is treated as having no photos, so storage is not asked and the
        // pager is hidden.
        if (!(waypoint instanceof MyLocationWaypoint)) {
            photoCount = storage.getWaypointPhotoCount(waypoint);
        }

        if (photoCount > 0) {
            viewPager.setVisibility(VISIBLE);
            viewPager.setAdapter(new PhotoPagerAdapter(getContext(), storage, waypoint));
            // Starting on page 0 keeps the pager in step with selectIndicator(0) below.
            viewPager.setCurrentItem(0);

            indicatorContainer.removeAllViews();
            indicators.clear();

            // A single photo gets no dots: the container has just been emptied, and its visibility
            // is not changed.
            if (photoCount > 1) {
                indicatorContainer.setVisibility(VISIBLE);

                for (int i = 0; i < photoCount; i++) {
                    ImageView v = createIndicator();
                    indicatorContainer.addView(v);
                    indicators.add(v);
                }

                selectIndicator(0);
            }

            // Each newly selected page repaints the dots. With one photo the dot list is empty, so
            // nothing is repainted.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    selectIndicator(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            viewPager.setVisibility(GONE);
            indicatorContainer.setVisibility(GONE);
        }
    }

    /**
     * Paints index i black and every other dot white. For i = 2 among four dots the result is
     * white, white, black, white, and an i out of range leaves them all white.
     */
    private void selectIndicator(int i) {
        if (indicators == null) {
            return;
        }

        for (int idx = 0; idx < indicators.size(); idx++) {
            int res = R.drawable.indicator_white;
            if (idx == i) {
                res = R.drawable.indicator_black;
            }
            indicators.get(idx).setImageResource(res);
        }
    }

    public void setWaypoint(BaseWaypoint waypoint) {
        this.waypoint = waypoint;
        updatePhotos();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }
}
