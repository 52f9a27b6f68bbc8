/*
 * Wraps the user_docs table of the database managed by BrvmSQLiteHelper and maps its rows to
 * ItemBultin objects. open must be called before any other method, since it sets the database
 * field that every query and insert uses; close releases it through the helper. Callers can run
 * raw SQL, insert a document and get it back as stored, list every document, or get a raw cursor
 * over all rows.
 */
package com.garnelor.mds.appbrvm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DocsDataSource {

    //**************** TABLE DES DOCUMENTS **************//
    // Base de données actuelle
    private SQLiteDatabase database;

    private BrvmSQLiteHelper dbHelper;

    //Les colonnes que nous allons utiliser
    private String[] allColumns ={"id_N","id_doc","titre","type"};


    // Définition du gestionnaire de base de données
    public DocsDataSource(Context context) {
        dbHelper = new BrvmSQLiteHelper(context);
    }

    // Ouvrir la table en écriture
    public void open() throws SQLException {
        //ouverture de la base de données en lecture/écriture
        database = dbHelper.getWritableDatabase();
    }

    // Execution de requete
    public boolean ExeSQLData(String laReq) throws SQLException {
        // execSQL returns nothing, so true means the statement ran; a failure surfaces as
        // SQLException instead.
        database.execSQL(laReq);
        return true;
    }

    // recuperation de resulta
    public Cursor QueryData(String query) throws SQLException {
        // The cursor is returned open and the caller must close it.
        Cursor cursor = database.rawQuery(query,null);
        return cursor;
    }

    // Permet de fermer l'acces a la base
    public void close() {
        dbHelper.close();
    }


    public ItemBultin createDocs(String idoc, String titre, String type) {
        ContentValues values = new ContentValues();
        values.put("id_doc", idoc);
        values.put("titre", titre);
        values.put("type", type);
        // insert returns the new row id, or -1 on failure; the row whose id_N equals it is then
        // read back so the caller gets the stored values.
        long insertId = database.insert("user_docs", null,
                values);
        Cursor cursor = database.query("user_docs",
                allColumns, "id_N" + " = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        ItemBultin newDoc = cursorToDocs(cursor);
        cursor.close();
        return newDoc;
    }


    public List<ItemBultin> getAllDocs() {
        List<ItemBultin> lesdocs = new ArrayList<ItemBultin>();

        Cursor cursor = database.query("user_docs",
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ItemBultin monNewDoc = cursorToDocs(cursor);
            lesdocs.add(monNewDoc);
            cursor.moveToNext();
        }
        // assurez-vous de la fermeture du curseur
        cursor.close();
        return lesdocs;
    }

    private ItemBultin cursorToDocs(Cursor cursor) {
        ItemBultin docs = new ItemBultin();
        docs.setId(cursor.getString(0));
        // id_doc is read as a long, so a numeric string stored by createDocs comes back as its
        // number.
        docs.setIdocs(cursor.getLong(1));
        docs.setName(cursor.getString(2));
        docs.setType(cursor.getString(3));
        return docs;
    }

    public Cursor getAllDocsIDS() {
        String[] allColumns ={"id_N","id_doc","titre","type"};
        // Unlike getAllDocs, this returns the open cursor itself, and closing it is left to the
        // caller.
        Cursor cursor = database.query("user_docs",
                allColumns, null, null, null, null, null);
        return cursor;
    }


}
