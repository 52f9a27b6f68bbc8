/*
 * Reads and writes the user_favorite table through a database obtained from BrvmSQLiteHelper.
 * open() must be called before any other method, since every query uses the database field it
 * sets; close() releases the helper. Rows become FavItem objects through cursorToFavorite, which
 * reads the columns by position in allColumns order.
 */
package com.garnelor.mds.appbrvm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class FavDataSource {

  // Database fields
  private SQLiteDatabase database;
  private BrvmSQLiteHelper dbHelper;
  /**
   * Order matters: cursorToFavorite reads these columns by index 0 to 5.
   */
  private String[] allColumns = {
      "id_fav",
      "id_society",
      "val_min",
      "val_max",
      "alerte",
	  "statut" };

  public FavDataSource(Context context) {
    dbHelper = new BrvmSQLiteHelper(context);
  }

  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }
  
  /**
   * Runs the SQL string exactly as given, with no bound arguments, and returns true unless execSQL
   * throws.
   */
  public boolean ExeSQLData(String query) throws SQLException {
	  database.execSQL(query);
	  return true;
  }

  public Cursor QueryData(String query) throws SQLException {
      return database.rawQuery(query, null);
   }

  public void close() {
    dbHelper.close();
  }

  /**
   * Takes max before min and stores them in val_max and val_min. The row is read back by the id
   * that insert returned, so the result carries the generated id_fav. If insert fails it returns
   * -1, the query finds no row, and reading from the cursor then throws.
   */
  public FavItem createFavorite(String uid, String max, String min,
		                        String alert,  String statut) {
    ContentValues values = new ContentValues();
    values.put("id_society", uid);
    values.put("val_min", min);
    values.put("val_max", max);
    values.put("alerte", alert);
	values.put("statut", statut);
    long insertId = database.insert("user_favorite", null,
        values);
    Cursor cursor = database.query("user_favorite",
        allColumns, "id_fav = " + insertId, null,
        null, null, null);
    cursor.moveToFirst();
    FavItem favorite = cursorToFavorite(cursor);
    cursor.close();
    return favorite;
  }

  /**
   * Deletes every row whose id_society equals the item's society id, not only the row matching its
   * id_fav.
   */
  public void deleteFavorite(FavItem favorite) {
    long id = favorite.getId_soc();
    database.delete("user_favorite", "id_society"
        + " = " + id, null);
  }
  
  /**
   * Same deletion as above, but with the society id bound as a query argument instead of
   * concatenated into the clause.
   */
  public void deleteFavoriteIDS(String idsoc) {
      database.delete("user_favorite", "id_society"
          + " = ?", new String[] { idsoc });
    }
  
  public List<FavItem> getAllFavorites() {
    List<FavItem> favorites = new ArrayList<FavItem>();

    Cursor cursor = database.query("user_favorite",
        allColumns, null, null, null, null, null);

    // On an empty table moveToFirst fails and isAfterLast is already true, so an empty list is
    // returned.
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
    	FavItem favorite = cursorToFavorite(cursor);
      	favorites.add(favorite);
      	cursor.moveToNext();
    }
    cursor.close();
    return favorites;
  }

  private FavItem cursorToFavorite(Cursor cursor) {
    FavItem favorite = new FavItem();
    favorite.setId(cursor.getLong(0));
    favorite.setId_soc(cursor.getLong(1));
    favorite.setVl_min(cursor.getLong(2));
    favorite.setVl_max(cursor.getLong(3));
    favorite.setAlerte(cursor.getString(4));
	favorite.setStatut(cursor.getString(5));
    return favorite;
  }

  /**
   * Returns the open cursor, which the caller must close; the local column array repeats the
   * field's order.
   */
  public Cursor getAllFavoriteIDS() {
	  String[] allColumns = new String[] {
	      "id_fav",
	      "id_society",
	      "val_min",
	      "val_max",
	      "alerte",
		  "statut" };
    Cursor cursor = database.query("user_favorite", allColumns,
        null, null, null, null, null);

    return cursor;
  }
}
