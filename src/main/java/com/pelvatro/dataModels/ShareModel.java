package com.pelvatro.dataModels;

/**
 * A verse the reader selected by long-press, in English (isEnglish) or in the local language.
 */
public class ShareModel {

    public boolean isEnglish;
    public int versenum;
    public String verseText;
    public int bookMarkColor;
    public String bookmarkCode;

    public ShareModel(boolean isEnglish, int versenum, String verseText, int bookMarkColor, String bookmarkCode) {
        this.isEnglish = isEnglish;
        this.versenum = versenum;
        this.verseText = verseText;
        this.bookMarkColor = bookMarkColor;
        this.bookmarkCode = bookmarkCode;
    }
}
