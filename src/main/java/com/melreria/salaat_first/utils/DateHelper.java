/*
 * Gives today's date in the Islamic calendar as day, month name from the app's resources and year,
 * after shifting it by a caller-given number of days.
 */
package com.melreria.salaat_first.utils;

import android.content.Context;

import com.melreria.salaat_first.R;

import org.joda.time.LocalDate;
import org.joda.time.chrono.IslamicChronology;

/**
 * Hijri dates.
 */
public class DateHelper {

    /**
     * Today's Hijri date moved by adjustment days, e.g. "6 Rajab 1448".
     */
    public static String getArabicDateTime(Context context, int adjustment) {
        // A negative adjustment moves back; plusDays carries across month and year ends in the
        // Islamic calendar.
        LocalDate hijri = new LocalDate(IslamicChronology.getInstance()).plusDays(adjustment);
        String[] months = context.getResources().getStringArray(R.array.hijri_months);
        // Joda months run 1 to 12, so subtracting 1 indexes the resource array, which needs at
        // least 12 entries.
        return hijri.getDayOfMonth() + " " + months[hijri.getMonthOfYear() - 1] + " " + hijri.getYear();
    }
}
