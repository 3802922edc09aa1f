/*
 * Extends the base check-in binding: the base constructor binds the inherited views on the same
 * target first, then this one binds the avatar, title and subtitle views. unbind clears this
 * level's fields before handing over to the base unbind, so both levels end up cleared.
 */
package com.telrerix.ui.fragments.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.fragments.social.checkins.ItemViewCheckinItemBase_ViewBinding;

public class ItemViewCheckin_ViewBinding extends ItemViewCheckinItemBase_ViewBinding {
    private ItemViewCheckin target;

    @UiThread
    public ItemViewCheckin_ViewBinding(ItemViewCheckin target, View source) {
        // The base binding must run first, because it fills the fields that
        // ItemViewCheckinItemBase uses on the same target.
        super(target, source);
        this.target = target;

        target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'subTitleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemViewCheckin target = this.target;
        // The guard throws on a second call before super.unbind is reached, so the base level is
        // not cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarImageView = null;
        target.titleTextView = null;
        target.subTitleTextView = null;

        super.unbind();
    }
}
