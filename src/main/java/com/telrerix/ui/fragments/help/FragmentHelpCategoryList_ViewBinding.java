/*
 * Assigns FragmentHelpCategoryList's header and recycler view fields from a source view by id, and
 * clears them in unbind. Each lookup requires a view of the stated type under that id. unbind
 * drops the target first, so a second call throws instead of clearing twice.
 */
package com.telrerix.ui.fragments.help;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentHelpCategoryList_ViewBinding implements Unbinder {
  private FragmentHelpCategoryList target;

  @UiThread
  public FragmentHelpCategoryList_ViewBinding(FragmentHelpCategoryList target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentHelpCategoryList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.recyclerView = null;
  }
}
