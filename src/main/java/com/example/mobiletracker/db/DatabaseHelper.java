package com.example.mobiletracker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The numbering-plan database: which country, operator and location a national number prefix
 * belongs to. It is built on first use from the asset numbering_plan.csv.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "numbering_plan.db";
    private static final String DATA_FILE = "numbering_plan.csv";
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * Creates the database and fills it, unless that has happened already.
     */
    public void createDataBase() {
        getWritableDatabase();
    }

    public SQLiteDatabase openDataBase() {
        return getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_numbering_plan (np_id INTEGER PRIMARY KEY AUTOINCREMENT, np_country_code INTEGER,"
                + " np_country_name TEXT, np_prefix TEXT, np_operator TEXT, np_location TEXT)");
        // Rows: country code, country name, prefix, operator, location; # starts a comment line.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] row = line.split(",");
                ContentValues values = new ContentValues();
                values.put("np_country_code", Integer.parseInt(row[0]));
                values.put("np_country_name", row[1]);
                values.put("np_prefix", row[2]);
                values.put("np_operator", row[3]);
                values.put("np_location", row[4]);
                db.insert("tbl_numbering_plan", null, values);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + DATA_FILE, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
