/*
 * Flattens a UserProfilePrivate into an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection so that an instance already written in the same pass is sent as just its
 * integer key. writeToParcel starts a fresh collection and calls write. The CREATOR calls read
 * with a fresh collection and wraps the result. A Parcel carries no field names, so write and read
 * must visit the fields in exactly the same order and with matching types; a new field has to be
 * added to both at the same position.
 */
package com.telrerix.internals.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserProfilePrivate$$Parcelable
    implements Parcelable, ParcelWrapper<UserProfilePrivate> {

  /**
   * The wrapped profile, set by the constructor and returned unchanged by getParcel.
   */
  private UserProfilePrivate userProfilePrivate$$0;

  public static final Parcelable.Creator<UserProfilePrivate$$Parcelable> CREATOR =
      new Parcelable.Creator<UserProfilePrivate$$Parcelable>() {
        public UserProfilePrivate$$Parcelable createFromParcel(Parcel parcel$$2) {
          // Each unparcelling starts with an empty identity collection, so back-references resolve
          // only within this one parcel.
          return new UserProfilePrivate$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public UserProfilePrivate$$Parcelable[] newArray(int size) {
          return new UserProfilePrivate$$Parcelable[size];
        }
      };

  public UserProfilePrivate$$Parcelable(UserProfilePrivate userProfilePrivate$$2) {
    userProfilePrivate$$0 = userProfilePrivate$$2;
  }

  @Override public void writeToParcel(Parcel parcel$$0, int flags) {
    write(userProfilePrivate$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Writes either a back-reference or the full record. The first int is always an identity key,
   * and read tells the two apart by whether that key is already in its collection.
   */
  public static void write(UserProfilePrivate userProfilePrivate$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$2) {
    int identity$$1 = identityMap$$2.getKey(userProfilePrivate$$1);
    if (identity$$1 != -1) {
      parcel$$1.writeInt(identity$$1);
    } else {
      // put assigns the next key to this profile, so a later write of the same instance in this
      // pass emits only that key.
      parcel$$1.writeInt(identityMap$$2.put(userProfilePrivate$$1));
      parcel$$1.writeString(userProfilePrivate$$1.lastName);
      // Booleans go as 1 or 0 ints, and read treats only 1 as true.
      parcel$$1.writeInt(userProfilePrivate$$1.inited ? 1 : 0);
      parcel$$1.writeLong(userProfilePrivate$$1.customWaypointsLastUpdate);
      parcel$$1.writeInt(userProfilePrivate$$1.isShowCheckinsHistory ? 1 : 0);
      // Dates go through Java serialization, and a null Date comes back as null.
      parcel$$1.writeSerializable(userProfilePrivate$$1.checkinsDateRangeTo);
      parcel$$1.writeLong(userProfilePrivate$$1.relationsLastUpdate);
      parcel$$1.writeInt(userProfilePrivate$$1.isAdmin ? 1 : 0);
      parcel$$1.writeSerializable(userProfilePrivate$$1.checkinsDateRangeFrom);
      parcel$$1.writeString(userProfilePrivate$$1.firstName);
      parcel$$1.writeInt(userProfilePrivate$$1.privacyIsPublic ? 1 : 0);
      parcel$$1.writeLong(userProfilePrivate$$1.checkinsLastUpdate);
      parcel$$1.writeLong(userProfilePrivate$$1.customRoutesLastUpdate);
      parcel$$1.writeLong(userProfilePrivate$$1.notesLastUpdate);
      parcel$$1.writeInt(userProfilePrivate$$1.isShowCheckins ? 1 : 0);
      // writeByteArray records the length, so createByteArray on read returns an array of the same
      // size, or null for a null array.
      parcel$$1.writeByteArray(userProfilePrivate$$1.cover);
      parcel$$1.writeString(userProfilePrivate$$1.displayName);
      parcel$$1.writeSerializable(userProfilePrivate$$1.localUpdatedAt);
      parcel$$1.writeInt(userProfilePrivate$$1.isBlocked ? 1 : 0);
      parcel$$1.writeString(userProfilePrivate$$1.bio);
      parcel$$1.writeByteArray(userProfilePrivate$$1.photo);
      // The nullable id is prefixed by a flag: -1 alone for null, or 1 followed by the long. For
      // example, id 42 becomes 1, 42.
      if (userProfilePrivate$$1.id == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeLong(userProfilePrivate$$1.id);
      }
      parcel$$1.writeString(userProfilePrivate$$1.userName);
      parcel$$1.writeString(userProfilePrivate$$1.userId);
      parcel$$1.writeSerializable(userProfilePrivate$$1.updatedAt);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  public UserProfilePrivate getParcel() {
    return userProfilePrivate$$0;
  }

  public static UserProfilePrivate read(Parcel parcel$$3, IdentityCollection identityMap$$3) {
    int identity$$2 = parcel$$3.readInt();
    // A key already in the collection refers to an instance met earlier in this parcel, so no
    // field data follows it.
    if (identityMap$$3.containsKey(identity$$2)) {
      // A reserved key means that instance is still being built, so the data loops back to an
      // object whose read has not finished.
      if (identityMap$$3.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (UserProfilePrivate) identityMap$$3.get(identity$$2);
    }
    // Reserving a key and registering the empty profile before reading fields lets a nested
    // back-reference find it instead of hitting a missing key.
    int reservation$$0 = identityMap$$3.reserve();
    UserProfilePrivate userProfilePrivate$$3 = new UserProfilePrivate();
    identityMap$$3.put(reservation$$0, userProfilePrivate$$3);
    // Field reads mirror write's order one for one. Reordering either side shifts every later
    // value into the wrong field.
    userProfilePrivate$$3.lastName = parcel$$3.readString();
    userProfilePrivate$$3.inited = parcel$$3.readInt() == 1;
    userProfilePrivate$$3.customWaypointsLastUpdate = parcel$$3.readLong();
    userProfilePrivate$$3.isShowCheckinsHistory = parcel$$3.readInt() == 1;
    userProfilePrivate$$3.checkinsDateRangeTo = (Date) parcel$$3.readSerializable();
    userProfilePrivate$$3.relationsLastUpdate = parcel$$3.readLong();
    userProfilePrivate$$3.isAdmin = parcel$$3.readInt() == 1;
    userProfilePrivate$$3.checkinsDateRangeFrom = (Date) parcel$$3.readSerializable();
    userProfilePrivate$$3.firstName = parcel$$3.readString();
    userProfilePrivate$$3.privacyIsPublic = parcel$$3.readInt() == 1;
    userProfilePrivate$$3.checkinsLastUpdate = parcel$$3.readLong();
    userProfilePrivate$$3.customRoutesLastUpdate = parcel$$3.readLong();
    userProfilePrivate$$3.notesLastUpdate = parcel$$3.readLong();
    userProfilePrivate$$3.isShowCheckins = parcel$$3.readInt() == 1;
    userProfilePrivate$$3.cover = parcel$$3.createByteArray();
    userProfilePrivate$$3.displayName = parcel$$3.readString();
    userProfilePrivate$$3.localUpdatedAt = (Date) parcel$$3.readSerializable();
    userProfilePrivate$$3.isBlocked = parcel$$3.readInt() == 1;
    userProfilePrivate$$3.bio = parcel$$3.readString();
    userProfilePrivate$$3.photo = parcel$$3.createByteArray();
    // Any negative flag means null and consumes no long; the -1 from write lands here, while a 1
    // is followed by the id.
    userProfilePrivate$$3.id = parcel$$3.readInt() < 0
        ? null : parcel$$3.readLong();
    userProfilePrivate$$3.userName = parcel$$3.readString();
    userProfilePrivate$$3.userId = parcel$$3.readString();
    userProfilePrivate$$3.updatedAt = (Date) parcel$$3.readSerializable();
    // Mapping the key read from the parcel to the finished profile makes later references to that
    // key return this same instance.
    identityMap$$3.put(identity$$2, userProfilePrivate$$3);
    return userProfilePrivate$$3;
  }
}
