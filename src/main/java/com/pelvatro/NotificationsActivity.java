/*
 * Lists notifications read from the local database in a RecyclerView, loads more pages when the
 * list comes to rest at its bottom, and opens NotificationDetailsActivity for a tapped row. The
 * inner adapter shows position 1 as a medium native ad rather than a notification.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all key on that position, and the
 * paging in onCreate drops index 1 of later pages so only one entry holds that slot. The adapter
 * holds the same list object as the notifications field, so appending to the field and calling
 * notifyDataSetChanged updates the display. In dark mode, onResume colours the container and
 * toolbar, and each row is coloured as it is bound.
 */
package com.pelvatro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bible.DatabaseHelper;
import app.bible.support.PreferencesManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import app.util.AdHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NotificationsActivity extends AppCompatActivity {

    public RecyclerView notificationList;
    /**
     * Replaced in onCreate by the first database page; the adapter and the scroll listener both
     * work on that replacement.
     */
    public List<Notification> notifications = new ArrayList<>();
    public NotificationAdapter adapter;
    /**
     * The most recent medium ad, kept so it can be destroyed when a newer one loads or when the
     * activity ends.
     */
    public NativeAd nativeAd;
    public PreferencesManager preferences;
    public Resources resources;
    public Toolbar toolbar;
    public LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_activity);
        container = findViewById(R.id.my_liniear_layout);
        preferences = PreferencesManager.getInstance();

        resources = getResources();
        toolbar = findViewById(R.id.notification_appbar);




        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        notificationList = findViewById(R.id.notification_rv);
        notificationList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Tells RecyclerView that its own size does not depend on the adapter's contents, so
        // appending pages needs no relayout of the list view itself.
        notificationList.setHasFixedSize(true);

        // One helper serves the first query and every later page; it is closed after each query,
        // and getWritableDatabase reopens it.
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // The first page starts at offset 0; later offsets come from the list size in the scroll
        // listener.
        final int offset = 0;

        // Loads the next page of notifications once the list is scrolled to the bottom
        notificationList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false only at the bottom, and requiring the idle state
                // runs the query once per stop rather than during a fling.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The offset is the number of notifications already loaded (the first page's
                    // ad-slot copy aside), so the query continues after them.
                    List<Notification> nextPage =
                            databaseHelper.getNotifications(notifications.size() - (notifications.size() > 1 ? 1 : 0), databaseHelper.getWritableDatabase());
                    // Every page after the first loses its index-1 entry. Example: a first page of
                    // 10 gives offset 9; a next page of 10 shrinks to 9, the list grows to 19, and
                    // the following offset is 18.
                    if (nextPage.size() > 1) nextPage.remove(1);

                    // An empty page changes nothing, and each later stop at the bottom repeats the
                    // query.
                    if (nextPage.size() > 0) {
                        notifications.addAll(nextPage);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    databaseHelper.close();
                }
            }
        });

        // Assigned after the listener is registered; the listener reads the field only when a
        // scroll ends, so it always sees this list.
        notifications = databaseHelper.getNotifications(offset, databaseHelper.getWritableDatabase());
        databaseHelper.close();
        // The adapter keeps this same list object, which the scroll listener appends to.
        adapter = new NotificationAdapter(this, notifications);
        notificationList.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen directly; no interstitial is involved here.
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Renders notification rows and, at position 1, the ad. As the Config.OnNativeAdLoaded
     * listener it receives each loaded medium ad in onLoad.
     */
    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> implements Config.OnNativeAdLoaded {

        public List<Notification> items;
        public Activity activity;

        public NotificationAdapter(Activity activity, List<Notification> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is reused only for its own position,
            // and viewType is 1 only for the ad slot.
            return position;
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            if (viewType != 1) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_single_row, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_teplate_ad_layout, parent, false);
                // The ad row gets explicit params: full width, content height, and a 10 dp bottom
                // margin converted to pixels by dpToPx.
                RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                );
                p.bottomMargin = MyApplication.dpToPx(10, NotificationsActivity.this);
                v.setLayoutParams(p);
            }
            return new NotificationViewHolder(v);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Builds the same text as the share item in NotificationDetailsActivity: title between
         * asterisks, plain-text description, a blank line and the download message, sent through a
         * chooser with any exception caught and dropped.
         */
        public void shareNotification(Notification notification, View view) {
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
                startActivity(Intent.createChooser(intent, "Choose App To Share"));
            } catch (Exception e) {
            }
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, int position) {

            if (position == 1) {
                // Each bind of position 1 requests a new ad into holder.templateView; onLoad then
                // destroys the ad it replaces.
                AdHelper.loadMediumAd(activity, this, holder.templateView, NotificationsActivity.class);
            } else {
                final Notification notification = items.get(holder.getAdapterPosition());
                holder.titleView.setText(notification.title);
                holder.dateView.setText(notification.timestamp);

                // Dark colours are applied only when the preference or the shared flag calls for
                // them; otherwise the row keeps its layout colours.
                if (preferences.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
                    holder.cardView.setCardBackgroundColor(resources.getColor(R.color.darkModeEnglish));
                    holder.dateView.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
                    holder.titleView.setTextColor(resources.getColor(R.color.grey));
                    holder.descriptionView.setTextColor(resources.getColor(R.color.grey));

                    MyApplication.tintDrawable(holder.shareButton.getBackground(), ContextCompat.getColor(NotificationsActivity.this, R.color.black));
                }


                try {
                    // Descriptions longer than 100 characters are cut before HTML parsing and get
                    // "....". A 250-character text shows its first 100 characters plus the dots,
                    // and one of exactly 100 is shown whole.
                    holder.descriptionView.setText(Html.fromHtml(notification.description.length() > 100 ? notification.description.substring(0, 100) + "...." : notification.description));
                } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
                    arrayIndexOutOfBoundsException.printStackTrace();
                } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
                    indexOutOfBoundsException.printStackTrace();
                }

                // DiskCacheStrategy.ALL keeps both the fetched image and its resized form on disk,
                // so rebinding a row can read from cache.
                Glide.with(NotificationsActivity.this)
                        .load(Uri.parse(notification.imageurl))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);

                holder.rootLayout.setOnClickListener(view -> {
                    Intent intent = new Intent(activity, NotificationDetailsActivity.class);
                    // The key matches the one NotificationDetailsActivity reads, and the
                    // Notification travels as a Parcelable.
                    intent.putExtra("notification_key", notification);
                    activity.startActivity(intent);
                });

                holder.shareButton.setOnClickListener(view -> shareNotification(notification, view));
            }

        }

        public class NotificationViewHolder extends
                RecyclerView.ViewHolder {
            public TextView titleView, descriptionView, dateView;
            public ImageView imageView;
            public CardView cardView;
            public LinearLayout shareButton;
            public RelativeLayout rootLayout;
            public TemplateView templateView;

            /**
             * One holder class serves both layouts: in an ad row findViewById returns null for the
             * notification views, and in a notification row it returns null for templateView.
             */
            public NotificationViewHolder(@NonNull View itemView) {
                super(itemView);

                try {
                    titleView = itemView.findViewById(R.id.notification_title);
                    dateView = itemView.findViewById(R.id.notification_date);
                    descriptionView = itemView.findViewById(R.id.notification_description);
                    imageView = itemView.findViewById(R.id.notification_image);
                    cardView = itemView.findViewById(R.id.notification_card);
                    rootLayout = itemView.findViewById(R.id.notification_root);
                    shareButton = itemView.findViewById(R.id.btn_share);
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                }

                try {
                    templateView = itemView.findViewById(R.id.medium_ad);
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                }
            }
        }

        @Override
        public void onLoad(NativeAd nativeAd) {
            // Only the most recent ad is kept: the one it replaces is destroyed here, and onDestroy
            // destroys the last one.
            if (NotificationsActivity.this.nativeAd != null) NotificationsActivity.this.nativeAd.destroy();
            NotificationsActivity.this.nativeAd = nativeAd;
        }
    }

    @Override
    public void onResume() {
        // Only the window, container and toolbar are styled here; row colours are set in
        // onBindViewHolder. As in the details screen, the shared flag is set to true and stays set
        // for later checks.
        if (preferences.getString("darkModeKey").equals("true") | Constants.isDarkModeEnabled) {
            //active dark mode settings
            Constants.isDarkModeEnabled = true;

            Log.d("IsNight", "" + Constants.isNight());

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkModeStatusBar));
            }

            container.setBackgroundColor(getResources().getColor(R.color.darkModeTwi));
            toolbar.setBackgroundColor(resources.getColor(R.color.toolbarLight));


        }
        super.onResume();
    }
}
