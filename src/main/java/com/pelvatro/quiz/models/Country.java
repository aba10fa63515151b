/*
 * Holds a country's uid, name and flag, passed between screens as a Parcelable. writeToParcel and
 * the Parcel constructor handle the three strings in the same order.
 */
package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country as listed by countriesprocessor@getCountries (COUNTRY_UID, COUNTRY_NAME,
 * COUNTRY_FLAG, the keys a stored user's country_info carries).
 */
public class Country implements Parcelable {

    public String uid;
    public String name;
    public String flag;

    public Country() {
    }

    /**
     * The read order uid, name, flag must match writeToParcel.
     */
    protected Country(Parcel in) {
        uid = in.readString();
        name = in.readString();
        flag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
