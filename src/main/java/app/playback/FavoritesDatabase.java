/*
 * Stores favourite video URLs in a local SQLite database through SQLiteOpenHelper, which runs
 * onCreate the first time the file is opened and onUpgrade when the stored version differs from
 * DATABASE_VERSION. isFavorite checks one URL by exact text match, and getFavorites reads every
 * stored URL back in cursor order.
 */
package app.playback;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class FavoritesDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "videoplayer.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on the next open, which drops both
     * tables with all their rows before recreating them.
     */
    private static final int DATABASE_VERSION = 2;
    public FavoritesDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table urlsaved(id integer primary key,onlineAddressUrl text);\n");
        db.execSQL("create table favsaved(id integer primary key,favAddressUrl text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS urlsaved");
        db.execSQL("DROP TABLE IF EXISTS favsaved");
        onCreate(db);
    }

    public boolean isFavorite(String url){
        // Concatenation always yields a non-null String, so the selection argument passed to the
        // query is never null.
        String uri = url+"";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean isFavorite = false;
        try {
            db=this.getReadableDatabase();
            cursor = db.query("favsaved",null, "favAddressUrl = ?",new String[]{uri},null,null,null);
            if (cursor.getCount() > 0) {
                isFavorite = true;
            }else{
                isFavorite = false;
            }

            if(!cursor.isClosed()){
                cursor.close();
            }
        } catch (Exception exception) {
            // Any failure while opening or querying reports the URL as not a favourite.
            exception.printStackTrace();
            return false;
        }
        return isFavorite;
    }

    public ArrayList<String> getFavorites(){
        ArrayList<String> favoritelist = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor cursor;
        String selectQuery = "select * from favsaved";
        db = this.getReadableDatabase();
        cursor = db.rawQuery(selectQuery,null);

        // An empty table leaves the list empty; otherwise the do-while reads the first row before
        // advancing, so each row's favAddressUrl is collected exactly once.
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
            do{
                String uri = cursor.getString(cursor.getColumnIndex("favAddressUrl"));
                favoritelist.add(uri);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return favoritelist;
    }
}
