/*
 * Holds the four string fields of a room. A room is built from a server JSON object by fromJson,
 * or from a Parcel when it crosses activities as an intent extra. The parcel constructor reads the
 * fields in the same order writeToParcel writes them: uid, name, description, join code. Changing
 * one order without the other would shift values between fields.
 */
package com.pelvatro.video_conferencing.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A Bible study room (a conference group). It travels between the screens as the "room" extra.
 */
public class Room implements Parcelable {

    public String groupUID;
    public String groupName;
    public String groupDescription;
    public String groupJoinCode;

    public Room() {
    }

    /**
     * A room of a server reply: {group_uid, group_name, group_description, group_joining_code}.
     */
    public static Room fromJson(JSONObject item) {
        Room room = new Room();
        // optString returns an empty string for an absent key, so rooms parsed here never hold
        // null fields.
        room.groupUID = item.optString("group_uid");
        room.groupName = item.optString("group_name");
        room.groupDescription = item.optString("group_description");
        // The JSON key is group_joining_code, which differs from the field's name.
        room.groupJoinCode = item.optString("group_joining_code");
        return room;
    }

    protected Room(Parcel in) {
        groupUID = in.readString();
        groupName = in.readString();
        groupDescription = in.readString();
        groupJoinCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupUID);
        dest.writeString(groupName);
        dest.writeString(groupDescription);
        dest.writeString(groupJoinCode);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor, so there is no special
        // content to flag.
        return 0;
    }

    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
