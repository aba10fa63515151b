package app.bible;

import android.content.Context;

import e.k.a.a;

public class BibleDatabaseHelper extends a {
	/**
	 * Both the file name and the version are fixed and passed to the superclass constructor.
	 */
	private static final String BIBLE = "bibleDB.db";
    private static final int DATABASE_VERSION = 1;
	public BibleDatabaseHelper(Context context){
		super(context, BIBLE, null, DATABASE_VERSION);
	}


}
