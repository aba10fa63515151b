package com.pelvatro.quiz.components.views;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

/**
 * Base of the app's full screens: the status-bar and navigation-bar setup they share.
 */
public class BaseView extends AppCompatActivity {

    /**
     * Gives the status bar a solid colour: the dark-mode one when dark mode is on, else the
     * theme's primary dark colour.
     */
    public void setStatus() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,
                Constants.isDarkModeEnabled ? R.color.darkModeStatusBar : R.color.colorPrimaryDark));
    }

    /**
     * Hides the system navigation bar; a swipe from the edge shows it for a moment.
     */
    public void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
