/*
 * Holds static reference data for the 66 books, split into two slices, along with color and key
 * constants, mutable shared state and utility methods. Two-digit folder codes come from the book
 * table, found either by 0-based position or by a case-insensitive title match. Other helpers
 * capitalize text, Base64-encode strings and JPEG bitmaps, map a numeric string to a typeface,
 * redirect server URLs through a system property, and read the clock and OneSignal. Several public
 * static fields are not final, so any code in the process can reassign them.
 */
package com.pelvatro.dataModels;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import androidx.core.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvatro.superenglishandportuguesebible.R;

import app.util.StringUtils;
import com.onesignal.OneSignal;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Constants {

    public static boolean isDarkModeEnabled;

    /**
     * The first argument runs from 1 to 66 in array order. getBookFolderNameFromApi depends on
     * this, because it turns a matched book's bookCode back into an array index by subtracting 1.
     */
    public static final Book[] allBooks = {
            new Book(1, "Genesis", "Gênesis", 50, "Moses"),
            new Book(2, "Exodus", "Êxodo", 40, "Moses"),
            new Book(3, "Leviticus", "Levítico", 27, "Moses"),
            new Book(4, "Numbers", "Números", 36, "Moses"),
            new Book(5, "Deuteronomy", "Deuteronômio", 34, "Moses"),
            new Book(6, "Joshua", "Josué", 24, "Joshua"),
            new Book(7, "Judges", "Juízes", 21, "Samuel, Nathan, Gad"),
            new Book(8, "Ruth", "Rute", 4, "Samuel, Nathan, Gad"),
            new Book(9, "1 Samuel", "I Samuel", 31, "Samuel, Nathan, Gad"),
            new Book(10, "2 Samuel", "II Samuel", 24, "Samuel, Nathan, Gad"),
            new Book(11, "1 Kings", "I Reis", 22, "Jeremiah"),
            new Book(12, "2 Kings", "II Reis", 25, "Jeremiah"),
            new Book(13, "1 Chronicles", "I Crônicas", 29, "Ezra"),
            new Book(14, "2 Chronicles", "II Crônicas", 36, "Ezra"),
            new Book(15, "Ezra", "Esdras", 10, "Ezra"),
            new Book(16, "Nehemiah", "Neemias", 13, "Nehemiah, Ezra"),
            new Book(17, "Esther", "Ester", 10, "Mordecai"),
            new Book(18, "Job", "Jó", 42, "Moses"),
            new Book(19, "Psalms", "Salmos", 150, "David"),
            new Book(20, "Proverbs", "Provérbios", 31, "Solomon"),
            new Book(21, "Ecclesiastes", "Eclesiastes", 12, "Solomon"),
            new Book(22, "Song of Songs", "Cântico dos Cânticos", 8, "Solomon"),
            new Book(23, "Isaiah", "Isaías", 66, "Isaiah"),
            new Book(24, "Jeremiah", "Jeremias", 52, "Jeremiah"),
            new Book(25, "Lamentations", "Lamentações", 5, "Jeremiah"),
            new Book(26, "Ezekiel", "Ezequiel", 48, "Ezekiel"),
            new Book(27, "Daniel", "Daniel", 12, "Daniel"),
            new Book(28, "Hosea", "Oséias", 14, "Hosea"),
            new Book(29, "Joel", "Joel", 3, "Joel"),
            new Book(30, "Amos", "Amós", 9, "Amos"),
            new Book(31, "Obadiah", "Obadias", 1, "Obadiah"),
            new Book(32, "Jonah", "Jonas", 4, "Jonah"),
            new Book(33, "Micah", "Miquéias", 7, "Micah"),
            new Book(34, "Nahum", "Naum", 3, "Nahum"),
            new Book(35, "Habakkuk", "Habacuque", 3, "Habakkuk"),
            new Book(36, "Zephaniah", "Sofonias", 3, "Zephaniah"),
            new Book(37, "Haggai", "Ageu", 2, "Haggai"),
            new Book(38, "Zechariah", "Zacarias", 14, "Zechariah"),
            new Book(39, "Malachi", "Malaquias", 4, "Malachi"),
            new Book(40, "Matthew", "Mateus", 28, "Matthew"),
            new Book(41, "Mark", "Marcos", 16, "John Mark"),
            new Book(42, "Luke", "Lucas", 24, "Luke"),
            new Book(43, "John", "João", 21, "John, the Apostle"),
            new Book(44, "Acts", "Atos", 28, "Luke"),
            new Book(45, "Romans", "Romanos", 16, "Paul"),
            new Book(46, "1 Corinthians", "I Coríntios", 16, "Paul"),
            new Book(47, "2 Corinthians", "II Coríntios", 13, "Paul"),
            new Book(48, "Galatians", "Gálatas", 6, "Paul"),
            new Book(49, "Ephesians", "Efésios", 6, "Paul"),
            new Book(50, "Philippians", "Filipenses", 4, "Paul"),
            new Book(51, "Colossians", "Colossenses", 4, "Paul"),
            new Book(52, "1 Thessalonians", "I Tessalonicenses", 5, "Paul"),
            new Book(53, "2 Thessalonians", "II Tessalonicenses", 3, "Paul"),
            new Book(54, "1 Timothy", "I Timóteo", 6, "Paul"),
            new Book(55, "2 Timothy", "II Timóteo", 4, "Paul"),
            new Book(56, "Titus", "Tito", 3, "Paul"),
            new Book(57, "Philemon", "Filemom", 1, "Paul"),
            new Book(58, "Hebrews", "Hebreus", 13, "Paul, Luke, Barnabas, Apollos"),
            new Book(59, "James", "Tiago", 5, "James"),
            new Book(60, "1 Peter", "I Pedro", 5, "Peter"),
            new Book(61, "2 Peter", "II Pedro", 3, "Peter"),
            new Book(62, "1 John", "I João", 5, "John, the Apostle"),
            new Book(63, "2 John", "II João", 1, "John, the Apostle"),
            new Book(64, "3 John", "III João", 1, "John, the Apostle"),
            new Book(65, "Jude", "Judas", 1, "Jude"),
            new Book(66, "Revelation", "Apocalipse", 22, "John, the Apostle")
    };

    /**
     * Index 39 splits the table into the first 39 entries (Genesis to Malachi) and the remaining
     * 27 (Matthew to Revelation). Arrays.copyOfRange copies only the array, so all three arrays
     * share the same Book objects.
     */
    public static final Book[] oldBooks = Arrays.copyOfRange(allBooks, 0, 39);
    public static final Book[] newBooks = Arrays.copyOfRange(allBooks, 39, allBooks.length);

    /**
     * There are 19 color resources but 66 books, so any per-book lookup must wrap or bound its
     * index.
     */
    public static final int[] bookColors = {
            R.color.book_1, R.color.book_2, R.color.book_3, R.color.book_4, R.color.book_5, R.color.book_6, R.color.book_7, R.color.book_8, R.color.book_9, R.color.book_10,
            R.color.book_11, R.color.book_12, R.color.book_13, R.color.book_14, R.color.book_15, R.color.book_16, R.color.book_17, R.color.book_18, R.color.book_19
    };
    public static String audiosFolderName = "audios";
    public static String bookTitleEnglishKey = "bookTitleEnglishKey";
    public static String bookTitleTwiKey = "bookTitleTwiKey";
    public static String bookChapterKey = "bookChapterKey";
    public static String numberOfChaptersKey = "numberOfChaptersKey";
    /**
     * These are mutable process-wide values with no synchronization, and they start as empty or
     * zero until something assigns them.
     */
    public static String BookTitleEnglish = "";
    public static String BookTitleTwi = "";
    public static int BookNumberOfChapters = 0;
    public static String YES = "yes";
    public static int englishHeight;


    /**
     * Uppercases the first letter at the start and after each whitespace run and leaves every
     * other character as it is. A non-letter does not clear the pending flag, so "a  (b" becomes
     * "A  (B", while "o'neil" becomes "O'neil". Null or empty input is returned unchanged. Each
     * character is concatenated onto a new String, so the cost grows quadratically with length.
     */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) return text;

        boolean capitalizeNext = true;
        String toReturn = "";
        char[] chars = text.toCharArray();

        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                toReturn = StringUtils.builderOf(toReturn).append(Character.toUpperCase(c)).toString();
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            toReturn += c;
        }

        return toReturn;
    }

    /**
     * Unlike capitalize, this lowercases the rest of each word, so "hELLO wORLD" becomes "Hello
     * World", and it joins the words with single spaces. Splitting is on one whitespace character
     * at a time, so every piece must be non-empty: an empty string or two adjacent whitespace
     * characters produce an empty piece, and substring(0, 1) then cannot be taken.
     */
    public static String capitalizeWord(String text) {
        String[] words = text.split("\\s");

        String toReturn = "";

        for (String word : words) {
            String firstLetter = word.substring(0, 1);      // Get first letter
            String remainingLetters = word.substring(1);    // Get remaining letters

            toReturn = (StringUtils.builderOf(toReturn).append(firstLetter.toUpperCase()).append(remainingLetters.toLowerCase()).append(" ").toString());
        }
        return toReturn.trim();
    }

    /**
     * This encodes the bytes of the string itself in the platform default charset. Base64.DEFAULT
     * wraps the output with line breaks and ends it with a newline.
     */
    public static String convertStringToBase64(String imageName) {
        String convertedImage;
        byte[] data = imageName.getBytes();
        convertedImage = Base64.encodeToString(data, Base64.DEFAULT);
        return convertedImage;
    }

    public static String getApiUrl() {
        // The fixed base goes through serverUrl, so the "bible.server" property can redirect every
        // API call without changing this literal.
        String apiUrl = serverUrl("https://api-host.example/job_api/");

        return apiUrl;
    }

    /**
     * The one server-address setting: the given URL unchanged, unless the system property
     * "bible.server" (e.g. "http://127.0.0.1:8089") is set, in which case it replaces the scheme,
     * host and port and the path and query are kept.
     */
    public static String serverUrl(String givenUrl) {
        String server = System.getProperty("bible.server");
        if (server == null || server.isEmpty() || givenUrl == null) return givenUrl;
        // A trailing slash is dropped because the kept remainder begins with '/', and keeping both
        // would double it.
        if (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        int hostStart = givenUrl.indexOf("://");
        // A URL without "://" has no host part to replace, so it is returned as given.
        if (hostStart < 0) return givenUrl;
        int pathStart = hostStart + 3;
        while (pathStart < givenUrl.length() && "/?#".indexOf(givenUrl.charAt(pathStart)) < 0) pathStart++;
        return server + givenUrl.substring(pathStart);
    }

    public static String getBase64FromBitmap(Bitmap bitmap) {
        String encodedImage;

        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // JPEG at quality 100 keeps as much detail as this format allows but drops any
        // transparency. The Base64 text is line-wrapped as in convertStringToBase64.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);

        byte[] b = byteArrayBitmapStream.toByteArray();
        encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

        return encodedImage;
    }

    /**
     * book is a 0-based array index. The code pads values below 10 with a leading zero, so index 0
     * (code 1) gives "01" and index 39 (code 40) gives "40". A negative or too-large index is
     * caught and gives "".
     */
    public static String getBookFolderName(int book) {
        String bookCode = "";
        try {
            bookCode = allBooks[book].bookCode < 10 ? "0" + allBooks[book].bookCode : String.valueOf(allBooks[book].bookCode);
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        return bookCode;
    }

    /**
     * Returns the first entry whose English title, or bookTitleYoruba title when isTwi is true,
     * equals bookName ignoring case in the default locale. For example, "GENESIS" gives "01". No
     * match gives "".
     */
    public static String getBookFolderNameFromApi(String bookName, boolean isTwi) {
        String bookCode = "";

        for (Book book : allBooks) {
            String title = isTwi ? book.bookTitleYoruba : book.bookTitleEnglish;

            if (title.toLowerCase().equals(bookName.toLowerCase())) {
                bookCode = getBookFolderName(book.bookCode - 1);
                break;
            }
        }

        return bookCode;
    }

    /**
     * "0" gives a system light sans-serif, and "1" through "10" each load one bundled font
     * resource. Any other string, or a resource that fails to load with NotFoundException, leaves
     * Typeface.DEFAULT as the result.
     */
    public static Typeface getFont(Context context, String fontNo) {
        Typeface typeface = Typeface.DEFAULT;
        try {
            if (fontNo.equals("0")) {
                typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
            } else if (fontNo.equals("1")) {
                typeface = ResourcesCompat.getFont(context, R.font.old_standard_tt);
            } else if (fontNo.equals("2")) {
                typeface = ResourcesCompat.getFont(context, R.font.alegreya_bold);
            } else if (fontNo.equals("3")) {
                typeface = ResourcesCompat.getFont(context, R.font.caveat_bold);
            } else if (fontNo.equals("4")) {
                typeface = ResourcesCompat.getFont(context, R.font.kalam_bold);
            } else if (fontNo.equals("5")) {
                typeface = ResourcesCompat.getFont(context, R.font.pirata_one);
            } else if (fontNo.equals("6")) {
                typeface = ResourcesCompat.getFont(context, R.font.arapey);
            } else if (fontNo.equals("7")) {
                typeface = ResourcesCompat.getFont(context, R.font.handlee);
            } else if (fontNo.equals("8")) {
                typeface = ResourcesCompat.getFont(context, R.font.pontano_sans);
            } else if (fontNo.equals("9")) {
                typeface = ResourcesCompat.getFont(context, R.font.philosopher_bold);
            } else if (fontNo.equals("10")) {
                typeface = ResourcesCompat.getFont(context, R.font.marck_script);
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return typeface;
    }

    public static String getPlayerId() {
        // This queries OneSignal's current subscription state on every call, and nothing is cached
        // here.
        return OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
    }

    /**
     * Returns true only when every entry has a non-empty bookmarkCode, and it stops at the first
     * empty one. An empty list therefore returns true.
     */
    public static boolean hasBookMark(List<BibleTextModel> bibleText) {
        for (BibleTextModel story : bibleText) {
            if (story.bookmarkCode.equals(""))
                return false;
        }

        return true;
    }

    /**
     * Uses device-local time. Hours 0–5 and 19–23 count as night, so 05:59 is night, 06:00 is day
     * and 19:00 is night again.
     */
    public static boolean isNight() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour <= 5 || hour >= 19;
    }

}
