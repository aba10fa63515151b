/*
 * Reads a book name and a chapter reference from the intent and shows the reference in a toast. A
 * range such as "3:16-18" is split into chapter 3 and verses 16 and 18 as integers.
 */
package com.pelvatro;

import android.os.Bundle;
import android.widget.Toast;

import com.pelvatro.superenglishandportuguesebible.R;

import androidx.appcompat.app.AppCompatActivity;

public class SearchResults extends AppCompatActivity {

    public Bundle extras;
    public String chapter = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_results_layout);

        extras = getIntent().getExtras();
        String book = "";
        if (extras != null) {

            if (extras.containsKey("book")) {
                book = extras.getString("book");
                // chapter is read only when "book" is present; otherwise it stays empty and
                // neither branch below runs.
                chapter = extras.getString("chapter");
            }
        }

        Toast.makeText(this, chapter, Toast.LENGTH_LONG).show();
        if (chapter.contains("-")) {
            try {
                // Reference of the form "chapter:verse1-verse2"
                String[] chapterAndVerses = chapter.split(":");
                String[] verseRange = chapterAndVerses[1].split("-");
                int verse1 = Integer.parseInt(verseRange[0]);
                int verse2 = Integer.parseInt(verseRange[1]);
                // This local int shadows the String field inside the try block.
                int chapter = Integer.parseInt(chapterAndVerses[0]);


            } catch (NumberFormatException numberFormatException) {
                numberFormatException.printStackTrace();
            }

        } else if (chapter.contains(",")) {
        }

    }
}
