/*
 * Shows the help layout as a dialog with three clickable views: one opens the Subs activity, one
 * dismisses the dialog, and one opens a Google Play store page in whatever app handles the link.
 * However the dialog is dismissed, onDismiss passes it on to an optional listener set with
 * setOnDismissListener. MainActivity uses that hook to record that the help has been shown.
 */
package com.SyteRo.whattosee;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.SyteRo.whattosee.utils.language.LanguageHelper;

import java.util.Locale;

public class CustomDialogFragment1 extends DialogFragment implements View.OnClickListener {
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences pref= PrefsHelper.getDefaultPrefs(getActivity());
        LanguageHelper.setLanguage(getActivity(), pref.getString("language", Locale.getDefault().getLanguage()));
        // Inflated with a null parent, so the root's XML layout parameters are not applied; the
        // stored language preference is set just before inflation.
        View v = inflater.inflate(R.layout.help, null);
        v.findViewById(R.id.button_1).setOnClickListener(this);
        v.findViewById(R.id.textView21).setOnClickListener(this);
        v.findViewById(R.id.button3).setOnClickListener(this);

        return v;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    // Opens the store page of another app
    void showEmailClient()
    {
        String url = "https://play.google.com/store/apps/details?id=com.example.budget";
        Intent i = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with an https URI lets the system pick an app to open it; startActivity
        // throws ActivityNotFoundException if nothing can handle it.
        i.setData(Uri.parse(url));
        startActivity(i);
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View view) {
        Intent intend;
        switch (view.getId()) {

            case R.id.button3:
                intend = new Intent(getActivity(), Subs.class);
                startActivity(intend);
                break;
            case R.id.button_1:
                // Dismissing here also runs onDismiss below, which calls the registered listener.
                getDialog().dismiss();
                break;
            case R.id.textView21:
                showEmailClient();
                break;

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
