package com.pelvatro.dataModels;

import java.util.List;

/**
 * One verse row of a verse table. bookMarkColor and bookmarkCode are never null: "" means no
 * bookmark.
 */
public class BibleTextModel {

    public String bookmarkCode;
    public String book;
    public int chapterNumber;
    public int verseNumber;
    public String verseText;
    public String audio1Url;
    public String audio2Url;
    public String bookMarkColor;
    /** The section heading shown above the verse ("" for none). */
    public String title;
    public List<CrossReference> crossReferences;

    public BibleTextModel(String bookMarkCode, String book, int chapternum, int versenum, String verse,
                          String audio1Url, String audio2Url, String bookMarkColor, String titles,
                          List<CrossReference> crossReferences) {
        this.bookmarkCode = bookMarkCode == null ? "" : bookMarkCode;
        this.book = book;
        this.chapterNumber = chapternum;
        this.verseNumber = versenum;
        this.verseText = verse;
        this.audio1Url = audio1Url;
        this.audio2Url = audio2Url;
        this.bookMarkColor = bookMarkColor == null ? "" : bookMarkColor;
        this.title = titles;
        this.crossReferences = crossReferences;
    }
}
