/*
 * Carries one challenge between screens as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor reads them back in exactly that order: nine strings, two
 * ints, then a byte for sentByMe. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One quiz challenge between two players. The challenger sent it and the challenged received it;
 * the opponent fields name the other player as seen by the signed-in user.
 */
public class Challenge implements Parcelable {

    public String uid;
    public String opponentUid;
    public String opponentName;
    public String opponentAvatar;
    public String challengerUid;
    public String challengerName;
    public String challengerAvatar;
    public String challengedUid;
    public String challengedName;
    /**
     * These count answers given by the challenger and by the challenged player.
     */
    public int challengerAnswered;
    public int challengedAnswered;
    public boolean sentByMe;

    public Challenge() {
    }

    /**
     * The reads must match the write order in writeToParcel field for field; a field added to one
     * and not the other shifts every value after it.
     */
    protected Challenge(Parcel in) {
        uid = in.readString();
        opponentUid = in.readString();
        opponentName = in.readString();
        opponentAvatar = in.readString();
        challengerUid = in.readString();
        challengerName = in.readString();
        challengerAvatar = in.readString();
        challengedUid = in.readString();
        challengedName = in.readString();
        challengerAnswered = in.readInt();
        challengedAnswered = in.readInt();
        // The boolean is stored as a byte, so any non-zero byte reads back as true.
        sentByMe = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(opponentUid);
        dest.writeString(opponentName);
        dest.writeString(opponentAvatar);
        dest.writeString(challengerUid);
        dest.writeString(challengerName);
        dest.writeString(challengerAvatar);
        dest.writeString(challengedUid);
        dest.writeString(challengedName);
        dest.writeInt(challengerAnswered);
        dest.writeInt(challengedAnswered);
        dest.writeByte((byte) (sentByMe ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild a Challenge, or an array of them, from parcelled data.
     */
    public static final Creator<Challenge> CREATOR = new Creator<Challenge>() {
        @Override
        public Challenge createFromParcel(Parcel in) {
            return new Challenge(in);
        }

        @Override
        public Challenge[] newArray(int size) {
            return new Challenge[size];
        }
    };
}
