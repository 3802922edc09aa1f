// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.interfaces.datasets.IScatterDataSet (not served).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

/**
 * Lacks the library's scatter shape size methods.
 */
public interface IScatterDataSet extends IDataSet<Entry> {
    IShapeRenderer getShapeRenderer();
}
