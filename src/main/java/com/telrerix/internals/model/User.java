/*
 * Room entity for user profiles in table Users, unique on user_id, with a local generated id.
 * Fetched data is merged through copyFrom, which first runs copyBaseFrom to compare and copy the
 * user id, names and blocked flag, then takes any non-null updatedAt, bio, photo and cover.
 * localUpdatedAt drives isFullInfo and, compared with updatedAt, isUpToDate. Photo and cover are
 * stored as byte blobs and decoded into Bitmaps on request, and User serves as its own UserHolder.
 */
package com.telrerix.internals.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.util.StringUtils;

import java.util.Date;

@Entity(tableName = User.TABLE_NAME, indices = {
    @Index(value = {"user_id"},unique = true) })

public class User implements UserHolder {
    public static final String TABLE_NAME = "Users";

    // Boxed so a null id lets Room assign one on insert.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    protected Long id;

    @ColumnInfo(name = "local_updated_at")
    protected Date localUpdatedAt;


    @ColumnInfo(name = "user_id")
    protected String userId;

    @ColumnInfo(name = "user_name")
    protected String userName;

    @ColumnInfo(name = "display_name")
    protected String displayName;

    @ColumnInfo(name = "is_blocked")
    protected boolean isBlocked;


    @ColumnInfo(name = "updated_at")
    protected Date updatedAt;

    @ColumnInfo(name = "bio")
    protected String bio;

    // No column name is set, so Room names the column after the field.
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    protected byte[] photo;

    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    protected byte[] cover;

    // @Ignore keeps Room from using this constructor and the others so marked, so Room builds rows
    // with the no-arg one.
    @Ignore
    public User(String userId, String userName, String displayName, Date updatedAt) {
        this.userId = userId;
        this.userName = userName;
        this.displayName = displayName;
        this.updatedAt = updatedAt;
    }

    @Ignore
    public User(String userId, String userName, String displayName, boolean isBlocked, String bio, byte[] photo, byte[] cover, Date updatedAt) {
        this.userId = userId;
        this.userName = userName;
        this.displayName = displayName;
        this.isBlocked = isBlocked;
        this.bio = bio;
        this.photo = photo;
        this.cover = cover;
        this.updatedAt = updatedAt;
    }

    public User() {

    }

    @Ignore
    public User(String userId, String userName, String displayName, Date updatedAt, boolean isBlocked) {
        this.userId = userId;
        this.userName = userName;
        this.displayName = displayName;
        this.updatedAt = updatedAt;
        this.isBlocked = isBlocked;
    }

    // Reports a change when userId or updatedAt is null here, when updatedAt differs, or when
    // userName, displayName or isBlocked differ; e.g. equal names and flag with a null updatedAt
    // here still return true. Only on a change are userId, names and flag copied, and updatedAt
    // itself is never copied here.
    public boolean copyBaseFrom(User user)
    {
        boolean changed = userId==null || updatedAt == null || !updatedAt.equals(user.updatedAt) ||
                (userName == null && user.userName!= null) ||
                        (userName != null && !userName.equals(user.userName)) ||
                                (displayName == null && user.displayName!= null) ||
                                        (displayName != null && !displayName.equals(user.displayName))||
        isBlocked != user.isBlocked;

        if (changed) {
            userId =user. userId;
            userName = user.userName;
            displayName = user.displayName;
            isBlocked = user.isBlocked;
        }

        return changed;
    }

    // Merges a fetched user. Non-null bio, photo and cover replace local values, and null ones
    // keep the current data. The result is true on a base change, which includes a differing
    // updatedAt.
    public boolean copyFrom(User user) {
        // Runs before updatedAt is overwritten below, because copyBaseFrom compares against the
        // old value.
        boolean changed  = copyBaseFrom(user);

        // A null incoming updatedAt keeps the local one, though copyBaseFrom already counts a null
        // incoming updatedAt as a change.
        if (user.updatedAt != null) {
            updatedAt = user.updatedAt;
        }

        if (user.bio != null) {
            bio = user.bio;
        }

        if (user.photo!= null) {
            photo = user.photo;
        }

        if (user.cover != null) {
            cover = user.cover;
        }

        return changed;
    }


    public String getBio() {
        return bio;
    }

    public byte[] getCover() {
        return cover;
    }

    // Without stored bytes, returns the bitmap of the bundled background_trees drawable through
    // the app component's Context, casting the drawable to BitmapDrawable.
    public Bitmap getCoverBitmap() {
        if (cover == null) {
            return  ((BitmapDrawable)AppComponentHolder.getComponent().getContext().getResources().getDrawable(R.drawable.background_trees)).getBitmap();
        }
        return BitmapFactory.decodeByteArray(cover, 0, cover.length);
    }

    public String getDisplayName() {
        return displayName;
    }

    // A null or empty displayName falls back to userName; e.g. displayName "" with userName "u1"
    // gives "u1".
    public String getFinalName() {
        if (StringUtils.isNullOrEmpty(displayName)) {
            return getUserName();
        }

        return displayName;
    }

    public Long getId() {
        return id;
    }

    public Date getLocalUpdatedAt() {
        return localUpdatedAt;
    }

    public byte[] getPhoto() {
        return photo;
    }

    // There is no fallback here: a null photo returns null, and decodeByteArray also returns null
    // for bytes it cannot decode.
    public Bitmap getPhotoBitmap() {
        if (photo == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(photo, 0, photo.length);
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public String getUserName() {

        return userName;
    }


    public boolean isBlocked() {
        return isBlocked;
    }

    // True only for a non-empty display name that differs from userName.
    public boolean isCustomDisplayName() {
        return !StringUtils.isNullOrEmpty(getDisplayName()) && !getDisplayName().equals(getUserName());
    }


    public boolean isFullInfo() {
        return  localUpdatedAt != null;
    }

    // Needs a local stamp equal to updatedAt, so a set localUpdatedAt with a null updatedAt gives
    // false.
    public boolean isUpToDate()
    {
        return localUpdatedAt != null && localUpdatedAt.equals(updatedAt);
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public void setCover(byte[] cover) {
        this.cover = cover;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalUpdatedAt(Date localUpdatedAt) {
        this.localUpdatedAt = localUpdatedAt;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    // User is its own holder, so this returns the same object.
    @Override
    public User getUserInfo() {
        return this;
    }

    @Override
    public void setUserInfo(User userInfo) {

    }

    // Copies userId, displayName, bio and both image arrays, sharing the arrays rather than
    // cloning them; id, userName, isBlocked and both dates stay unset, so isFullInfo is false on
    // the copy.
    @Ignore
    public User(User other) {
        this.userId = other.userId;
        this.displayName = other.displayName;
        this.bio = other.bio;
        this.cover = other.cover;
        this.photo = other.photo;
    }
}
