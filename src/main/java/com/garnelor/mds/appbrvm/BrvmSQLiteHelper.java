/*
 * Creates and versions the on-device SQLite database brvm.db with four tables. The favourites
 * table holds a society id, min and max values and two text flags. The news table holds a news id
 * with two title columns. Two document tables each hold an id_doc with a title and a type.
 * onCreate builds every table the first time the database is opened. onUpgrade drops all four and
 * calls onCreate again, so any version change wipes stored rows. The public column constants let
 * other classes build queries against the same names.
 */
package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BrvmSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_FAVORITE = "user_favorite";
    public static final String COLUMN_ID = "id_fav";
    public static final String COLUMN_IDSOC = "id_society";
    public static final String COLUMN_VALMIN = "val_min";
    public static final String COLUMN_VALMAX = "val_max";
    /**
     * The alert and status flags are text columns that default to 'NON' and 'OUI' when an insert
     * leaves them out.
     */
    public static final String COLUMN_ALERTE = "alerte";
    public static final String COLUMN_STATUT = "statut";

    public static final String TABLE_NEWS = "user_news";
    public static final String COLUMN_IDN = "id_N";
    public static final String COLUMN_ID_NEWSID = "id_news";
    public static final String COLUMN_DTITRE = "titre";
    public static final String COLUMN_TITRE_EN = "titre_en";

    public static final String TABLE_DOCS = "user_docs";
    /**
     * Each table has its own primary key column named id_N, so COLUMN_IDN, COLUMN_IDS and
     * COLUMN_IDES hold the same string and differ only in which table they are used with.
     */
    public static final String COLUMN_IDS = "id_N";
    public static final String COLUMN_ID_DOCSID = "id_doc";
    public static final String COLUMN_DTITRES = "titre";
    public static final String COLUMN_DTYPE = "type";

    public static final String TABLE_ESVS = "user_esvs";
    public static final String COLUMN_IDES = "id_N";
    public static final String COLUMN_ID_DOCESID = "id_doc";
    public static final String COLUMN_DTYP = "type";

    public static final String COLUMN_TITRE = "titre";
    private static final String DATABASE_NAME = "brvm.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * every table here.
     */
    private static final int DATABASE_VERSION = 2;

    // Database creation sql statement

    private static final String DATABASE_CREATE = "create table "
            + TABLE_FAVORITE + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_IDSOC + " INTEGER NOT NULL, "
            + COLUMN_VALMIN + " INTEGER NOT NULL, "
            + COLUMN_VALMAX + " INTEGER NOT NULL, "
            + COLUMN_ALERTE + " TEXT NOT NULL DEFAULT 'NON', "
            + COLUMN_STATUT + " TEXT NOT NULL DEFAULT 'OUI' "
            + ");";

    private static final String NEWS_CREATE = "create table "
            + TABLE_NEWS + "("
            + COLUMN_IDN + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_ID_NEWSID + " INTEGER NOT NULL, "
            + COLUMN_DTITRE + " TEXT NOT NULL, "
            + COLUMN_TITRE_EN + " TEXT NOT NULL "
            + ");";

    private static final String DOCS_CREATE = "create table "
            + TABLE_DOCS + "("
            + COLUMN_IDS + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_ID_DOCSID + " INTEGER NOT NULL, "
            + COLUMN_DTITRES + " TEXT NOT NULL, "
            + COLUMN_DTYPE + " TEXT NOT NULL "
            + ");";

    /**
     * The title column is built from COLUMN_DTITRES, so user_esvs has the same column names as
     * user_docs: id_N, id_doc, titre and type.
     */
    private static final String ESVS_CREATE = "create table "
            + TABLE_ESVS + "("
            + COLUMN_IDES + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_ID_DOCESID + " INTEGER NOT NULL, "
            + COLUMN_DTITRES + " TEXT NOT NULL, "
            + COLUMN_DTYP + " TEXT NOT NULL "
            + ");";

    public BrvmSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
        // throws, none of the tables is kept and the version is not recorded; creation is tried
        // again on the next open.
        database.execSQL(DATABASE_CREATE);
        database.execSQL(NEWS_CREATE);
        database.execSQL(DOCS_CREATE);
        database.execSQL(ESVS_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(BrvmSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + "to"
                        + newVersion + "which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOCS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ESVS);
        // IF EXISTS lets each drop succeed even when a table is absent, and rebuilding through
        // onCreate makes the upgraded schema match a fresh install.
        onCreate(db);
    }


}
