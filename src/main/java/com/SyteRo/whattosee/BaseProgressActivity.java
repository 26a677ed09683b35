/*
 * Holds an optional progress bar, bound by id through bindProgressBar, and shows or hides it; both
 * toggles do nothing until a bar is bound. onStop hides the bar, so it stays invisible when the
 * screen returns unless showProgress runs again. hideKeyboard closes the soft keyboard for the
 * window holding the given view.
 */
package com.SyteRo.whattosee;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class BaseProgressActivity extends AppCompatActivity {

    public ProgressBar progressBar;

    public void bindProgressBar(int progressBarId) {
        this.progressBar = findViewById(progressBarId);
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideProgress();
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.INVISIBLE);
        }
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
    }
}
