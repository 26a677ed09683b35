package com.SyteRo.whattosee;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database bundled in the app's assets under the same name. It is copied from the assets
 * the first time, and copied again by updateDatabase() when the bundled version is newer than the
 * installed one, so the users' rows survive an ordinary start.
 */
public class ContentDatabaseHelper extends SQLiteOpenHelper {
    // user_version of the databases in assets
    private static final int DB_VERSION = 1;
    private final Context context;
    private final File file;

    public ContentDatabaseHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
        this.context = context;
        file = context.getDatabasePath(name);
        if (!file.exists()) {
            try {
                copyDatabase();
            } catch (IOException ioe) {
                throw new Error("UnableToCopyDatabase");
            }
        }
    }

    public void updateDatabase() throws IOException {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        int installed = db.getVersion();
        db.close();
        if (installed < DB_VERSION) {
            copyDatabase();
        }
    }

    private void copyDatabase() throws IOException {
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(file.getName());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
