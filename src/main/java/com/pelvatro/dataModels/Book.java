/*
 * Holds one book's code, English and local titles, chapter count and author, plus a selection
 * flag. The flag is not a constructor argument, so it starts false. The parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so a field added to one must be added
 * to the other in the same position.
 */
package com.pelvatro.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One book of the Bible. bookTitleYoruba holds the local-language (Portuguese) title. Parcelable
 * because BooksToDownload carries a list of books between screens.
 */
public class Book implements Parcelable {

    public int bookCode;
    public String bookTitleEnglish;
    public String bookTitleYoruba;
    public int numberOfChapters;
    public String bookAuthor;
    /** Ticked in the book check-list of the bulk audio download. */
    public boolean isBookSelected;

    /**
     * isBookSelected is left false here; only the parcel constructor can restore it as true.
     */
    public Book(int bookCode, String bookTitleEnglish, String bookTitleYoruba, int numberOfChapters, String bookAuthor) {
        this.bookCode = bookCode;
        this.bookTitleEnglish = bookTitleEnglish;
        this.bookTitleYoruba = bookTitleYoruba;
        this.numberOfChapters = numberOfChapters;
        this.bookAuthor = bookAuthor;
    }

    public String getBookTitleEnglish() {
        return bookTitleEnglish;
    }

    /** The local-language title. */
    public String getBookTitleTwi() {
        return bookTitleYoruba;
    }

    /**
     * Order is int, string, string, int, string, then one byte for the flag. Any mismatch with
     * writeToParcel shifts every later field.
     */
    protected Book(Parcel in) {
        bookCode = in.readInt();
        bookTitleEnglish = in.readString();
        bookTitleYoruba = in.readString();
        numberOfChapters = in.readInt();
        bookAuthor = in.readString();
        isBookSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookCode);
        dest.writeString(bookTitleEnglish);
        dest.writeString(bookTitleYoruba);
        dest.writeInt(numberOfChapters);
        dest.writeString(bookAuthor);
        // The boolean travels as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isBookSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };
}
