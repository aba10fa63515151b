/*
 * Activity whose onCreate only calls the superclass and sets no layout.
 */
package com.pelvatro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AppIndex extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
