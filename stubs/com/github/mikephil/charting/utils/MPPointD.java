// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.utils.MPPointD (not served): a pooled point in doubles.
package com.github.mikephil.charting.utils;

import java.util.ArrayList;
import java.util.List;

public class MPPointD {
    private static final List<MPPointD> pool = new ArrayList<>();

    public double x;
    public double y;

    private MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointD getInstance(double x, double y) {
        synchronized (pool) {
            if (!pool.isEmpty()) {
                MPPointD p = pool.remove(pool.size() - 1);
                p.x = x;
                p.y = y;
                return p;
            }
        }
        return new MPPointD(x, y);
    }

    public static void recycleInstance(MPPointD instance) {
        if (instance == null)
            return;
        synchronized (pool) {
            // Drops points past 64 and ignores repeat recycles; the library's pool grows and
            // throws on a repeat.
            if (pool.size() < 64 && !pool.contains(instance))
                pool.add(instance);
        }
    }

    @Override
    public String toString() {
        return "MPPointD, x: " + x + ", y: " + y;
    }
}
