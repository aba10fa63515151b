package com.pelvatro.dataModels;

import java.util.List;

/**
 * The verses a lookup returned. isFound is true when at least one of them has text.
 */
public class BookMarkFetchModel {

    public boolean isFound;
    public List<BibleTextModel> bibleTextModels;

    public BookMarkFetchModel(boolean isFound, List<BibleTextModel> bibleTextModels) {
        this.isFound = isFound;
        this.bibleTextModels = bibleTextModels;
    }
}
