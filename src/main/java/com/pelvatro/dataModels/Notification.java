/*
 * Carries one app notification row and lets it pass between screens as a Parcel: writeToParcel
 * flattens the fields, and CREATOR rebuilds them through the Parcel constructor.
 */
package com.pelvatro.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of app_notifications. Parcelable: the list hands it to the detail screen as
 * "notification_key".
 */
public class Notification implements Parcelable {

    public int id;
    public String code;
    public String title;
    public String description;
    public String imageurl;
    public String buttontext;
    public String playstoreurl;
    public String appstoreurl;
    public String timestamp;
    public int viewed;

    public Notification() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them, ints and strings alike;
     * reordering or adding a field on one side only would shift every later value into the wrong
     * field.
     */
    protected Notification(Parcel in) {
        id = in.readInt();
        code = in.readString();
        title = in.readString();
        description = in.readString();
        imageurl = in.readString();
        buttontext = in.readString();
        playstoreurl = in.readString();
        appstoreurl = in.readString();
        timestamp = in.readString();
        viewed = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageurl);
        dest.writeString(buttontext);
        dest.writeString(playstoreurl);
        dest.writeString(appstoreurl);
        dest.writeString(timestamp);
        dest.writeInt(viewed);
    }

    @Override
    public int describeContents() {
        // Zero, because none of the fields is a file descriptor or other special object.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild the object; newArray only makes an empty
     * array of the given size.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
