/*
 * Pairs a string of alternative search phrases with the Book they refer to.
 */
package app.keywords;

import com.pelvatro.dataModels.Book;

public class BookSearchEntry {

    public String terms;
    public Book book;

    public BookSearchEntry(String terms, Book book){
        this.terms = terms;
        this.book = book;
    }

}
