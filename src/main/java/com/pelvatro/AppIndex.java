package com.pelvatro;

import android.os.Bundle;

import d.b.k.j;

/**
 * Adds nothing beyond its superclass's onCreate.
 */
public class AppIndex extends j {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
