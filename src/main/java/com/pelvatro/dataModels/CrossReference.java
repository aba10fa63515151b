package com.pelvatro.dataModels;

/**
 * A passage that a verse refers to: the book title and "chapter:verses", e.g. "4:9-10".
 */
public class CrossReference {

    public String book;
    public String references;

    public CrossReference(String book, String references) {
        this.book = book;
        this.references = references;
    }
}
