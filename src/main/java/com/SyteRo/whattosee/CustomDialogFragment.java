/*
 * Shows a confirmation alert for buying a theme and, when OK is pressed, records the purchase in
 * userdata.db based on the fragment's tag. The click handler parses the tag as an integer. Tags 2
 * to 6 each set the matching Theme row's status to 1 through markThemeBought, then insert a Shop
 * row with the price through recordPurchase: 600 for tag 2 and 1020 for tags 3 to 6. Any other
 * number writes nothing. Dismissal is passed on to an optional listener registered with
 * setOnDismissListener.
 */
package com.SyteRo.whattosee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.SyteRo.whattosee.utils.language.LanguageHelper;

import java.util.Locale;

public class CustomDialogFragment extends DialogFragment {

    /**
     * Optional callback set by the caller; while it is null, onDismiss only runs the base
     * behaviour.
     */
    private DialogInterface.OnDismissListener dismissListener;


    /**
     * Opens userdata.db for writing and sets status to 1 on every Theme row whose _keys column
     * equals the given tag. The tag is appended directly into the where clause, so tag "3" gives
     * "_keys=3". The database and its helper are both closed afterwards.
     */
    private void markThemeBought(String tag) {
        System.out.println("Shoooooooooooooop" + " " + getTag() );
        SQLiteOpenHelper usersHelper = new ContentDatabaseHelper(getActivity(),"userdata.db");
        SQLiteDatabase db;
        // читаем данные из БД
        try {
            db = usersHelper.getWritableDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        ContentValues cv = new ContentValues();
        cv.put("status",1);
        db.update("Theme",cv,"_keys=" + tag,null);
        db.close();
        usersHelper.close();
    }

    /**
     * Adds one row to the Shop table holding only the price in its expenses column; other columns
     * get their defaults.
     */
    private void recordPurchase(int price) {
        SQLiteOpenHelper usersHelper = new ContentDatabaseHelper(getActivity(),"userdata.db");
        SQLiteDatabase db;
        // читаем данные из БД
        try {
            db = usersHelper.getWritableDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        ContentValues cv = new ContentValues();
        cv.put("expenses", price);
        db.insert("Shop", null, cv);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Applies the stored language, falling back to the device locale's language code, before
        // the builder resolves the title and message string resources.
        SharedPreferences pref= PrefsHelper.getDefaultPrefs(getActivity());
        LanguageHelper.setLanguage(getActivity(), pref.getString("language", Locale.getDefault().getLanguage()));
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            // заголовок
            adb.setTitle(R.string.buy_theme);
            // иконка
            adb.setIcon(android.R.drawable.ic_dialog_alert);
            // сообщение
            adb.setMessage(R.string.buy_mes);
            // кнопка положительного ответа
            adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // getTag() is the tag the caller passed to show(); a null or non-numeric tag
                    // makes parseInt throw a NumberFormatException here. Example: tag "4" runs
                    // only the third branch, setting status on Theme row _keys=4 and recording
                    // 1020.
                    int tag = Integer.parseInt(getTag());
                    if (tag == 2){
                        markThemeBought(getTag());
                        System.out.println(getTag());
                        recordPurchase(600);

                    }
                    if (tag == 3) {
                        markThemeBought(getTag());
                        System.out.println(getTag());
                        recordPurchase(1020);
                    }
                    if (tag == 4) {
                        markThemeBought(getTag());
                        System.out.println(getTag());
                        recordPurchase(1020);
                    }
                    if (tag == 5) {
                        markThemeBought(getTag());
                        System.out.println(getTag());
                        recordPurchase(1020);
                    }
                    if (tag == 6) {
                        markThemeBought(getTag());
                        System.out.println(getTag());
                        recordPurchase(1020);
                    }
                }
            });
            // кнопка отрицательного ответа
            adb.setNegativeButton("Отмена", null);
            // создаем диалог
            AlertDialog dialog = adb.create();

        return dialog;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
