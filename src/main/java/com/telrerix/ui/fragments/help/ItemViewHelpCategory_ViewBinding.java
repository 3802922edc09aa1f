/*
 * Sets ItemViewHelpCategory's title text view from a source view by id, and clears it in unbind.
 * The lookup requires a TextView under that id, and unbind throws if it is called a second time.
 */
package com.telrerix.ui.fragments.help;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewHelpCategory_ViewBinding implements Unbinder {
  private ItemViewHelpCategory target;

  @UiThread
  public ItemViewHelpCategory_ViewBinding(ItemViewHelpCategory target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewHelpCategory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
