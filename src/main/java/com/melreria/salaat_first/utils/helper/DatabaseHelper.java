/*
 * Reads and updates a bundled SQLite database of categories, posts, tasbih entries and names,
 * turning each query's rows into model objects. The constructor opens one readable connection and
 * keeps it in a field, and every method then queries that same connection. That connection stays
 * open across calls until closeDb releases it. Each reader walks its cursor from the first row,
 * copies named columns into a fresh model object and closes the cursor before returning.
 */
package com.melreria.salaat_first.utils.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melreria.salaat_first.model.Category;
import com.melreria.salaat_first.model.NamesAllah;
import com.melreria.salaat_first.model.Post;
import com.melreria.salaat_first.model.Tasbih;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteAssetHelper {

    /**
     * Together with setForcedUpgrade, raising this number makes the asset helper replace the
     * device copy with the bundled database file, which drops local edits such as favorite flags.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "athan_salat_first.db";

    /**
     * Shared by every method of this instance; once closeDb has closed it, further queries on this
     * instance fail instead of reopening.
     */
    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Called before the first getReadableDatabase so that this first open already uses the
        // full-recopy upgrade policy.
        setForcedUpgrade();
        db = getReadableDatabase();
    }
    /**
     * Flips the stored favorite flag using the value held in the Post: 0 is written as 1, and any
     * other value, such as 1 or 2, is written as 0.
     */
    public int setFavoritePost(Post post) {
        ContentValues values = new ContentValues();
        if (post.getFavorite() == 0) {
            values.put("po_favorite", 1);
        } else {
            values.put("po_favorite", 0);
        }
        // Returns the number of rows changed, 0 when no post has that id. The Post argument keeps
        // its old favorite value, so callers must set it themselves to stay in step with the
        // table.
        return db.update("post", //table
                values, // column/value
                "po_id=?", // selections
                new String[]{String.valueOf(post.getId())});
    }

    /**
     * The inner join leaves out posts whose category id has no category row; only the po_ columns
     * of the joined rows are read.
     */
    public List<Post> getPostsByCatId(int catId) {
        List<Post> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM post JOIN category ON po_category = ca_id WHERE po_category = " + catId, null);
        // An empty result gives an empty list rather than null; the do-while runs only after
        // moveToFirst has placed the cursor on a real row.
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
        return list;
    }

    public List<Category> getCategoriesByType(String type) {
        List<Category> list = new ArrayList<>();
        // The type is passed as a bound argument, and rows come back sorted by ca_order from
        // lowest to highest.
        Cursor cursor = db.rawQuery("SELECT * FROM category WHERE ca_type = ? ORDER BY ca_order ASC", new String[]{String.valueOf(type)});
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
        return list;
    }

    public List<Tasbih> getTasbihs() {
        List<Tasbih> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM tasabih", null);
        if (cursor.moveToFirst()) {
            do {
                Tasbih tasbih = new Tasbih();
                tasbih.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ta_id")));
                tasbih.setContent(cursor.getString(cursor.getColumnIndexOrThrow("ta_content")));
                tasbih.setNote(cursor.getString(cursor.getColumnIndexOrThrow("ta_note")));
                // The repeat count is stored in the ta_tasabih column.
                tasbih.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("ta_tasabih")));
                list.add(tasbih);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * When no row has this id, a blank Category with default field values is returned, never null.
     */
    public Category getCategoryById(int id) {
        Category category = new Category();
        Cursor cursor = db.rawQuery("SELECT * FROM category WHERE ca_id = " + id, null);

        if (cursor.moveToFirst()) {

            category.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ca_id")));
            category.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("ca_order")));
            category.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("ca_title")));
            category.setType(cursor.getString(cursor.getColumnIndexOrThrow("ca_type")));
            category.setImage(cursor.getString(cursor.getColumnIndexOrThrow("ca_image")));

        }
        cursor.close();
        return category;
    }

    public List<NamesAllah> getNamesAllah() {
        List<NamesAllah> list = new ArrayList<>();
        // There is no ORDER BY, so the list follows the order SQLite returns the rows in.
        Cursor cursor = db.rawQuery("SELECT * FROM name", null);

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
        return list;
    }


    /**
     * Closes the connection opened in the constructor; call it only when this instance will not be
     * queried again.
     */
    public void closeDb() {
        db.close();
    }
}
