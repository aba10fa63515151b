/*
 * Opens the bundled bibleDB.db asset database at schema version 1 through SQLiteAssetHelper, using
 * the default cursor factory.
 */
package app.bible;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class BibleDatabaseHelper extends SQLiteAssetHelper {
	private static final String BIBLE = "bibleDB.db";
    private static final int DATABASE_VERSION = 1;
	public BibleDatabaseHelper(Context context){
		super(context, BIBLE, null, DATABASE_VERSION);
	}


}
