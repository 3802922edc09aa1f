/*
 * Abstract parcelable base for categories holding a string id and a name, where each subclass
 * supplies the icon for a given Context. Subclasses rebuild the two fields from a Parcel through
 * the protected constructor.
 */
package com.telrerix.internals.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class Category implements Parcelable {
    private String id;
    private String name;

    public Category() {
    }

    public abstract Drawable getIcon(Context c);

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    /**
     * Reads id then name, the same order in which writeToParcel writes them, so changing either
     * side alone shifts the values.
     */
    protected Category(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public Category(String id) {
        this.id = id;
    }

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
