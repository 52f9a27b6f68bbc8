/*
 * Gives access to the SQLite database opened through BrvmSQLiteHelper, and reads and writes the
 * user_news table. open() must run before any other method, since each one uses the database
 * handle it sets. close() closes the helper. Rows are mapped to NewsItems by cursorToNews, using
 * the column order in allColumns. The raw SQL methods and getAllNewsIDS hand back cursors that the
 * caller must close.
 */
package com.garnelor.mds.appbrvm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NewsDataSource {
 
    // Database fields
    private SQLiteDatabase database;
    private BrvmSQLiteHelper dbHelper;
    /**
     * The order of these columns fixes the indexes 0 to 3 that cursorToNews reads.
     */
    private String[] allColumns = { "id_N",
    		"id_news",
    		"titre",
    		"titre_en"
        };
 
    public NewsDataSource(Context context) {
        dbHelper = new BrvmSQLiteHelper(context);
    }
 
    /**
     * Sets the database field. Until this runs, every other method fails on a null handle.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    
 
    public void close() {
        dbHelper.close();
    }
 
    

    
    /**
     * Always returns true when it returns. SQL errors propagate as exceptions instead.
     */
    public boolean ExeSQLData(String sql) throws SQLException {

    	database.execSQL(sql);
        return true;
    }  
    
    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor QueryData(String sql) throws SQLException {
    	
    	Cursor c=null;
    	c=database.rawQuery(sql, null);
        return c;
    }     
   
    /**
     * Inserts a row and then reads it back by its id_N value, so the caller gets the stored
     * values. If the insert fails, insert returns -1, no row matches, and reading the empty cursor
     * fails.
     */
    public NewsItems createNews(String id_news,String titre,String titre_en) {
        ContentValues values = new ContentValues();
        values.put("id_news",id_news );
        values.put("titre",titre );
        values.put("titre_en",titre_en );
        long insertId = database.insert("user_news", null,values);
        Cursor cursor = database.query("user_news",
                allColumns, "id_N = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        NewsItems newItem = cursorToNews(cursor);
        cursor.close();
        return newItem;
    }
    
    
 
    /**
     * On an empty table, moveToFirst leaves the cursor after the last row, the loop never runs,
     * and an empty list is returned.
     */
    public List<NewsItems> getAllNews() {
        List<NewsItems> items = new ArrayList<NewsItems>();
 
        Cursor cursor = database.query("user_news",
                allColumns, null, null, null, null, null);
 
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	NewsItems comment = cursorToNews(cursor);
            items.add(comment);
            cursor.moveToNext();
        }
        // Assurez-vous de fermer le curseur
        cursor.close();
        return items;
    }
    
    
 
    private NewsItems cursorToNews(Cursor cursor) {
    	NewsItems nitems = new NewsItems();
    	nitems.setId(cursor.getLong(0));
    	nitems.setId_news(cursor.getLong(1));
    	nitems.setTitre(cursor.getString(2));
    	nitems.setTitre_en(cursor.getString(3));
        
        return nitems;
    }
    
    /**
     * Returns the same four columns as allColumns as an open cursor, which the caller must close.
     */
    public Cursor getAllNewsIDS(){
    	   String[] selectQuery = new String[] { "id_N",
   	    		"id_news",
   	    		"titre",
   	    		"titre_en"
   	        };
    	   return database.query("user_news", selectQuery,null, null, null, null,null);

    	      
    	}
 
}
