package com.pelvatro.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Bible version: a row of bible_versions, or an entry of the server's version list (read by
 * Gson under these field names). tablename is the name of its verse table. Parcelable: it
 * travels as the "download_type_key" extra.
 */
public class BibleVersion implements Parcelable {

    public String title;
    public String description;
    public String tablename;
    public boolean disabled;
    public String audioAvailableMessage;
    public boolean audioavailable;
    public boolean bookdownloaded;
    public boolean isinbuiltbook;
    /** True when the table holds the local-language text (books under their local titles). */
    public boolean isLocalLang;

    public BibleVersion() {}

    protected BibleVersion(Parcel in) {
        title = in.readString();
        description = in.readString();
        tablename = in.readString();
        disabled = in.readByte() != 0;
        audioAvailableMessage = in.readString();
        audioavailable = in.readByte() != 0;
        bookdownloaded = in.readByte() != 0;
        isinbuiltbook = in.readByte() != 0;
        isLocalLang = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(tablename);
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeString(audioAvailableMessage);
        dest.writeByte((byte) (audioavailable ? 1 : 0));
        dest.writeByte((byte) (bookdownloaded ? 1 : 0));
        dest.writeByte((byte) (isinbuiltbook ? 1 : 0));
        dest.writeByte((byte) (isLocalLang ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BibleVersion> CREATOR = new Creator<BibleVersion>() {
        @Override
        public BibleVersion createFromParcel(Parcel in) {
            return new BibleVersion(in);
        }

        @Override
        public BibleVersion[] newArray(int size) {
            return new BibleVersion[size];
        }
    };
}
