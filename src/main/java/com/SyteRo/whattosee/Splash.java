/*
 * Starts MainActivity and finishes at once, so Back from MainActivity leaves the app instead of
 * returning here.
 */
package com.SyteRo.whattosee;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: opens MainActivity and closes.
 */
public class Splash extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
