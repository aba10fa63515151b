/*
 * Lists the Bible versions returned by a server request, marks which ones are stored locally, and
 * asks for confirmation before opening the download screen, while rotating a native ad.
 * loadBibleVersions sends the request through AdHelper.sendRequest with this activity as
 * ApiCallback; onSuccess parses the "data" array with Gson and installs a new BibleVersionAdapter.
 * Each bound row checks the local bible_versions table to colour its icons and to choose the
 * download or re-download prompt. The ad runs in a cycle: onLoad stores the ad and starts a
 * 70-second timer, and the timer's finish destroys it and loads another while active is true.
 * onResume restarts the timer, and onDestroy cancels it, clears active and closes the database.
 */
package com.pelvatro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.Config;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.AdHelper;

import com.android.volley.VolleyError;
import app.bible.support.ApiCallback;
import app.bible.BibleDatabase;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadBibleVersionActivity extends BaseView implements ApiCallback, SwipeRefreshLayout.OnRefreshListener, Config.OnNativeAdLoaded {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public BibleDatabase database;
    public Resources resources;
    public NativeAd nativeAd;
    public CountDownTimer adTimer;
    /**
     * Set true in onResume and false in onDestroy; the timer loads no new ad once it is false.
     */
    public boolean active = true;

    /**
     * Yes closes the dialog and starts CrossReferenceDownloadActivity with the chosen version
     * under "download_type_key"; Not Now only closes the dialog. putExtra with a model object
     * requires BibleVersion to be Serializable or Parcelable.
     */
    public static void showDownloadConfirm(final DownloadBibleVersionActivity activity, String message, final BibleVersion model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(activity, CrossReferenceDownloadActivity.class);
                intent.putExtra("download_type_key", model);
                activity.startActivity(intent);
            }
        }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setTitle("Confirm download");
        dialog.show();
    }

    @Override
    public void onRefresh() {
        this.loadBibleVersions();
    }

    /**
     * Sends {"action":"bible@getBibleVersions","data":{}}; the reply arrives in onSuccess or
     * onFailure, and both stop the spinner started here.
     */
    public final void loadBibleVersions() {
        this.refreshLayout.setRefreshing(true);
        JSONObject requestData = new JSONObject();

        try {
            requestData.put("action", "bible@getBibleVersions");
            requestData.put("data", new JSONObject());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        AdHelper.sendRequest(requestData, this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.refreshLayout.setRefreshing(false);

        try {
            // The anonymous TypeToken subclass keeps the generic type List<BibleVersion>, which a
            // plain class literal would lose to erasure.
            Type listType = (new TypeToken<List<BibleVersion>>() {
            }).getType();
            // A reply without a "data" array throws JSONException, which is caught, so the list
            // keeps its previous adapter.
            List<BibleVersion> list = (new Gson()).fromJson(response.getJSONArray("data").toString(), listType);
            // A new adapter is installed on each success, followed by the entry animation for its
            // rows.
            this.recyclerView.setAdapter(new BibleVersionAdapter(this, list));
            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.chapters_animation_layout);
            this.recyclerView.setLayoutAnimation(animationController);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onFailure(VolleyError error) {
        // Only stops the spinner; any list already shown stays.
        this.refreshLayout.setRefreshing(false);
    }

    /**
     * Starts a 70,000 ms countdown whose one-second ticks do nothing; only the finish matters.
     */
    public final void startAdTimer() {
        // A timer still running (from onResume or the previous ad) is cancelled, so only one runs.
        if (this.adTimer != null) this.adTimer.cancel();
        if (this.active) {
            // Example: an ad loads, 70 s later onFinish destroys it and requests another, and that
            // ad's onLoad starts the next 70 s.
            this.adTimer = new CountDownTimer(70000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The current ad is destroyed when the time is up even if the activity is no
                    // longer active.
                    if (DownloadBibleVersionActivity.this.nativeAd != null) {
                        DownloadBibleVersionActivity.this.nativeAd.destroy();
                    }

                    if (DownloadBibleVersionActivity.this.active) {
                        // The finished timer is cleared so that the startAdTimer call from the
                        // next onLoad starts from a clean state.
                        DownloadBibleVersionActivity.this.adTimer.cancel();
                        DownloadBibleVersionActivity.this.adTimer = null;
                        DownloadBibleVersionActivity.this.loadTemplateAd();
                    }

                }
            }.start();
        }

    }

    public final void loadTemplateAd() {
        // Passes this activity as the OnNativeAdLoaded listener, so a loaded ad comes back through
        // onLoad and starts the rotation.
        AdHelper.loadNativeAd(this, this.findViewById(R.id.template_ad), null, null, false, false, this, BibleReader.class);
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.download_bible_version_layout);
        this.setSupportActionBar(this.findViewById(R.id.toolbar));
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.database = BibleDatabase.getInstance(this);
        this.database.openDatabase();
        this.resources = this.getResources();
        this.refreshLayout = this.findViewById(R.id.pull_to_refresh);
        this.refreshLayout.setOnRefreshListener(this);
        this.recyclerView = this.findViewById(R.id.recycler_view);
        this.refreshLayout.setColorSchemeColors(this.resources.getColor(R.color.colorPrimary), this.resources.getColor(R.color.won_color), this.resources.getColor(R.color.colorAccent));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setHasFixedSize(true);
        // Both the version request and the first ad request start here; onResume, which follows
        // onCreate, starts a timer that onLoad later replaces.
        this.loadBibleVersions();
        this.loadTemplateAd();
    }

    @Override
    public void onDestroy() {
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }

        if (this.adTimer != null) {
            this.adTimer.cancel();
            this.adTimer = null;
        }

        // Cleared after the timer is cancelled, so no timer callback can request another ad.
        this.active = false;
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }

        if (this.database != null) {
            this.database.closeDatabase();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Set before startAdTimer, which starts a timer only when active is true.
        this.active = true;
        this.startAdTimer();
        super.onResume();
    }

    @Override
    public void onLoad(NativeAd nativeAd) {
        // Stored so the timer and onDestroy can destroy this ad later.
        this.nativeAd = nativeAd;
        this.startAdTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return true;
    }

    /**
     * Item ids and view types are both the position, so every row is its own view type.
     */
    public class BibleVersionAdapter extends RecyclerView.Adapter {
        public Context context;
        public List<BibleVersion> versions;

        public BibleVersionAdapter(Context context, List<BibleVersion> versions) {
            this.context = context;
            this.versions = versions;
        }

        @Override
        public int getItemCount() {
            return this.versions.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.bible_versions_single_row, parent, false);
            return new VersionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VersionViewHolder versionViewHolder = (VersionViewHolder) holder;
            // Reads the item through getAdapterPosition instead of the bound position.
            final BibleVersion current = this.versions.get(versionViewHolder.getAdapterPosition());
            versionViewHolder.titleView.setText(current.title);
            versionViewHolder.descriptionView.setText(current.description);
            BibleDatabase database = DownloadBibleVersionActivity.this.database;
            String tablename = current.tablename;
            boolean exists = false;
            // One query per bind against the local bible_versions table; any row with this
            // table_name means the version is stored, and the try block closes the cursor.
            try (Cursor cursor = database.db.rawQuery("SELECT * FROM bible_versions WHERE table_name=?",
                    new String[]{String.valueOf(tablename)})) {
                if (cursor != null && cursor.getCount() > 0) {
                    exists = true;
                }
                Log.d("ccc", "" + cursor.getCount());
            } catch (SQLException exception) {
                exception.printStackTrace();
            }
            // The icon is grey only for a version that is enabled and not stored; disabled or
            // stored versions get the primary colour.
            if (!current.disabled && !exists) {
                versionViewHolder.iconView.setColorFilter(DownloadBibleVersionActivity.this.resources.getColor(R.color.grey));
            } else {
                versionViewHolder.iconView.setColorFilter(DownloadBibleVersionActivity.this.resources.getColor(R.color.colorPrimary));
            }

            versionViewHolder.audioView.setText(current.audioAvailableMessage);
            if (current.audioavailable) {
                versionViewHolder.audioView.setTextColor(DownloadBibleVersionActivity.this.resources.getColor(R.color.book_18));
            } else {
                versionViewHolder.audioView.setTextColor(DownloadBibleVersionActivity.this.resources.getColor(R.color.grey));
            }

            // A locally stored version is marked bookdownloaded, so tapping it brings up the
            // re-download prompt even if the server reported otherwise.
            if (current.bookdownloaded || exists) {
                versionViewHolder.downloadedIcon.setColorFilter(DownloadBibleVersionActivity.this.resources.getColor(R.color.correct_result_message_color));
                current.bookdownloaded = true;
            } else {
                versionViewHolder.downloadedIcon.setColorFilter(DownloadBibleVersionActivity.this.resources.getColor(R.color.colorRed));
            }

            versionViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BibleVersionAdapter.this.onVersionClicked(current, v);
                }
            });
        }

        public void onVersionClicked(BibleVersion model, View v) {
            // Built-in versions only get a message; other versions get a re-download or download
            // prompt, and both prompts lead to the same download screen.
            if (!model.isinbuiltbook) {
                if (model.bookdownloaded) {
                    showDownloadConfirm(DownloadBibleVersionActivity.this, "Do you want to re-download book? This will clear previous data and replace with new or fresh data", model);
                } else {
                    showDownloadConfirm(DownloadBibleVersionActivity.this, "Do you want to download " + model.title + " version?", model);
                }
            } else {
                AdHelper.showMessage(this.context, "You can't re-download this");
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so a holder is never reused
            // at a different position.
            return position;
        }

        /**
         * Holds the card and the text and icon views of one version row.
         */
        public class VersionViewHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public TextView titleView;
            public TextView descriptionView;
            public TextView audioView;
            public ImageView downloadedIcon;
            public ImageView iconView;

            public VersionViewHolder(View itemView) {
                super(itemView);
                this.cardView = itemView.findViewById(R.id.root);
                this.titleView = itemView.findViewById(R.id.title);
                this.descriptionView = itemView.findViewById(R.id.description);
                this.audioView = itemView.findViewById(R.id.audio_available);
                this.downloadedIcon = itemView.findViewById(R.id.version_downloaded_icon);
                this.iconView = itemView.findViewById(R.id.icon);
            }
        }
    }
}
