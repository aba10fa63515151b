package app.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.dataModels.CrossReference;
import com.pelvatro.dataModels.Note;
import com.pelvatro.dataModels.VoiceNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void userRowsKeepTheirSyncColumns() {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues note = new ContentValues();
        note.put("title", "Creation");
        note.put("note", "Light on the first day");
        note.put("dateCreated", DatabaseHelper.currentDateTime());
        note.put("note_code", "N1");
        assertTrue(helper.insertNote(db, note) > 0);
        Note stored = helper.getAllNotes(db).get(0);
        stored._uid = "srv-1";
        stored.syncStatus = 1;
        stored.userUID = "u-7";
        stored.syncDate = "2026-12-17 10:00:00";
        DatabaseHelper.updateNoteSyncState(db, stored);
        Note read = helper.getAllNotes(db).get(0);
        assertEquals("srv-1", read._uid);
        assertEquals(1, read.syncStatus);
        assertEquals("u-7", read.userUID);

        ContentValues bookmark = new ContentValues();
        bookmark.put("title", "John 3:16");
        bookmark.put("bookEnglish", "John");
        bookmark.put("bookTwi", "João");
        bookmark.put("chapterNum", 3);
        bookmark.put("verseNum", "16");
        bookmark.put("bookMarkCode", "B1");
        bookmark.put("bookMarkColor", "2");
        bookmark.put("dateCreated", DatabaseHelper.currentDateTime());
        assertTrue(helper.insertBookmark(context, db, bookmark, "2") > 0);
        Bookmark mark = helper.getAllBookmarks(db).get(0);
        mark.userUID = "u-7";
        helper.updateUserSyncValue(db, mark, 1);
        mark = helper.getAllBookmarks(db).get(0);
        assertEquals(1, mark.syncStatus);
        assertEquals("u-7", mark.userUID);
        // the colour reached the verse itself
        BibleTextModel verse = BibleDatabase.getInstance(context).getVerses("niv_english", "John", 3, "16").bibleTextModels.get(0);
        assertEquals("2", verse.bookMarkColor);

        ContentValues voice = new ContentValues();
        voice.put("title", "Psalm 23");
        voice.put("filename", "/tmp/psalm23.3gp");
        voice.put("duration", "00:00:05");
        voice.put("dateCreated", DatabaseHelper.currentDateTime());
        voice.put("voice_code", "V1");
        assertTrue(db.insert("my_voice_notes", null, voice) > 0);
        VoiceNote recording = helper.getAllVoiceNotes(db).get(0);
        recording._uid = "srv-2";
        recording.syncStatus = 1;
        DatabaseHelper.updateVoiceNoteSyncState(db, recording);
        assertEquals("srv-2", helper.getAllVoiceNotes(db).get(0)._uid);
    }

    @Test
    public void bibleReadsChaptersVerseListsAndReferences() {
        BibleDatabase bible = BibleDatabase.getInstance(context);
        assertEquals(31, bible.getChapterText("niv_english", "Genesis", 1).size());
        assertEquals(List.of(1, 2, 3), numbers(bible.getVerses("niv_english", "Genesis", 1, "1-3").bibleTextModels));
        assertEquals(List.of(1, 4), numbers(bible.getVerses("niv_portuguese", "Gênesis", 1, "1,4").bibleTextModels));
        assertEquals("3,4,5", new DatabaseHelper(context).parseVerseNumbers("3-5"));

        List<CrossReference> refs = bible.getCrossReferences("John", 3, 16, true);
        assertEquals("1 John", refs.get(0).book);
        assertTrue(refs.get(0).references.startsWith("4:"));
    }

    private static List<Integer> numbers(List<BibleTextModel> verses) {
        List<Integer> list = new ArrayList<>();
        for (BibleTextModel verse : verses) list.add(verse.verseNumber);
        return list;
    }
}
