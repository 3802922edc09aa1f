/*
 * Sets a TextView's typeface to the halogen font resource, loaded with ResourcesCompat.getFont
 * from the given context.
 */
package com.telrerix.ui.fragments.onboarding;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.telrerix.R;

class TextViewFonts {

  public static void applyHalogenFont(Context context, TextView view) {
    Typeface tf = ResourcesCompat.getFont(context, R.font.halogen);
    view.setTypeface(tf);
  }

}
