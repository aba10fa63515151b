/*
 * Shows one notification passed in the launching intent: its title, HTML description, timestamp,
 * an optional image and an optional store button, and it can be shared as text. Two kinds of ad
 * run alongside it. An interstitial, once loaded, is shown in place of leaving the screen by back
 * or home. A native ad in adContainer is replaced every 70 seconds while the screen is visible.
 * That refresh is a loop: onLoad starts a timer, the timer's onFinish reloads the ad, and the next
 * onLoad starts a new timer; onPause, onDestroy and the isVisible flag break the loop. Dark-mode
 * colours are applied in onResume.
 */
package com.pelvatro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.callbacks.AdDismissListener;
import app.callbacks.InterstitialLoadListener;
import app.bible.support.PreferencesManager;

import com.bumptech.glide.Glide;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

import app.util.AdHelper;

import java.util.Objects;

public class NotificationDetailsActivity extends AppCompatActivity implements Config.OnNativeAdLoaded {
    /**
     * Null until an interstitial has loaded; onBackPressed and the home branch of
     * onOptionsItemSelected choose their path on it.
     */
    public InterstitialAd mInterstitialAd;
    public PreferencesManager preferences;
    public Resources resources;
    /**
     * Null when the intent carries no "notification_key" extra; sharing then does nothing and the
     * action button is never wired.
     */
    public Notification notification;
    public TextView titleView, descriptionView, dateView;
    public FrameLayout adContainer;
    /**
     * The native ad currently shown, kept so the refresh timer and onDestroy can destroy it before
     * it is replaced or the screen ends.
     */
    public NativeAd nativeAd;
    /**
     * At most one refresh timer exists at a time; onPause and onDestroy cancel it and set it to
     * null.
     */
    public CountDownTimer adRefreshTimer;
    /**
     * Gates both creating a refresh timer and reloading when one finishes; false between onPause
     * and onResume and after onDestroy.
     */
    public boolean isVisible = true;
    public Toolbar toolbar;

    public boolean darkMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_details_layout);
        toolbar = findViewById(R.id.notification_details_appbar);
        setSupportActionBar(toolbar);
        resources = getResources();
        preferences = PreferencesManager.getInstance();

        // InterstitialLoadListener stores the loaded ad in mInterstitialAd. While it stays null, back
        // and home close the screen directly.
        InterstitialAd.load(NotificationDetailsActivity.this, getResources().getString(R.string.interstitial_add_unit_id), MyApplication.buildAdRequest(), new InterstitialLoadListener(this, new AdDismissListener(NotificationDetailsActivity.this)));

        // Enables the up arrow, whose clicks reach onOptionsItemSelected as android.R.id.home.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        adContainer = findViewById(R.id.template_ad);
        // Computed once here from the stored preference string or the shared Constants flag; the
        // reloads in startAdRefreshTimer reuse this value, so they do not see a later dark-mode
        // change until onCreate runs again.
        darkMode = preferences.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled;
        // The activity is passed as the Config.OnNativeAdLoaded listener, so a successful load
        // arrives in onLoad, which starts the refresh timer.
        AdHelper.loadNativeAd(this, adContainer, null, null, darkMode, false, this, NotificationDetailsActivity.class);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("notification_key")) {
                // NotificationsActivity uses the same key when a row is tapped, so the Parcelable
                // written there is read back here.
                notification = extras.getParcelable("notification_key");

                titleView = findViewById(R.id.title);
                descriptionView = findViewById(R.id.description);
                dateView = findViewById(R.id.date);

                titleView.setText(notification.title);
                // The description is HTML and is rendered as styled text; the title and timestamp
                // are shown as stored.
                descriptionView.setText(Html.fromHtml(notification.description));
                dateView.setText(notification.timestamp);

                // A blank or missing URL skips Glide, and the image view keeps whatever the layout
                // gives it.
                if (notification.imageurl != null && !notification.imageurl.trim().isEmpty()) {
                    ImageView imageView = findViewById(R.id.image);
                    Glide.with(this).load(Uri.parse(notification.imageurl)).into(imageView);
                }

                // The action button stays hidden unless at least one store URL is non-empty. The
                // click opens playstoreurl, or appstoreurl when playstoreurl is empty.
                if (!notification.appstoreurl.isEmpty() || !notification.playstoreurl.isEmpty()) {
                    Button btn = findViewById(R.id.action_button);
                    btn.setVisibility(View.VISIBLE);
                    btn.setText(notification.buttontext);
                    btn.setOnClickListener(this::openPlayStore);
                }
            }
        }

    }

    /**
     * Opens the chosen store URL with ACTION_VIEW; if no installed app can handle it, the
     * ActivityNotFoundException is only printed and the screen stays as it is.
     */
    public void openPlayStore(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notification.playstoreurl.isEmpty() ? notification.appstoreurl : notification.playstoreurl)));
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While an interstitial is loaded, back shows it instead of closing, and
        // super.onBackPressed is not called on this path.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(NotificationDetailsActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the btn_share item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.notification_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Home mirrors back: the interstitial is shown and the event consumed, or, with no ad
            // loaded, the screen finishes.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(NotificationDetailsActivity.this);
                return true;
            } else {
                this.finish();
                return super.onOptionsItemSelected(item);
            }
        }

        if (item.getItemId() == R.id.btn_share) {
            if (notification != null) {
                // The text is the title between asterisks, a blank line and the description as
                // plain text. For example, title "Hope" yields "*Hope* \n\n" followed by the
                // description text, then a blank line and the download message.
                String textToShare = "*" + notification.title + "* \n\n" + Html.fromHtml(notification.description).toString();
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Super Bible Messages");
                    textToShare += "\n\n";
                    String shareMessage = "Download Super Bible below. " + "\n\n"
                            + " https://play.google.com/store/apps/details?id=com.pelvatro.superenglishandportuguesebible" + "\n\n";

                    textToShare += shareMessage;
                    intent.putExtra(Intent.EXTRA_TEXT, textToShare);
                    // The chooser lets the user pick the target app; any exception thrown while
                    // building or starting it is caught and dropped.
                    startActivity(Intent.createChooser(intent, "Choose App To Share"));
                } catch (Exception e) {
                }
            }
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Destroys the ad and stops the timer before the activity ends; clearing isVisible also
        // keeps startAdRefreshTimer from creating a timer if onLoad arrives afterwards.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (adRefreshTimer != null) {
            adRefreshTimer.cancel();
            adRefreshTimer = null;
        }
        isVisible = false;
        super.onDestroy();
    }

    @Override
    public void onLoad(NativeAd nativeAd) {
        // Called for each native ad AdHelper loads; storing it lets the next refresh or onDestroy
        // destroy it.
        this.nativeAd = nativeAd;
        startAdRefreshTimer();
    }

    // Reloads the native ad after 70 seconds while the screen is visible. A timer still running
    // (from onResume or the previous ad) is cancelled first, so only one runs.
    public final void startAdRefreshTimer() {
        if (adRefreshTimer != null) adRefreshTimer.cancel();
        if (isVisible) {
            // 70000 ms in total with 1000 ms ticks, and only onFinish does work. An ad that lands
            // at 0 s is therefore replaced at about 70 s, and its successor's timer runs from the
            // moment that next load lands.
            adRefreshTimer = new CountDownTimer(70000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // The old ad is destroyed even when the screen is hidden; in that case no
                    // replacement is requested here.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    if (isVisible) {
                        // The timer has already finished, so cancelling only clears the reference;
                        // the next timer comes from onLoad once the new ad arrives.
                        NotificationDetailsActivity.this.adRefreshTimer.cancel();
                        adRefreshTimer = null;
                        AdHelper.loadNativeAd(NotificationDetailsActivity.this, adContainer, null, null, darkMode, false, NotificationDetailsActivity.this, NotificationDetailsActivity.class);
                    }
                }
            }.start();
        }
    }

    @Override
    public void onPause() {
        // Hiding the screen stops the refresh loop: the flag blocks new timers and the running one
        // is dropped.
        isVisible = false;
        if (adRefreshTimer != null) {
            adRefreshTimer.cancel();
            adRefreshTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The non-short-circuit | evaluates both sides with the same result as ||. Setting the
        // shared flag makes later dark-mode checks, here and in other screens, true for as long as
        // it stays set.
        if (preferences.getString("darkModeKey").equals("true") | Constants.isDarkModeEnabled) {
            //active dark mode settings
            Constants.isDarkModeEnabled = true;

            Log.d("IsNight", "" + Constants.isNight());

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Status-bar colouring needs API 21; on older devices the bar keeps its default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkModeStatusBar));
            }

            findViewById(R.id.adview_content).setBackgroundColor(getResources().getColor(R.color.darkModeTwi));
            findViewById(R.id.scroll_view_content).setBackgroundColor(getResources().getColor(R.color.darkModeTwi));

            toolbar.setBackgroundColor(resources.getColor(R.color.toolbarLight));
            // These views are looked up only when the intent carried a notification, so they may
            // still be null here.
            if (null != titleView && null != descriptionView && null != dateView) {
                titleView.setTextColor(resources.getColor(R.color.grey));
                dateView.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
                descriptionView.setTextColor(resources.getColor(R.color.grey));

            }
            CardView cardView = findViewById(R.id.cardview);
            cardView.setCardBackgroundColor(resources.getColor(R.color.darkModeEnglish));
        }
        // isVisible must be true before startAdRefreshTimer, which otherwise creates no timer;
        // resuming therefore starts a 70-second refresh even before any native ad has loaded.
        isVisible = true;
        startAdRefreshTimer();
        super.onResume();
    }
}
