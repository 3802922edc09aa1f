/*
 * Chart entry that also carries a map position, so one point can appear on the elevation chart and
 * be clustered by location. posX/posY hold scaled copies of x and y, and distanceTo uses only
 * those.
 */
package com.telrerix.ui.fragments.chart;

import com.telrerix.ui.fragments.clusters.ClusterItem;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.maps.model.LatLng;

public class ChartMarker extends Entry implements ClusterItem {
    public double posX;
    public double posY;
    protected double latitude;
    protected double longitude;

    ChartMarker(float x, float y, Object data, double latitude, double longitude, boolean imperial) {
        super(x, y, data);
        this.latitude = latitude;
        this.longitude = longitude;
        updateCoordinates(x, y, imperial);
    }

    ChartMarker() {
    }

    @Override
    public Object getData() {
        return super.getData();
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    public double distanceTo(ChartMarker point) {
        return Math.sqrt(Math.pow(point.posX - posX, 2) + Math.pow(point.posY - posY, 2));
    }

    /**
     * Imperial scales x by 161 * 10 and y by 0.3048, so x 2 gives posX 3220. Metric scales x by
     * 1000 and leaves y unchanged, so x 2.5 gives posX 2500.
     */
    protected void updateCoordinates(float x, float y, boolean imperial) {
        if (imperial) {
            posX = (x * 161) * 10;
            posY = y * 0.3048;
        } else {
            posX = x * 1000;
            posY = y;
        }
    }
}
