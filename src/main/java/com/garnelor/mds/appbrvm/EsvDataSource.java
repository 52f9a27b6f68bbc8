/*
 * Wraps the user_esvs table through BrvmSQLiteHelper. A caller constructs it, calls open to get a
 * writable database, runs queries or inserts, and then calls close. Rows added by createDocs are
 * read back either as raw Cursors or mapped to ItemBultin objects.
 */
package com.garnelor.mds.appbrvm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class EsvDataSource {
    private SQLiteDatabase database;
    private BrvmSQLiteHelper dbHelper;
    /**
     * The order matters, because cursorToDocs reads these columns by index 0 to 3.
     */
    private String[] allColumns = {"id_N", "id_doc", "titre", "type"};

    public EsvDataSource(Context context) {
        dbHelper = new BrvmSQLiteHelper(context);
    }
    // open
    public void open() throws SQLException {
        // Every query and insert method uses this field, so open must be called before any of
        // them.
        database = dbHelper.getWritableDatabase();
    }

    public boolean ExeSQLData(String sql) throws SQLException {
        database.execSQL(sql);
        return true;
    }

    public Cursor QueryData(String query) throws SQLException {
        Cursor c = database.rawQuery(query,null);
        return  c;
    }

    // requete avec parametres lies
    public Cursor QueryData(String query, String[] selectionArgs) throws SQLException {
        return database.rawQuery(query, selectionArgs);
    }

    public void close() {
        dbHelper.close();
    }
    public ItemBultin createDocs(String id, String titre, String type) {
        ContentValues values = new ContentValues();
        values.put("id_doc", id);
        values.put("titre", titre);
        values.put("type", type);
        // The insert returns the new row's id_N, which the next query uses to read the stored row
        // back for the caller.
        long insertId = database.insert("user_esvs", null,
                values);
        Cursor cursor = database.query("user_esvs", allColumns, "id_N" + " = " + insertId, null, null, null, null);

        cursor.moveToFirst();
        ItemBultin newDocs = cursorToDocs(cursor);
        cursor.close();
        return newDocs;
    }
    public List<ItemBultin> getAllDocs() {
        List<ItemBultin> Doc = new ArrayList<ItemBultin>();

        Cursor cursor = database.query("user_esvs", allColumns, null, null, null, null, null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ItemBultin docs = cursorToDocs(cursor);
            Doc.add(docs);
            cursor.moveToNext();
        }
        // Assurez vous de fermer le curseur
        cursor.close();
        return Doc;
    }
    /**
     * Maps fields by index in allColumns order: id_N, id_doc read as a long, titre, type.
     */
    private ItemBultin cursorToDocs(Cursor cursor) {
        ItemBultin docs = new ItemBultin();
        docs.setId(cursor.getString(0));
        docs.setIdocs(cursor.getLong(1));
        docs.setName(cursor.getString(2));
        docs.setType(cursor.getString(3));
        return docs;
    }
    public Cursor getAllDocsIDS() {
        String[] allColumns = {"id_N","id_doc", "titre","type"};
        return this.database.query("user_esvs", allColumns,null,null,null,null,null);
    }
}
