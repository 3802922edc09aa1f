/*
 * Binds FragmentBundle's annotated view fields. The constructor looks up each view by id in the
 * inflated source view and casts it to the field's type, and unbind clears the fields again. One
 * binding owns one target, and it can be unbound only once.
 */
package com.telrerix.ui.fragments.selector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentBundle_ViewBinding implements Unbinder {
  private FragmentBundle target;

  @UiThread
  public FragmentBundle_ViewBinding(FragmentBundle target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when the id is missing from the
    // layout or the view has another type; a layout change therefore breaks here first.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", AppCompatTextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.readMoreLink = Utils.findRequiredViewAsType(source, R.id.readMoreLink, "field 'readMoreLink'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.buyButton = Utils.findRequiredViewAsType(source, R.id.buyButton, "field 'buyButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentBundle target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.titleTextView = null;
    target.priceTextView = null;
    target.readMoreLink = null;
    target.descriptionTextView = null;
    target.buyButton = null;
  }
}
