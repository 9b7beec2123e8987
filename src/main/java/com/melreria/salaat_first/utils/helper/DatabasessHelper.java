/*
 * Copies a bundled SQLite file from the app assets into the app's databases directory and runs the
 * category, post, tasbih and name queries against it. createDatabase has to run first on a fresh
 * install, because onCreate builds no tables and the tables come only from the copied file. Each
 * query or update method opens the database through getReadableDatabase, reads its cursor into
 * model objects, then calls close. So no connection is kept between calls, and the overridden
 * close ends every method. The static dbFileName set by the constructor is the directory that
 * createDatabase checks and writes into.
 */
package com.melreria.salaat_first.utils.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melreria.salaat_first.model.Category;
import com.melreria.salaat_first.model.NamesAllah;
import com.melreria.salaat_first.model.Post;
import com.melreria.salaat_first.model.Tasbih;
import com.melreria.salaat_first.utils.AppConstants;
import com.melreria.salaat_first.utils.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabasessHelper extends SQLiteOpenHelper {

    private SQLiteDatabase sqLiteDatabase;
    private final Context mContext;

    /**
     * Static, so all instances share it and each constructor overwrites it. It ends with a slash
     * so the database name can be appended directly.
     */
    public static String dbFileName = "";

    public DatabasessHelper(Context context) {
        super(context, AppConstants.databaseName, null, 1);

        // The parent of the files directory is the app's data directory. For example
        // "/data/user/0/<package>/files" becomes "/data/user/0/<package>/databases/".
        dbFileName = context.getFilesDir().getParentFile().getPath() + "/databases/";
        Debug.e("DatabaseHelper",dbFileName);
        this.mContext = context;
    }

    /**
     * Needs to run before any query method on a fresh install. Otherwise getReadableDatabase opens
     * an empty database and the queries find no tables.
     */
    public void createDatabase() {

        File dbFile = new File(dbFileName+AppConstants.databaseName);

        // An existing file is left untouched, so a newer asset never replaces a database that has
        // already been copied.
        if (!dbFile.exists())
        {
            // Opening creates the databases directory and an empty file, since onCreate adds
            // nothing. Closing it straight away releases the handle before the file is overwritten
            // below.
            this.getReadableDatabase();

            this.close();

            try {

                InputStream mInput = mContext.getAssets().open(AppConstants.databaseName);
                FileOutputStream mOutput = new FileOutputStream(dbFileName + AppConstants.databaseName);
                // Copies in 1024-byte chunks; read returns -1 at the end of the asset, which ends
                // the loop.
                byte[] mBuffer = new byte[1024];
                int mLength;
                while ((mLength = mInput.read(mBuffer)) > 0)
                    mOutput.write(mBuffer, 0, mLength);
                mOutput.flush();
                mOutput.close();
                mInput.close();
            } catch (IOException mIOException) {
                // The IOException becomes an unchecked Error, which stops the app unless a caller
                // catches Error.
                throw new Error("Error Copying DataBase");
            }


        }
    }

    /**
     * Toggles the flag the same way as the stored value in the Post: 0 becomes 1, and anything
     * else becomes 0. It returns the number of rows updated, which is 0 for an unknown id.
     */
    public int setFavoritePost(Post post) {
        SQLiteDatabase db = this.getReadableDatabase(); // get database to update
        ContentValues values = new ContentValues();
        if (post.getFavorite() == 0) {
            values.put("po_favorite", 1);
        } else {
            values.put("po_favorite", 0);
        }
        int i = db.update("post", //table
                values, // column/value
                "po_id=?", // selections
                new String[]{String.valueOf(post.getId())});


        // Closing after each operation means every method reopens through getReadableDatabase, and
        // no connection stays open between calls.
        close();
        return i;
    }

    public List<Post> getPostsByCatId(int catId) {
        List<Post> list = new ArrayList<>();
        // Only posts whose category id has a matching category row survive the inner join.
        String selectQuery = "SELECT * FROM post JOIN category ON po_category = ca_id WHERE po_category = " + catId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Post post = new Post();
                post.setId(cursor.getInt(cursor.getColumnIndexOrThrow("po_id")));
                post.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("po_favorite")));
                post.setCategory(cursor.getInt(cursor.getColumnIndexOrThrow("po_category")));
                post.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("po_title")));
                post.setNote(cursor.getString(cursor.getColumnIndexOrThrow("po_note")));
                post.setContent(cursor.getString(cursor.getColumnIndexOrThrow("po_content")));
                list.add(post);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The cursor is closed before the helper so that no open cursor refers to a closed
        // database.
        close();
        return list;
    }

    public List<Category> getCategoriesByType(String type) {
        List<Category> list = new ArrayList<>();
        // The type is bound as an argument; results are ordered by ca_order ascending.
        String selectQuery = "SELECT * FROM category WHERE ca_type = ? ORDER BY ca_order ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                Category category = new Category();
                category.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ca_id")));
                category.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("ca_order")));
                category.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("ca_title")));
                category.setType(cursor.getString(cursor.getColumnIndexOrThrow("ca_type")));
                category.setImage(cursor.getString(cursor.getColumnIndexOrThrow("ca_image")));
                list.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return list;
    }

    public List<Tasbih> getTasbihs() {
        List<Tasbih> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM tasabih";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Tasbih tasbih = new Tasbih();
                tasbih.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ta_id")));
                tasbih.setContent(cursor.getString(cursor.getColumnIndexOrThrow("ta_content")));
                tasbih.setNote(cursor.getString(cursor.getColumnIndexOrThrow("ta_note")));
                tasbih.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("ta_tasabih")));
                list.add(tasbih);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * Returns a blank Category with default fields when the id is not found, never null.
     */
    public Category getCategoryById(int id) {
        Category category = new Category();
        String selectQuery = "SELECT * FROM category WHERE ca_id = " + id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {

            category.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ca_id")));
            category.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("ca_order")));
            category.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("ca_title")));
            category.setType(cursor.getString(cursor.getColumnIndexOrThrow("ca_type")));
            category.setImage(cursor.getString(cursor.getColumnIndexOrThrow("ca_image")));

        }
        cursor.close();
        close();
        return category;
    }

    public List<NamesAllah> getNamesAllah() {
        List<NamesAllah> list = new ArrayList<>();
        // Has no ORDER BY, so rows come in whatever order SQLite returns them.
        String selectQuery = "SELECT * FROM name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {

            do {
                NamesAllah name = new NamesAllah();
                name.setId(cursor.getInt(cursor.getColumnIndexOrThrow("na_id")));
                name.setName(cursor.getString(cursor.getColumnIndexOrThrow("na_name")));
                name.setTafsir(cursor.getString(cursor.getColumnIndexOrThrow("na_tafsir")));
                list.add(name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * Runs at the end of every query method; it closes the held database when one is set, then
     * lets the superclass close its own connection.
     */
    @Override
    public synchronized void close() {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
        super.close();
    }

    /**
     * Left empty on purpose in effect: all tables come from the asset file that createDatabase
     * copies in.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Empty, and the version is fixed at 1 in the constructor, so no schema step ever runs here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
