/*
 * Provides a database shipped in the app's assets: checkAndCopyDatabase tries to open DB_Path plus
 * DB_name and, when that fails, calls getReadableDatabase and copies the asset file over that
 * path. openDatabase must then run before ExeSQLData or QueryData, which use the handle it stores
 * in myDatabse. onCreate and onUpgrade are empty, so the helper itself creates no tables.
 */
package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Together with DB_name, forms the file path that every open and copy here uses.
     */
    private static String DB_Path ="data/data/com.garnelor.mds.bvrmnewdemo/" ; ////nom du package
    private static String DB_name = "brvm.sqlite";  ////nom de la base de données
    private SQLiteDatabase myDatabse;
    private final Context myContext;

    public DatabaseHelper(Context context)
    {
        super(context,DB_name,null,1);
        this.myContext = context;
    }
    /**
     * Returns true only when the file opens read-write; a missing or unreadable file throws
     * SQLiteException, which is swallowed, leaving false.
     */
    private boolean checkDatabase(){

        boolean checkDatabase = false;

        SQLiteDatabase checkdb = null;

        try {
            String myPath = DB_Path + DB_name;

            checkdb = SQLiteDatabase.openDatabase(myPath,null,SQLiteDatabase.OPEN_READWRITE);

        }
        catch (SQLiteException SQLiteException){

        }
        if (checkdb != null)
        {
            checkDatabase = true;
            checkdb.close();
        }
        return checkDatabase;
    }
    /**
     * Streams the asset in 1024-byte chunks until read returns no more bytes, writing each chunk
     * over any file already at the path.
     */
    private void copyDatabse() throws IOException{
        InputStream myinput = myContext.getAssets().open(DB_name);
        String outfilname = DB_Path + DB_name;
        OutputStream myoutput = new FileOutputStream(outfilname);

        byte[] buffer = new byte[1024];
        int length ;
        while ((length = myinput.read(buffer)) >0){
            myoutput.write(buffer, 0, length);
        }
        myoutput.flush();
        myoutput.close();
        myinput.close();
    }
    public void openDatabase() throws SQLException {
        String myPath = DB_Path + DB_name;
        myDatabse = SQLiteDatabase.openDatabase(myPath,null,SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Returns true whenever execSQL does not throw.
     */
    public boolean ExeSQLData(String sql) throws SQLException {

        myDatabse.execSQL(sql);
        return true;
    }

    /**
     * The caller owns the returned cursor and closes it.
     */
    public Cursor QueryData(String sql) throws SQLException{

        return myDatabse.rawQuery(sql,null);
    }

    /**
     * Closes the handle from openDatabase first, then the helper's own.
     */
    @Override
    public synchronized void close() {

        if (myDatabse != null)
            myDatabse.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void checkAndCopyDatabase() {

        boolean dbExist = checkDatabase();

        if(dbExist){
            //do nothing - database already exist
            Log.d("TAG", "Database already exist");
        }else{

            // Called before the copy when the file could not be opened.
            this.getReadableDatabase();

            try {
                this.copyDatabse();
            }catch (IOException e){

                Log.d("TAG", "Error copying database");
            }
        }
    }
}
