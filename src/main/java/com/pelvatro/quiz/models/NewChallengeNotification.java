/*
 * Pairs the sender with the challenge so both can travel in one Parcelable. Each is written as a
 * nested Parcelable and rebuilt through its own class's CREATOR.
 */
package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A challenge received from another player: the challenge itself and the player who sent it.
 */
public class NewChallengeNotification implements Parcelable {

    public User opponent;
    public Challenge challenge;

    public NewChallengeNotification() {
    }

    protected NewChallengeNotification(Parcel in) {
        // The class loader of each model is passed so Parcel can find its CREATOR; a field written
        // as null reads back as null.
        opponent = in.readParcelable(User.class.getClassLoader());
        challenge = in.readParcelable(Challenge.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order opponent then challenge must match the constructor's read order.
        dest.writeParcelable(opponent, flags);
        dest.writeParcelable(challenge, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewChallengeNotification> CREATOR = new Creator<NewChallengeNotification>() {
        @Override
        public NewChallengeNotification createFromParcel(Parcel in) {
            return new NewChallengeNotification(in);
        }

        @Override
        public NewChallengeNotification[] newArray(int size) {
            return new NewChallengeNotification[size];
        }
    };
}
