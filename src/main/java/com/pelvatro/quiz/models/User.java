/*
 * Holds one user record and passes it between screens as a Parcelable. writeToParcel writes
 * nineteen strings and then the two PackageType objects, and the Parcel constructor reads them
 * back in the same order. The package fields nest PackageType parcels, so a change to
 * PackageType's layout also affects how users are parcelled.
 */
package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvatro.sync.models.PackageType;

/**
 * A user of the app: the signed-in user (PreferencesManager.getUser) or a quiz player.
 * token, authToken and accessToken hold the same sign-in token, and syncPackage the same package
 * as syncInfo, under the names the screens read.
 */
public class User implements Parcelable {

    public String uid;
    public String name;
    public String nickname;
    public String avatar;
    public String email;
    public String mobile;
    public String title;
    public String country;
    public String assembly;
    public String gender;
    public String church;
    public String photo;
    public String playerId;
    public String countryName;
    public String countryUid;
    public String countryFlag;
    /**
     * Each of the three token fields is parcelled separately, so all three survive the round trip.
     */
    public String token;
    public String authToken;
    public String accessToken;
    public PackageType syncInfo;
    public PackageType syncPackage;

    public User() {}

    /**
     * The read order must follow writeToParcel exactly, nineteen strings and then syncInfo and
     * syncPackage; inserting a field in only one place corrupts every later value.
     */
    protected User(Parcel in) {
        uid = in.readString();
        name = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        email = in.readString();
        mobile = in.readString();
        title = in.readString();
        country = in.readString();
        assembly = in.readString();
        gender = in.readString();
        church = in.readString();
        photo = in.readString();
        playerId = in.readString();
        countryName = in.readString();
        countryUid = in.readString();
        countryFlag = in.readString();
        token = in.readString();
        authToken = in.readString();
        accessToken = in.readString();
        // Nested PackageType values are read with their own class loader; a null written by
        // writeParcelable reads back as null.
        syncInfo = in.readParcelable(PackageType.class.getClassLoader());
        syncPackage = in.readParcelable(PackageType.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(title);
        dest.writeString(country);
        dest.writeString(assembly);
        dest.writeString(gender);
        dest.writeString(church);
        dest.writeString(photo);
        dest.writeString(playerId);
        dest.writeString(countryName);
        dest.writeString(countryUid);
        dest.writeString(countryFlag);
        dest.writeString(token);
        dest.writeString(authToken);
        dest.writeString(accessToken);
        dest.writeParcelable(syncInfo, flags);
        dest.writeParcelable(syncPackage, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
