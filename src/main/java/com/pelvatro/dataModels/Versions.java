package com.pelvatro.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A version whose chapter audio can be downloaded in bulk, as listed by bible@getBooks (Gson
 * reads these field names). Parcelable: it travels as the "selected_version" extra.
 */
public class Versions implements Parcelable {

    public String table_name;
    /** The name shown for the version. */
    public String book;
    /** The size of the whole version's audio, as text. */
    public String size_in;
    public int total_verses;

    public Versions() {}

    public void setTotal_verses(int total_verses) {
        this.total_verses = total_verses;
    }

    protected Versions(Parcel in) {
        table_name = in.readString();
        book = in.readString();
        size_in = in.readString();
        total_verses = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(table_name);
        dest.writeString(book);
        dest.writeString(size_in);
        dest.writeInt(total_verses);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Versions> CREATOR = new Creator<Versions>() {
        @Override
        public Versions createFromParcel(Parcel in) {
            return new Versions(in);
        }

        @Override
        public Versions[] newArray(int size) {
            return new Versions[size];
        }
    };
}
