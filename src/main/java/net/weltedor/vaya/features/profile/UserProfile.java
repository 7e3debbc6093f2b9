/*
 * Holds one profile parsed from the service's JSON and can travel between screens in a Parcel.
 * Missing JSON keys get defaults: "NULL" for email and avatar, "" for the text fields. The changed
 * flag starts false. Setters OR into changed, so once any value has differed the flag stays set,
 * even if the old value is put back.
 */
package net.weltedor.vaya.features.profile;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The user's profile as the profile service sends it. The text "NULL" marks an unset email or
 * avatar. Every setter that changes a value marks the profile as changed.
 */
public class UserProfile implements Parcelable {
    private String name;
    private String email;
    private String avatar;
    private String number;
    private boolean numberShared;
    private String gender;
    private String birthDate;
    private boolean changed;

    public static final Parcelable.Creator<UserProfile> CREATOR = new UserProfileCreator();

    public UserProfile(JSONObject json) {
        name = json.optString("name", "");
        email = json.optString("email", "NULL");
        avatar = json.optString("avatar", "NULL");
        number = json.optString("number", "");
        numberShared = json.optBoolean("share", false);
        gender = json.optString("gender", "");
        birthDate = json.optString("birth", "");
    }

    /**
     * Fields are read in the order writeToParcel writes them, so a change to one needs the same
     * change to the other.
     */
    UserProfile(Parcel in) {
        name = in.readString();
        email = in.readString();
        avatar = in.readString();
        number = in.readString();
        numberShared = in.readInt() != 0;
        gender = in.readString();
        birthDate = in.readString();
        // The changed flag travels too, so edits made in DetailsActivity still count after the
        // result comes back.
        changed = in.readInt() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        changed |= !name.equals(this.name);
        this.name = name;
    }

    /**
     * The email, or "" while it is unset.
     */
    public String getEmail() {
        return "NULL".equals(email) ? "" : email;
    }

    /**
     * Returns "NULL" as the service sent it, unlike getEmail.
     */
    public String getRawEmail() {
        return email;
    }

    public void setEmail(String email) {
        // The comparison uses getEmail, so setting "" on an unset "NULL" email is no change, while
        // any non-empty text is a change.
        changed |= !email.equals(getEmail());
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNumber() {
        return number;
    }

    public boolean isNumberShared() {
        return numberShared;
    }

    public void setNumberShared(boolean numberShared) {
        changed |= numberShared != this.numberShared;
        this.numberShared = numberShared;
    }

    /**
     * "m", "f", or "" when not given.
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        // Changing gender "" to "m" and back to "" still leaves changed true.
        changed |= !gender.equals(this.gender);
        this.gender = gender;
    }

    /**
     * year-month-day, or "" when not given.
     */
    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        changed |= !birthDate.equals(this.birthDate);
        this.birthDate = birthDate;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(email);
        out.writeString(avatar);
        out.writeString(number);
        out.writeInt(numberShared ? 1 : 0);
        out.writeString(gender);
        out.writeString(birthDate);
        out.writeInt(changed ? 1 : 0);
    }
}
