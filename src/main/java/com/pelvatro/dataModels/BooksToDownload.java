/*
 * Wraps a list of Book so the whole list can be carried as a single Parcelable. Each Book is
 * written and read through its own parcel code.
 */
package com.pelvatro.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The books chosen for a bulk audio download, passed as the "selected_books" extra.
 */
public class BooksToDownload implements Parcelable {

    public List<Book> books;

    /**
     * Stores the given list itself; later changes to it show here.
     */
    public BooksToDownload(List<Book> books) {
        this.books = books;
    }

    protected BooksToDownload(Parcel in) {
        // readTypedList fills an existing list, so one is created first; the restored list is
        // therefore an ArrayList.
        books = new ArrayList<>();
        in.readTypedList(books, Book.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Book is written through its own writeToParcel, matching the Book.CREATOR read
        // above.
        dest.writeTypedList(books);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BooksToDownload> CREATOR = new Creator<BooksToDownload>() {
        @Override
        public BooksToDownload createFromParcel(Parcel in) {
            return new BooksToDownload(in);
        }

        @Override
        public BooksToDownload[] newArray(int size) {
            return new BooksToDownload[size];
        }
    };
}
