/*
 * Describes a waypoint category with an optional tag list and an icon key, where the icon key
 * picks a marker drawable and falls back to "poi". Instances come from the constructors, from the
 * "name::tags" string form, or from a Parcel. In the parcel, the parent's fields are written first
 * and then tags and icon, in the same order they are read.
 */
package com.telrerix.internals.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.telrerix.ui.helpers.MapUtils;

import java.util.Arrays;
import java.util.List;

public class WaypointCategory extends Category {

    public static final Parcelable.Creator<WaypointCategory> CREATOR = new Parcelable.Creator<WaypointCategory>() {
        @Override
        public WaypointCategory createFromParcel(Parcel in) {
            return new WaypointCategory(in);
        }

        @Override
        public WaypointCategory[] newArray(int size) {
            return new WaypointCategory[size];
        }
    };

    /**
     * Null unless set from a non-empty tag list or a parcel. When set from a tag list, its first
     * entry becomes the icon.
     */
    private List<String> tags;
    private String icon;

    // parses "name::tag1,tag2,..." into a category; returns null for any other shape
    public static WaypointCategory fromString(String str) {
        // Example: "Cafe::coffee,food" gives name Cafe, tags [coffee, food] and icon coffee, while
        // "Cafe" or "a::b::c" yields null. str must not be null.
        String[] fields = str.split("::");
        if (fields.length == 2) {
            WaypointCategory category;
            String[] tags = fields[1].split(",");
            // split drops trailing empty strings, so only an all-comma tag part such as "Cafe::,"
            // reaches this branch. That branch uses the "poi" icon and leaves tags null.
            if (tags.length == 0) {
                category = new WaypointCategory(fields[0], "poi");
                category.setName(fields[0]);
            } else {
                category = new WaypointCategory(fields[0], Arrays.asList(tags));
                category.setName(fields[0]);
            }
            return category;
        }

        return null;
    }

    public WaypointCategory() {
    }

    public WaypointCategory(String name) {
        super(name);
    }

    public WaypointCategory(String name, String icon) {
        super(name, name);
        this.icon = icon;
    }

    private WaypointCategory(String name, List<String> tags) {
        super(name);
        if (tags.size() > 0) {
            this.tags = tags;
            this.icon = tags.get(0);
        }
    }

    @Override
    public Drawable getIcon(Context ctx) {
        int resId;
        // A null icon falls back to the "poi" marker resource.
        if (icon != null) {
            resId = MapUtils.getMarkerResId(ctx, this.icon);
        } else {
            resId = MapUtils.getMarkerResId(ctx, "poi");
        }
        return ctx.getResources().getDrawable(resId);
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getTags() {
        return tags;
    }

    protected WaypointCategory(Parcel in) {
        super(in);
        // Reads tags and then icon after the parent's fields, matching writeToParcel's order.
        tags = in.createStringArrayList();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(tags);
        dest.writeString(icon);
    }
}
