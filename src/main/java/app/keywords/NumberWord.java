/*
 * Holds one number with its word form and a pattern string of alternative phrases separated by
 * '|'.
 */
package app.keywords;

public class NumberWord {

    public int number;
    public String word;
    public String pattern;

    public NumberWord (int number, String word, String pattern){
        this.number = number;
        this.word = word;
        this.pattern = pattern;
    }

}
