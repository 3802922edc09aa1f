/*
 * Checks under Robolectric that the build merged its resources. The app theme must resolve
 * appcompat's colorPrimary to the app's own color, the app and library R classes must agree on
 * that attribute id, and a Material button built in the theme must take the color as its tint.
 */
package com.telrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's resources: aapt's resource table, the app's and the libraries' R classes, the theme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildResourcesTest {
    @Test
    public void appThemeResolvesAndStylesALibraryWidget() {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        TypedValue value = new TypedValue();
        // Passing true for resolveRefs follows references to the end, so value.data holds a final
        // color int that can be compared with getColor.
        assertTrue(themed.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true));
        assertEquals(themed.getColor(R.color.colorPrimary), value.data);
        // Equal ids show that both R classes were generated from the one merged resource table.
        assertEquals(R.attr.colorPrimary, androidx.appcompat.R.attr.colorPrimary);

        MaterialButton button = new MaterialButton(themed);
        // The tint list is read for the button's current drawable state; 0 comes back only if no
        // state in the list matches.
        assertEquals(themed.getColor(R.color.colorPrimary), button.getBackgroundTintList().getColorForState(button.getDrawableState(), 0));
        assertEquals("Trail Guide", themed.getString(R.string.app_name));
    }
}
