/*
 * Parcelable creator that rebuilds UserProfile objects from a Parcel by handing the parcel to
 * UserProfile's Parcel constructor, and allocates typed arrays of the requested size.
 */
package net.weltedor.vaya.features.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a UserProfile passed in an intent extra.
 */
class UserProfileCreator implements Parcelable.Creator<UserProfile> {
    @Override
    public UserProfile createFromParcel(Parcel in) {
        return new UserProfile(in);
    }

    @Override
    public UserProfile[] newArray(int size) {
        return new UserProfile[size];
    }
}
