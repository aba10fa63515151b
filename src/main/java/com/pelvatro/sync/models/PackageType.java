/*
 * Carries one package between screens as a Parcelable, whether it is read from the server list or
 * from the stored user. writeToParcel writes the eleven fields in declaration order, and the
 * Parcel constructor reads them back in that same order. The two booleans travel as bytes.
 */
package com.pelvatro.sync.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document-sync package: one offered for sale (id, name, title, productId, price...), or the
 * user's own package as stored with the signed-in user (packageCode, activated).
 */
public class PackageType implements Parcelable {

    public int id;
    public String name;
    public String title;
    public String productId;
    public String period;
    public String currency;
    /**
     * price is held as a double, parcelled with writeDouble, next to a separate currency string.
     */
    public double price;
    public String description;
    public boolean active;
    public int packageCode;
    public boolean activated;

    public PackageType() {}

    /**
     * The reads must follow writeToParcel exactly, including the placement of the int, double and
     * byte fields among the strings.
     */
    protected PackageType(Parcel in) {
        id = in.readInt();
        name = in.readString();
        title = in.readString();
        productId = in.readString();
        period = in.readString();
        currency = in.readString();
        price = in.readDouble();
        description = in.readString();
        // The booleans are stored as a byte, 1 or 0; any non-zero byte reads back as true.
        active = in.readByte() != 0;
        packageCode = in.readInt();
        activated = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(productId);
        dest.writeString(period);
        dest.writeString(currency);
        dest.writeDouble(price);
        dest.writeString(description);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeInt(packageCode);
        dest.writeByte((byte) (activated ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel calls this to rebuild a PackageType, including one nested inside a User or sent as an
     * Intent extra.
     */
    public static final Creator<PackageType> CREATOR = new Creator<PackageType>() {
        @Override
        public PackageType createFromParcel(Parcel in) {
            return new PackageType(in);
        }

        @Override
        public PackageType[] newArray(int size) {
            return new PackageType[size];
        }
    };
}
