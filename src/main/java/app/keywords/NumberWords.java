/*
 * Lists the numbers 1 to 10 in ascending order, so position i holds number i + 1, each with its
 * word and pattern.
 */
package app.keywords;

public class NumberWords {

    public static NumberWord[] numbers = {
            new NumberWord(1, "one", "bako|barca|biko|barco|valco"),
            new NumberWord(2, "two", "piano|ebony"),
            new NumberWord(3, "three", "mensah"),
            new NumberWord(4, "four", "annan"),
            new NumberWord(5, "five", "enugu"),
            new NumberWord(6, "six", "insiya"),
            new NumberWord(7, "seven", "in sun"),
            new NumberWord(8, "eight", "ok|waakye"),
            new NumberWord(9, "nine", "hong kong|engro|uncle|crown|ankara|farm crown"),
            new NumberWord(10, "ten", "ado"),
    };

    /**
     * Returns the shared array itself, so any change a caller makes is seen by every user.
     */
    public static NumberWord[] getNumbers() {
        return numbers;
    }
}
