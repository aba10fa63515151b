package com.pelvatro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatro.superenglishandportuguesebible.R;

/**
 * Tells the user that a newer version is out. UpdateCheckTask starts it with the server's
 * "whats_new" text in the "message" extra; the user goes to the store or closes the screen.
 */
public class AppUpdateActivity extends AppCompatActivity {
    public TextView whatsNew;
    public Button updateButton;
    public Button closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update_layout);
        whatsNew = findViewById(R.id.whats_new);
        updateButton = findViewById(R.id.update_button);
        closeButton = findViewById(R.id.close_button);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("message") != null) {
            whatsNew.setText(Html.fromHtml(extras.getString("message")));
        }

        updateButton.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (ActivityNotFoundException exception) {
                exception.printStackTrace();
            }
            finish();
        });
        closeButton.setOnClickListener(v -> finish());
    }
}
