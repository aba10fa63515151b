/*
 * Hub screen that leads to the different download tasks. Each of four rows is clicked and routed
 * through onClick. Bible versions and audio rows open their download activities at once. Cross
 * references and dictionary go through showConfirmDialog, whose int type chooses the message and
 * what the positive button does. The toolbar's up button closes the screen.
 */
package com.pelvatro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

public class DownloadsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The four clickable rows. All of them share this activity as their click listener.
     */
    public RelativeLayout bibleVersionsDownloads, audioDownloads, bibleReferences, dictionary;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloads_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        bibleVersionsDownloads = findViewById(R.id.bible_versions_downloads);
        audioDownloads = findViewById(R.id.audio_downloads);
        bibleReferences = findViewById(R.id.bible_references);
        dictionary = findViewById(R.id.dictionary);

        bibleVersionsDownloads.setOnClickListener(this);
        audioDownloads.setOnClickListener(this);
        bibleReferences.setOnClickListener(this);
        dictionary.setOnClickListener(this);

    }

    /**
     * type 1 is dictionary guidance and type 2 is the cross-reference confirmation. Any other
     * value gives a dialog with an empty title and message whose Download button does nothing.
     */
    public final void showConfirmDialog(int type){
        String message = "", title = "";

        if(type == 1){
            message = "To download dictionary, open a Bible Text. On the options menu at the top right corner, click on Download Dictionary";
            title = "Guideline";
        }
        else if(type == 2){
            message = "Are you sure you want to start downloading Bible Cross Reference data?";
            title = "Confirm";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Both types label the positive button "Download". For type 1 it opens BibleReader as a
        // quick verse on the first book, chapter 1, verses 1-31, so the user can reach the menu
        // option the message describes.
        builder.setMessage(message).setPositiveButton("Download", (dialog, id) -> {
            if(type == 1) {
                Intent myWordsIntent = new Intent(this, BibleReader.class);
                // The first entry of the app's book list supplies both the English and the Twi
                // titles passed below.
                Book book = Constants.allBooks[0];
                myWordsIntent.putExtra("isQuickVerse", "yes");
                myWordsIntent.putExtra("title", book.getBookTitleEnglish());
                myWordsIntent.putExtra(Constants.bookTitleEnglishKey, book.getBookTitleEnglish());
                myWordsIntent.putExtra(Constants.bookTitleTwiKey, book.getBookTitleTwi());
                myWordsIntent.putExtra(Constants.bookChapterKey, 1);
                myWordsIntent.putExtra("verses", "1-31");
                startActivity(myWordsIntent);

            }
            else if(type == 2){
                Intent crossReferencesIntent = new Intent(this, CrossReferenceDownloadActivity.class);
                startActivity(crossReferencesIntent);
            }
        });

        // Only closes the dialog; nothing is started.
        builder.setNegativeButton("Not Now", (dialog, id) -> dialog.cancel());
        AlertDialog dialog = builder.create();
        // The title is set on the created dialog rather than on the builder, with the same visible
        // result.
        dialog.setTitle(title);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Row ids map to targets: versions and audio open activities directly; references use
        // dialog type 2 and dictionary uses type 1.
        switch (v.getId()) {
            case R.id.bible_versions_downloads:
                Intent versionsDownloadsIntent = new Intent(DownloadsActivity.this, DownloadBibleVersionActivity.class);
                startActivity(versionsDownloadsIntent);
                break;
            case R.id.audio_downloads:
                Intent audioDownloadsIntent = new Intent(DownloadsActivity.this, BulkAudioDownload.class);
                startActivity(audioDownloadsIntent);
                break;
            case R.id.bible_references:
                showConfirmDialog(2);
                break;
            case R.id.dictionary:
                showConfirmDialog(1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the up arrow. It returns true for every item without calling super, so any
        // other menu item is consumed with no action.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }

        return true;
    }


}
