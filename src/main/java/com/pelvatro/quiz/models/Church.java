/*
 * Holds a church's uid and name, passed between screens as a Parcelable that writes and reads the
 * two strings in the same order.
 */
package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A church the user can belong to, as listed by churches@getChurches.
 */
public class Church implements Parcelable {

    public String uid;
    public String name;

    public Church() {
    }

    /**
     * The order is uid then name, the same as writeToParcel.
     */
    protected Church(Parcel in) {
        uid = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Church> CREATOR = new Creator<Church>() {
        @Override
        public Church createFromParcel(Parcel in) {
            return new Church(in);
        }

        @Override
        public Church[] newArray(int size) {
            return new Church[size];
        }
    };
}
