package com.telrerix.ui.fragments.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

import com.telrerix.internals.model.Category;

/**
 * A category whose icon comes from a drawable resource id rather than from the base class.
 */
public class CustomCategory extends Category {
    public static final Parcelable.Creator<CustomCategory> CREATOR = new Parcelable.Creator<CustomCategory>() {
        @Override
        public CustomCategory createFromParcel(Parcel in) {
            return new CustomCategory(in);
        }

        @Override
        public CustomCategory[] newArray(int size) {
            return new CustomCategory[size];
        }
    };
    @DrawableRes
    private int iconRes;

    public CustomCategory() {
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(iconRes);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(iconRes);
    }

    protected CustomCategory(Parcel in) {
        super(in);

        iconRes = in.readInt();
    }

    /**
     * iconRes must be a valid drawable id, since getIcon resolves it without checking.
     */
    public CustomCategory(String name, String title, @DrawableRes int iconRes) {
        super(name, title);

        this.iconRes = iconRes;
    }
}
