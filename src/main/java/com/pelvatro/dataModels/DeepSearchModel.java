/*
 * Holds one deep-search hit: the book, the chapter and verse numbers that locate it, and the
 * verse's text, all set once by the constructor.
 */
package com.pelvatro.dataModels;

/**
 * One verse found by the deep search.
 */
public class DeepSearchModel {

    public String book;
    public int chapterNumber;
    public int verseNumber;
    public String verseText;

    public DeepSearchModel(String book, int chapterNumber, int verseNumber, String verseText) {
        this.book = book;
        this.chapterNumber = chapterNumber;
        this.verseNumber = verseNumber;
        this.verseText = verseText;
    }
}
