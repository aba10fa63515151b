/*
 * Shows the media management layout with a toolbar whose up button closes the screen. When dark
 * mode is on, through the saved "darkModeKey" preference or the Constants flag, it recolors the
 * status bar, the root layout and the toolbar.
 */
package com.pelvatro;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.bible.support.PreferencesManager;

import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

public class ManageMedias extends AppCompatActivity {

    public Toolbar toolbar;
    public LinearLayout rootLayout;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_medias);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        rootLayout = findViewById(R.id.root);
        // Either source enables dark mode. The preference must hold exactly the string "true".
        if (PreferencesManager.getInstance().getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {

            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // setStatusBarColor exists only from API 21, so the status bar keeps its default color
            // on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkModeStatusBar));
            }
            rootLayout.setBackgroundColor(getResources().getColor(R.color.darkModeTwi));
            // In dark mode the toolbar takes the toolbarLight color.
            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbarLight));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the up arrow, then still passes the item to super, which decides the return
        // value.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
