/*
 * Serializes every book in Constants.allBooks into a JSON array of number and name pairs and logs
 * it. A second later it opens the screen named by the "go_to" extra and finishes. MainActivity is
 * opened when the extras, the key or its value are missing.
 */
package com.pelvatro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.components.views.BaseView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BaseView {

    /**
     * Holds the same key that the delayed routing reads as a literal.
     */
    public static String goToKey = "go_to";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        try {
            // A JSONException from put is logged, and onCreate still goes on to schedule the
            // routing.
            JSONArray jsonArray = new JSONArray();
            Book book;
            for (int i = 0; i < Constants.allBooks.length; i++) {
               book = Constants.allBooks[i];
               JSONObject jsonObject = new JSONObject();

               jsonObject.put("number", book.bookCode);
               jsonObject.put("name", book.bookTitleYoruba);
               jsonArray.put(jsonObject);
            }

            Log.d("response_wowowo", jsonArray.toString());
        } catch (JSONException exception) {
            Log.d("error_json", exception.toString());
            exception.printStackTrace();
        }

        // Opens the screen requested in the "go_to" extra after a short delay
        new Handler().postDelayed(() -> {
            // Runs on the main thread 1000 ms after onCreate, through the Handler created there.
            if (extras != null) {
                if (extras.containsKey("go_to")) {
                    String goTo = extras.getString("go_to");
                    Log.d("bundle_gogo", "" + goTo);
                    if (goTo != null) {
                        // Only four values are recognised; any other non-null value starts no
                        // activity, yet finish still closes the splash.
                        switch (goTo) {
                            case "settings":
                                startActivity(new Intent(SplashScreen.this, Settings.class));
                                break;
                            case "voice":
                                startActivity(new Intent(SplashScreen.this, VoiceNotesLists.class));
                                break;
                            case "bookmarks":
                                // Bookmarks are reached through MainActivity, which receives the
                                // same go_to value.
                                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                intent.putExtra("go_to", "bookmarks");
                                startActivity(intent);
                                break;
                            case "notes":
                                startActivity(new Intent(SplashScreen.this, NotesLists.class));
                                break;
                        }
                    } else {
                        startActivity(new Intent(SplashScreen.this, MainActivity.class));
                    }
                } else {
                    startActivity(new Intent(SplashScreen.this, MainActivity.class));
                }
            } else {
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
            }
            // finish runs after every branch, so the splash does not stay in the back stack.
            finish();
        }, 1000);
    }
}
