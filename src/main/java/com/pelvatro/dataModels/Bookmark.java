/*
 * Holds one bookmark as public fields with no logic. The full constructor copies its thirteen
 * arguments unchanged. The empty one leaves every field at 0 or null for the caller to fill.
 */
package com.pelvatro.dataModels;

/**
 * A row of my_bookmarks. Gson sends it to the server for sync under these field names.
 */
public class Bookmark {

    public int id;
    public String bookmarkCode;
    public String title;
    public String bookEnglish;
    public String bookTwi;
    public int chapterNumber;
    /** As the user typed them: "16", "16-18" or "1,4,7". */
    public String verseNumbers;
    public String dateCreated;
    public String bookmarkColor;
    public String _uid;
    public int syncStatus;
    public String userUID;
    public String syncDate;

    /**
     * Every field stays at its Java default, 0 or null, until set.
     */
    public Bookmark() {}

    /**
     * The arguments are stored with no checks, so null strings are kept as null.
     */
    public Bookmark(int id, String bookmarkCode, String title, String bookEnglish, String bookTwi, int chapterNumber,
                    String verseNumbers, String dateCreated, String bookmarkColor, String _uid, int syncStatus,
                    String userUID, String syncDate) {
        this.id = id;
        this.bookmarkCode = bookmarkCode;
        this.title = title;
        this.bookEnglish = bookEnglish;
        this.bookTwi = bookTwi;
        this.chapterNumber = chapterNumber;
        this.verseNumbers = verseNumbers;
        this.dateCreated = dateCreated;
        this.bookmarkColor = bookmarkColor;
        this._uid = _uid;
        this.syncStatus = syncStatus;
        this.userUID = userUID;
        this.syncDate = syncDate;
    }
}
