/*
 * Serves read-only Quran data from a prebuilt SQLite file bundled in the app's assets.
 * createDatabase has to run before any query: when the file is missing from the app's databases
 * directory, it lets SQLiteOpenHelper create an empty file there, closes it, and overwrites it
 * byte for byte with the asset copy. onCreate and onUpgrade do nothing, so every table comes from
 * that asset. Each query method opens the database, turns the matching rows into model objects,
 * then closes the cursor and the helper before returning.
 */
package com.melreria.salaat_first.utils.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melreria.salaat_first.model.quran.Surah;
import com.melreria.salaat_first.model.quran.Verses;
import com.melreria.salaat_first.utils.AppConstants;
import com.melreria.salaat_first.utils.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class QuransHelper extends SQLiteOpenHelper {

    /**
     * Static and rewritten by every constructor, so it holds the path built by the latest
     * instance. For a files directory of /data/data/app/files it becomes
     * /data/data/app/databases/.
     */
    private static String dbFileName = "";

    /**
     * getAllVersesBySurah looks up surah_content columns by these names, so they must match the
     * asset's schema exactly.
     */
    private static final String surah_num = "surah_num";
    private static final String ayah_num = "ayah_num";
    private static final String arabicContent = "arabicContent";
    private static final String englishContent = "englishContent";
    private static final String frenchContent = "frenchContent";
    private static final String turkishContent = "turkishContent";
    private static final String urduContent = "urduContent";
    private static final String farsiContent = "farsiContent";
    private static final String malayContent = "malayContent";
    private static final String indonesianContent = "indonesianContent";
    private static final String dutchContent = "dutchContent";
    private static final String norwegianContent = "norwegianContent";
    private static final String swedishContent = "swedishContent";


    private final Context mContext;
    private SQLiteDatabase sqLiteDatabase;

    public QuransHelper(Context context) {
        // The version 2 passed here only decides which of the empty callbacks runs; it never
        // changes the schema.
        super(context, AppConstants.quranDbName, null, 2);

        dbFileName = context.getFilesDir().getParentFile().getPath() + "/databases/";
        Debug.e("QuranHelper", dbFileName);
        this.mContext = context;
    }

    /**
     * Copies the bundled database only when no file exists. An existing file is left as it is.
     * Throws IOException if the asset cannot be opened or the copy fails.
     */
    public void createDatabase() throws IOException {
        Debug.e("QuranHelper", "createDatabase");
        File file = new File(dbFileName + AppConstants.quranDbName);
        if (!file.exists()) {
            Debug.e("QuranHelper", "createDatabase in create");
            // Opening through the helper creates the databases directory and an empty database
            // file, so the FileOutputStream below has a directory to write into. Closing first
            // releases the handle before the file is overwritten.
            getReadableDatabase();
            this.close();
            InputStream inputStream = mContext.getAssets().open(AppConstants.quranDbName);
            String outFileName = dbFileName + AppConstants.quranDbName;
            FileOutputStream outputStream = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop. Each chunk of up to
            // 1024 bytes is written with its real length, so a short final chunk is not padded.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Reads columns by position: 0 number, 1 Arabic name, 2 name, 3 ayah count, 4 Arabic info, 5
     * info. The surah table's column order must match this. Returns an empty list when the table
     * has no rows.
     */
    public ArrayList<Surah> getAllSurah() {
        ArrayList<Surah> surahs = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM surah";
        Cursor c = db.rawQuery(selectQuery, new String[]{});
        if (c.moveToFirst()) {
            do {
                Surah surah = new Surah();
                surah.setNumber(c.getInt(0));
                surah.setNameAr(c.getString(1));
                surah.setName(c.getString(2));
                surah.setAyahCount(c.getInt(3));
                surah.setInfoAr(c.getString(4));
                surah.setInfo(c.getString(5));
                surahs.add(surah);
            } while (c.moveToNext());
        }
        c.close();
        // Closing the helper after every query means the next call reopens the database.
        this.close();
        return surahs;
    }

    /**
     * When no row has that surah_num, the result is a fresh Surah with no setter called, not null.
     */
    public Surah getSurahByNum(int num) {
        Surah surah = new Surah();
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM surah where surah_num = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(num)});
        if (c.moveToFirst()) {
            surah.setNumber(c.getInt(0));
            surah.setNameAr(c.getString(1));
            surah.setName(c.getString(2));
            surah.setAyahCount(c.getInt(3));
            surah.setInfoAr(c.getString(4));
            surah.setInfo(c.getString(5));
        }
        c.close();
        this.close();
        return surah;
    }

    /**
     * No ORDER BY is given, so rows come in whatever order SQLite returns them. The farsiContent
     * column fills the Persian field.
     */
    public ArrayList<Verses> getAllVersesBySurah(int num) {
        ArrayList<Verses> versesArrayList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM surah_content where surah_num = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(num)});
        if (c.moveToFirst()) {
            do {
                Verses verses = new Verses();
                verses.setSurahNumber(c.getInt(c.getColumnIndex(surah_num)));
                verses.setAyahNumber(c.getInt(c.getColumnIndex(ayah_num)));
                verses.setArabicContent(c.getString(c.getColumnIndex(arabicContent)));
                verses.setEnglishContent(c.getString(c.getColumnIndex(englishContent)));
                verses.setFrenchContent(c.getString(c.getColumnIndex(frenchContent)));
                verses.setTurkishContent(c.getString(c.getColumnIndex(turkishContent)));
                verses.setUrduContent(c.getString(c.getColumnIndex(urduContent)));
                verses.setPersianContent(c.getString(c.getColumnIndex(farsiContent)));
                verses.setMalayContent(c.getString(c.getColumnIndex(malayContent)));
                verses.setIndonesianContent(c.getString(c.getColumnIndex(indonesianContent)));
                verses.setDutchContent(c.getString(c.getColumnIndex(dutchContent)));
                verses.setNorwegianContent(c.getString(c.getColumnIndex(norwegianContent)));
                verses.setSwedishContent(c.getString(c.getColumnIndex(swedishContent)));
                versesArrayList.add(verses);
            } while (c.moveToNext());
        }
        c.close();
        this.close();
        return versesArrayList;
    }


    @Override
    public synchronized void close() {
        if (sqLiteDatabase != null)
            sqLiteDatabase.close();
        super.close();
    }
}
