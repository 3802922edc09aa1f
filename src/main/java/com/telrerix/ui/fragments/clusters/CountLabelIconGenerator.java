/*
 * Builds a cluster map icon from the marker-type drawable drawn at twice its size, with a "+N"
 * count label placed at the right side. Each createIcon call redraws the background bitmap and
 * updates the label text. The label and its layout are built once, on the first call, and keep the
 * size computed then. The finished icon comes from IconGenerator.makeIcon.
 */
package com.telrerix.ui.fragments.clusters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telrerix.R;
import com.telrerix.ui.helpers.MapUtils;
import com.telrerix.util.DimensionUtils;
import com.google.maps.android.ui.IconGenerator;

public class CountLabelIconGenerator extends IconGenerator implements ClusterIconFactory {
    private Context context;
    private TextView countLabel;
    private int width;
    /**
     * Set by createIcon and read by createLabel, so the label must be built after they are set.
     */
    private int height;


    public CountLabelIconGenerator(Context context) {
        super(context);
        this.context = context;
    }


    private void createLabel() {
        RelativeLayout layout = new RelativeLayout(context);
        FrameLayout.LayoutParams layoutLayoutParams = new FrameLayout.LayoutParams(width, height);
        layout.setLayoutParams(layoutLayoutParams);
        setContentView(layout);

        int labelWidth = DimensionUtils.dpToPx(context, 40.0F);
        int labelHeight = DimensionUtils.dpToPx(context, 25.0F);
        countLabel = new TextView(context);
        RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(labelWidth, labelHeight);
        labelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);


        countLabel.setLayoutParams(labelLayoutParams);
        countLabel.setId(R.id.text);
        countLabel.setTypeface(countLabel.getTypeface(), Typeface.BOLD);
        countLabel.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        countLabel.setBackgroundResource(R.drawable.cluster_label_background);

        countLabel.setGravity(Gravity.CENTER);

        setTextAppearance(context, android.R.style.TextAppearance_Medium);

        int verOffset = DimensionUtils.dpToPx(context, 5.0F);
        int horOffset = width / 10;

        // Before layout the view's left and top are 0, so these act as translations: the label
        // moves 5 dp down and width/10 left of its centered, end-aligned spot.
        countLabel.setY(verOffset);
        countLabel.setX(-horOffset);

        layout.addView(countLabel);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Bitmap createIcon(String markerType, int clusterSize, boolean circleShape) {

        int iconResId = MapUtils.getMarkerResId(context, markerType);
        Drawable markerTypeIcon = context.getResources().getDrawable(iconResId);
        // For example, a 30×40 drawable gives a 120×80 bitmap.
        width = 2 * markerTypeIcon.getIntrinsicWidth() * 2;
        height = 2 * markerTypeIcon.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int center = width / 2;
        // The bounds span half the width and the full height, so the 30×40 example is drawn at
        // 60×80, centered.
        markerTypeIcon.setBounds(center - width / 4, 0, center + width / 4, height);
        markerTypeIcon.draw(canvas);

        setBackground(new BitmapDrawable(context.getResources(), bitmap));

        // Built only once; later calls with a different marker size keep the first layout size.
        if (countLabel == null) {
            createLabel();
        }

        // A cluster of 5 shows "+4".
        countLabel.setText("+" + (clusterSize - 1));

        return makeIcon();
    }
}
