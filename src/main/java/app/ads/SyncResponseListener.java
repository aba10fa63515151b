/*
 * Handles the result of a bookmark sync request for one row, given that row's sync icon and the
 * Animation playing on it. Both callbacks post their work to the main looper, and both stop the
 * animation and tint the icon. The icon turns Genesis when a bookmark comes back and book_2
 * otherwise. A successful response carries the bookmark under "data", which is saved through the
 * fragment's dbHelper. A failed one may carry an errorCode that fills in and shows the fragment's
 * sync panel.
 */
package app.ads;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.sync.SyncChoosePackage;

import app.bible.support.ApiCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncResponseListener implements ApiCallback {

    public SyncResponseListener(
            BookmarksFragment.BookmarkAdapter adapter,
            ImageView icon,
            Animation spinner) {
        super();
        this.adapter = adapter;
        this.icon = icon;
        this.spinner = spinner;
    }

    @Override
    public void onSuccess(final JSONObject server_response) {
        // Posting to the main looper lets the view updates run whichever thread delivers the
        // response.
        final Handler mHandler = new Handler(Looper.getMainLooper());

        mHandler.post(() -> {
            try {
                if(server_response.has("status")
                        && server_response.getBoolean("status")){

                    // A missing "data" object throws JSONException here, which leaves verse null,
                    // so the icon is tinted as a failure and nothing is written to the database.
                    Bookmark verse = null;
                    try {
                        verse = new com.google.gson.Gson().fromJson(server_response.getJSONObject("data")
                                .toString(), Bookmark.class);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    if(verse != null){
                        adapter.fragment.dbHelper.updateBookmarkSyncStateAsync(adapter.fragment.database, verse);
                        icon.setColorFilter(adapter.fragment.resources
                                .getColor(R.color.Genesis));

                    }else{
                        icon.setColorFilter(adapter.fragment.resources
                                .getColor(R.color.book_2));
                    }
                }else{
                    icon.setColorFilter(adapter.fragment.resources.getColor(R.color.book_2));
                    // Without an errorCode only the icon changes. A missing error_message throws
                    // JSONException after the panel is already visible; the catch below skips the
                    // text, but the animation is still stopped.
                    if(server_response.has("errorCode")) {
                        int errorCode = server_response.getInt("errorCode");
                        View syncResponse = adapter.fragment._view.findViewById(R.id.sync_content);
                        syncResponse.setVisibility(View.VISIBLE);
                        TextView syncMessage = adapter.fragment._view.findViewById(R.id.sync_message);
                        Button syncButton = adapter.fragment._view.findViewById(R.id.sync_button);
                        if (server_response.has("button_text")) {
                            syncButton.setText(server_response.getString("button_text"));
                        }

                        // Code 0 opens the account dialog with primary text and code 1 opens
                        // SyncChoosePackage with red text. Any other code keeps the button's
                        // earlier listener and colour.
                        if (errorCode == 0) {
                            syncButton.setOnClickListener(new NotesOpenListener(this));
                            syncMessage.setTextColor(adapter.fragment.resources
                                    .getColor(R.color.colorPrimary));
                        } else if (errorCode == 1) {
                            syncButton.setOnClickListener((v) -> {
                                Intent intent = new Intent(adapter.fragment.getContext(), SyncChoosePackage.class);
                                adapter.fragment.startActivity(intent);
                            });
                            syncMessage.setTextColor(adapter.fragment.resources
                                    .getColor(R.color.colorRed));
                        }

                        syncMessage.setText(server_response.getString("error_message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This runs after the try block, so it also runs after a caught JSONException.
            icon.clearAnimation();
            spinner.cancel();
        });
    }

    @Override
    public void onFailure(VolleyError err) {
        final Handler mHandler = new Handler(Looper.getMainLooper());

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A transport failure shows no message panel; it only stops the animation and
                // tints the icon book_2.
                icon.clearAnimation();
                spinner.cancel();

                icon.setColorFilter(
                        adapter.fragment.resources.getColor(R.color.book_2));
            }
        });
    }

    public final BookmarksFragment.BookmarkAdapter adapter;
    public final ImageView icon;
    public final Animation spinner;
}
