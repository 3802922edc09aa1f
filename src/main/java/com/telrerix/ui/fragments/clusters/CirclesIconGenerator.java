/*
 * Draws a cluster map icon: the marker-type drawable over a fan of colored circles, one per extra
 * item, capped at the six colors. The constructor converts every dp size to pixels once.
 * createIcon sizes a bitmap from the marker and the circle count, paints the circles and then the
 * marker, and hands the bitmap to IconGenerator as its background. When horizontal, the circles
 * fan out right of center; otherwise they stack up the left edge.
 */
package com.telrerix.ui.fragments.clusters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.telrerix.R;
import com.telrerix.ui.helpers.MapUtils;
import com.telrerix.util.DimensionUtils;
import com.google.maps.android.ui.IconGenerator;

public class CirclesIconGenerator extends IconGenerator implements ClusterIconFactory {
    private  Paint paint;
    private Context context;
    private int radius; //px
    private int step; //px
    private int offset; //px
    private int margin; //px
    private int spacing; //px
    private int[] colors;


    public CirclesIconGenerator(Context context) {
        super(context);

        this.context = context;
        colors = new int[6];

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        colors[0] = ContextCompat.getColor(context, R.color.cluster_marker_waypoint_color_3);
        colors[1] = ContextCompat.getColor(context, R.color.cluster_marker_waypoint_color_2);
        colors[2] = ContextCompat.getColor(context, R.color.cluster_marker_waypoint_color_4);
        colors[3] = ContextCompat.getColor(context, R.color.cluster_marker_waypoint_color_5);
        colors[4] = ContextCompat.getColor(context, R.color.cluster_marker_waypoint_color_1);
        colors[5] = ContextCompat.getColor(context, R.color.cluster_marker_waypoint_color_6);

        radius = DimensionUtils.dpToPx(context, 15.0F);
        offset = DimensionUtils.dpToPx(context, 14.0F);
        margin = DimensionUtils.dpToPx(context, 4.0F);
        spacing = DimensionUtils.dpToPx(context, 10.0F);

        // Circle centers are spaced by half a radius, truncated; a 45 px radius gives a step of
        // 22.
        step = (int) (radius / 2f);
    }

    @Override
    public Bitmap createIcon(String markerType, int clusterSize, boolean horizontal) {
        // The item the marker itself stands for gets no circle: a cluster of 10 gives min(6, 9) =
        // 6 circles, and a cluster of 1 gives none.
        int circleCount = Math.min(colors.length, clusterSize - 1);
        int iconResId = MapUtils.getMarkerResId(context, markerType);

        Drawable markerTypeIcon = context.getResources().getDrawable(iconResId);
        int markerWidth = markerTypeIcon.getIntrinsicWidth();
        int markerHeight = markerTypeIcon.getIntrinsicHeight();

        int width = markerWidth;
        int height = markerHeight;
        if (horizontal) {
            // For example, markerWidth 100, step 22 and six circles give 100 * 3.3 = 330, plus
            // twice the offset.
            width = (int) (markerWidth * (step * circleCount * 0.025)) + offset * 2;
        } else {
            // For example, markerHeight 100, step 22, six circles and radius 45 give (int) 105.6 =
            // 105, plus 121.5, truncated to 226.
            height = (int) ((int) (markerHeight * (step * circleCount * 0.008)) + radius * 2.7);
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // circles are drawn back to front, the marker icon goes on top
        for (int i = circleCount; i > 0; i--) {
            paint.setColor(colors[i - 1]);
            if (horizontal) {
                // Circle i sits step*i right of the bitmap center, so circle 1 is nearest the
                // marker and is drawn last, over the others.
                canvas.drawCircle(width / 2 + step * i, offset + radius, radius, paint);
            } else {
                canvas.drawCircle(margin + radius, height - spacing - radius - step * i, radius, paint);
            }
        }

        if (horizontal) {
            markerTypeIcon.setBounds(width / 2 - markerWidth / 2, 0, width / 2 + markerWidth / 2, height);
        } else {
            markerTypeIcon.setBounds(0, height - markerHeight, markerWidth, height);
        }
        markerTypeIcon.draw(canvas);

        // makeIcon renders the base generator's content over this background, so the background
        // must be set before it is called.
        setBackground(new BitmapDrawable(context.getResources(), bitmap));
        return makeIcon();
    }
}
