/*
 * Reads surahs and their verses from a bundled Quran database that the asset helper copies in and
 * recopies, through the forced upgrade, when the version rises. The constructor opens one readable
 * connection that all three readers share and leave open. closeDb releases that connection when
 * the caller is done with it. Surah rows are read by column position, while verse rows are read by
 * column name, giving one Verses object per row with a field for each translation.
 */
package com.melreria.salaat_first.utils.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melreria.salaat_first.model.quran.Surah;
import com.melreria.salaat_first.model.quran.Verses;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class QuranHelper extends SQLiteAssetHelper {

    /**
     * Raising this value, together with setForcedUpgrade, replaces the device copy of Quran.db
     * with the asset.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "Quran.db";
    /**
     * Shared by all readers; after closeDb this instance can no longer query.
     */
    private SQLiteDatabase db;


    public QuranHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();
        db = getReadableDatabase();
    }

    public ArrayList<Surah> getAllSurah() {
        ArrayList<Surah> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM surah";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{});
        if (cursor.moveToFirst()) {
            do {
                Surah surah = new Surah();
                // Reads by position, so the surah table's columns must stay in this order: number,
                // Arabic name, name, ayah count, Arabic info, info.
                surah.setNumber(cursor.getInt(0));
                surah.setNameAr(cursor.getString(1));
                surah.setName(cursor.getString(2));
                surah.setAyahCount(cursor.getInt(3));
                surah.setInfoAr(cursor.getString(4));
                surah.setInfo(cursor.getString(5));
                list.add(surah);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns a blank Surah with default fields when no row has this number, never null.
     */
    public Surah getSurahByNum(int num) {
        Surah surah = new Surah();
        String selectQuery = "SELECT * FROM surah where surah_num = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(num)});
        if (cursor.moveToFirst()) {
            surah.setNumber(cursor.getInt(0));
            surah.setNameAr(cursor.getString(1));
            surah.setName(cursor.getString(2));
            surah.setAyahCount(cursor.getInt(3));
            surah.setInfoAr(cursor.getString(4));
            surah.setInfo(cursor.getString(5));
        }
        cursor.close();
        return surah;
    }

    /**
     * Returns every verse row of one surah; an unknown surah number gives an empty list.
     */
    public ArrayList<Verses> getAllVersesBySurah(int number) {
        ArrayList<Verses> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM surah_content where surah_num = ?";
        // There is no ORDER BY, so verses come back in the order SQLite returns them.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(number)});

        if (cursor.moveToFirst()) {
            do {
                Verses verses = new Verses();
                verses.setSurahNumber(cursor.getInt(cursor.getColumnIndex("surah_num")));
                verses.setAyahNumber(cursor.getInt(cursor.getColumnIndex("ayah_num")));
                verses.setArabicContent(cursor.getString(cursor.getColumnIndex("arabicContent")));
                verses.setEnglishContent(cursor.getString(cursor.getColumnIndex("englishContent")));
                verses.setFrenchContent(cursor.getString(cursor.getColumnIndex("frenchContent")));
                verses.setTurkishContent(cursor.getString(cursor.getColumnIndex("turkishContent")));
                verses.setUrduContent(cursor.getString(cursor.getColumnIndex("urduContent")));
                // The Persian text is stored in the farsiContent column.
                verses.setPersianContent(cursor.getString(cursor.getColumnIndex("farsiContent")));
                verses.setMalayContent(cursor.getString(cursor.getColumnIndex("malayContent")));
                verses.setIndonesianContent(cursor.getString(cursor.getColumnIndex("indonesianContent")));
                verses.setDutchContent(cursor.getString(cursor.getColumnIndex("dutchContent")));
                verses.setNorwegianContent(cursor.getString(cursor.getColumnIndex("norwegianContent")));
                verses.setSwedishContent(cursor.getString(cursor.getColumnIndex("swedishContent")));

                list.add(verses);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


    /**
     * Closes the connection shared by every reader; the helper is not usable for queries
     * afterwards.
     */
    public void closeDb() {
        db.close();
    }
}
