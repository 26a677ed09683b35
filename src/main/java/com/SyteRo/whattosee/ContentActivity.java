/*
 * Shows content.db titles in one ListView. It shows either the single title named by the Part
 * extra, or every key stored in the Wanttowatch or Saw table. loadItems rebuilds keys and items
 * side by side from the database and then notifies the adapter. The fab handlers map the tapped
 * row back to its key, write to a list table and call loadItems again, so the rows and fabs
 * redraw.
 */
package com.SyteRo.whattosee;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.SyteRo.whattosee.utils.language.LanguageHelper;
import com.SyteRo.whattosee.utils.theme.ThemeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Details of one title ("aType" -1, its _Key in "Part"), or every title of Wanttowatch ("aType" 0)
 * or Saw ("aType" 1). fab1 adds the title to Wanttowatch and fab2 to Saw; the fab that
 * ContentAdapter gives the close icon removes the title from the list shown instead.
 */
public class ContentActivity extends AppCompatActivity {
    /**
     * Index 0 and 1 match both listMode and the list argument of change.
     */
    private static final String[] LISTS = {"Wanttowatch", "Saw"};
    private int listMode;
    private int part;
    /**
     * Kept parallel to items: keys.get(i) is the _Key of row i, and change relies on that to turn
     * a row position into a key.
     */
    private final List<String> keys = new ArrayList<>();
    /**
     * The adapter holds this same list, so it is cleared and refilled in place, never replaced.
     */
    private final List<ContentItem> items = new ArrayList<>();
    private ContentAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.setTheme(this, ThemeHelper.barTheme(this));
        // Both run before super.onCreate. setLanguage also sets the default locale that loadItems
        // reads to pick its tables.
        LanguageHelper.setLanguage(this, PrefsHelper.getDefaultPrefs(this).getString("language", Locale.getDefault().getLanguage()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        listMode = getIntent().getIntExtra("aType", -1);
        part = getIntent().getIntExtra("Part", 0);
        if (listMode == 0) setTitle(R.string.menu_wanttosee);
        if (listMode == 1) setTitle(R.string.menu_done);
        listView = findViewById(R.id.content_list);
        adapter = new ContentAdapter(this, R.layout.list_content, items, listMode, String.valueOf(part));
        listView.setAdapter(adapter);
        loadItems();
    }

    private void loadItems() {
        // Locale lowercases the language, so the setting "RU" or "ru" reads MainTable, while any
        // other setting, such as "en", reads MainTableEN.
        String en = "ru".equals(Locale.getDefault().getLanguage()) ? "" : "EN";
        ContentDatabaseHelper helper = new ContentDatabaseHelper(this, "content.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        keys.clear();
        if (listMode < 0) {
            keys.add(String.valueOf(part));
        } else {
            Cursor list = db.rawQuery("select _Key from " + LISTS[listMode], null);
            while (list.moveToNext()) keys.add(list.getString(0));
            list.close();
        }
        items.clear();
        for (String key : keys) {
            Cursor content = db.rawQuery("select * from MainTable" + en + " where _Key = ?", new String[]{key});
            Cursor genres = db.rawQuery("select * from GenresKeys" + en + " where _Key = ?", new String[]{key});
            // Both cursors are closed right after, so ContentItem must take what it needs in its
            // constructor.
            items.add(new ContentItem(content, genres));
            content.close();
            genres.close();
        }
        db.close();
        helper.close();
        adapter.notifyDataSetChanged();
    }

    public void onFab1(View view) {
        change(0, view);
    }

    public void onFab2(View view) {
        change(1, view);
    }

    /** Adds the row's title to list 0 (Wanttowatch) or 1 (Saw), or removes it from the list shown. */
    private void change(int list, View fab) {
        String key = keys.get(listView.getPositionForView(fab));
        ContentDatabaseHelper helper = new ContentDatabaseHelper(this, "content.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        // The fab for the list on screen removes the title. In details mode listMode is -1, so
        // both fabs always add. Example: in Saw (1), fab1 passes 0 and inserts into Wanttowatch.
        if (list == listMode) {
            db.delete(LISTS[list], "_Key = ?", new String[]{key});
        } else {
            ContentValues values = new ContentValues();
            values.put("_Key", key);
            db.insertWithOnConflict(LISTS[list], null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        db.close();
        helper.close();
        loadItems();
    }
}
