/*
 * Shows one room, which arrives as the "room" extra, first from its parcelled copy and then from
 * the server's reply. onCreate reads the extra and closes at once if it is absent. It then binds
 * the three text views, paints the parcelled room and sends the details request with this activity
 * as the callback. onSuccess replaces the room field and paints again, so the parcelled values
 * stay on screen until a good reply arrives. The join button reads the same field, so the
 * conference opens with whichever version was stored last.
 */
package com.pelvatro.video_conferencing;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pelvatro.dataModels.Config;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.video_conferencing.models.Room;

import org.json.JSONException;
import org.json.JSONObject;

import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;
import app.util.AdHelper;

/**
 * One room: its name, description and joining code, refreshed from conference@getRoomDetails.
 * "Join Room" opens the conference with the room.
 */
public class RoomDetails extends AppCompatActivity implements Config.OnNativeAdLoaded, ApiCallback {

    /**
     * Starts as the intent's parcelled room and is replaced by the server's version in onSuccess;
     * joinRoom passes along whichever one is current.
     */
    public Room room;
    /**
     * Set by onLoad and null until an ad arrives, which is why onDestroy checks it before
     * destroying.
     */
    public NativeAd nativeAd;
    public TextView nameText, descriptionText, codeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.room_details_layout);

        Toolbar toolbar = findViewById(R.id.room_details_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FrameLayout frameLayout = findViewById(R.id.template_ad);
        AdHelper.loadNativeAd(this, frameLayout, null, null, true, false, this, RoomDetails.class);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("room")) {
            room = extras.getParcelable("room");
        }

        // Without a room there is nothing to show and no group_uid to request, so the screen
        // closes before the views are bound; the return keeps showRoom and fetchDetails from
        // reading a null room.
        if (room == null) {
            finish();
            return;
        }

        nameText = findViewById(R.id.room_details_name);
        descriptionText = findViewById(R.id.room_details_description);
        codeText = findViewById(R.id.room_details_code);

        Button join = findViewById(R.id.join_room);
        join.setOnClickListener(v -> joinRoom());

        // The parcelled values are painted before the request goes out, so the screen has content
        // while the reply is pending.
        showRoom();
        fetchDetails();
    }

    /**
     * Reads every field from room, so it must run after room is set; it is called once from
     * onCreate and again after each successful reply.
     */
    public void showRoom() {
        setTitle(room.groupName);
        nameText.setText(room.groupName);
        descriptionText.setText(room.groupDescription);
        // A join code of "AB12", for example, is shown as "Code: AB12".
        codeText.setText("Code: " + room.groupJoinCode);
    }

    /**
     * Builds {action, data: {group_uid, user_uid}} and sends it with this activity as the
     * ApiCallback, so the reply lands in onSuccess or onFailure.
     */
    public void fetchDetails() {
        User me = PreferencesManager.getInstance().getUser();

        JSONObject request = new JSONObject();
        try {
            request.put("action", "conference@getRoomDetails");
            JSONObject data = new JSONObject();
            data.put("group_uid", room.groupUID);
            // With no signed-in user the request still goes out, carrying an empty user_uid.
            data.put("user_uid", me != null ? me.uid : "");
            request.put("data", data);
        } catch (JSONException e) {
            // A failing put is only logged, and the request below is still sent with whatever
            // fields were added before it.
            e.printStackTrace();
        }
        AdHelper.sendRequest(request, this);
    }

    public void joinRoom() {
        Intent intent = new Intent(this, VideoConferenceActivity.class);
        intent.putExtra("room", room);
        startActivity(intent);
    }

    /**
     * The room is replaced only when status is true and data is an object. Otherwise the server's
     * message, if present, is shown and the current room stays on screen; a false status with no
     * message changes and shows nothing.
     */
    @Override
    public void onSuccess(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (response.optBoolean("status") && data != null) {
            room = Room.fromJson(data);
            showRoom();
        } else if (response.has("message")) {
            AdHelper.showMessage(this, response.optString("message"));
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        AdHelper.showMessage(this, AdHelper.getErrorMessage(error));
    }

    @Override
    public void onLoad(NativeAd ad) {
        nativeAd = ad;
    }

    /**
     * Releases the kept native ad before the activity goes away; if no ad ever loaded there is
     * nothing to release.
     */
    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
