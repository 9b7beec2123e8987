/*
 * Wraps a PrayTime calculator in one shared, eagerly created instance whose chained setters store
 * location, date, offset, method, tuning and time format until calculatePrayerTimes applies them
 * and stores the resulting list of time strings. The getters then parse entries of that list into
 * UTC time-of-day instants, so setDate must come before calculatePrayerTimes, and
 * calculatePrayerTimes before any getter. All callers share these settings and the last computed
 * list.
 */
package com.melreria.salaat_first.utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.Instant;
import org.joda.time.format.DateTimeFormat;

public class PrayerTimeHelper {
    /**
     * Created at class load; the private constructor leaves getInstance as the only way to obtain
     * it, so settings made by one caller remain for the next.
     */
    private static PrayerTimeHelper prayerTimeHelper = new PrayerTimeHelper();
    private ArrayList<String> prayerTimesArrayList;
    private PrayTime prayTime = new PrayTime ();
    private Calendar calendar;
    private double offset;
    private double latitude;
    private double longitude;
    private int method = 6;
    private int timeFormat = 0;
    /**
     * One entry per value passed to PrayTime.tune; all zero unless setTune replaces the array.
     */
    private int tunes[] = new int[]{0, 0, 0, 0, 0, 0, 0};


    private PrayerTimeHelper() {

    }

    public static PrayerTimeHelper getInstance() {
        return prayerTimeHelper;
    }

    public PrayerTimeHelper setOffset(double offset) {
        this.offset = offset;
        return this;
    }

    public PrayerTimeHelper setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    public PrayerTimeHelper setMethod(int method) {
        this.method = method;
        return this;
    }

    public PrayerTimeHelper setDate(int year, int month, int day) {
        calendar = Calendar.getInstance();
        // Calendar months start at 0, so a 1-based month 3 is stored as 2; the time of day stays
        // that of the getInstance call.
        calendar.set(year, month - 1, day);
        return this;
    }

    public PrayerTimeHelper calculatePrayerTimes() {
        prayTime.setAsrJuristic(prayTime.getShafii());
        prayTime.setAdjustHighLats(prayTime.getNone());

        prayTime.setCalcMethod(method);
        prayTime.tune(tunes);
        prayTime.setTimeFormat(timeFormat);

        // Uses the calendar as last set by setDate, and the new list replaces any earlier result
        // that the getters would otherwise read.
        prayerTimesArrayList = prayTime.getPrayerTimes(calendar, latitude, longitude, offset);
        Debug.e(PrayerTimeHelper.class.getCanonicalName(), "prayerTimesArrayList : " + prayerTimesArrayList.toString());

        prayTime.getMidNight();
        return this;

    }

    public PrayerTimeHelper setTune(int[] tunes) {
        // Keeps the caller's array itself, so later changes to it take effect in the next
        // calculatePrayerTimes.
        this.tunes = tunes;
        return this;
    }

    public PrayerTimeHelper setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
        return this;
    }

    /**
     * Parses "HH:mm" only, as a UTC time of day, so the hour and minute read back from the
     * instant (in UTC) are the ones given, whatever the device's zone. The result carries no date
     * from calendar. If parsing fails, the current instant is returned instead.
     */
    private Instant getInstantFromString(String  _instant){
        Instant instant =  new Instant();
        try{

            instant = Instant.parse( _instant, DateTimeFormat.forPattern( "HH:mm").withZoneUTC() );
        }catch(IllegalArgumentException e){
            //do nothing
        }
        return instant;
    }

    public Instant getFajrTime() {
        // The list stays null until calculatePrayerTimes has run, so calling any getter before
        // that throws NullPointerException.
        return getInstantFromString(prayerTimesArrayList.get(0));
    }

    public Instant getChorouqTime() {
        return getInstantFromString(prayerTimesArrayList.get(1));
    }

    public Instant getDohrTime() {
        return getInstantFromString(prayerTimesArrayList.get(2));
    }

    public Instant getAsrTime() {
        return getInstantFromString(prayerTimesArrayList.get(3));
    }

    /**
     * Index 4 is skipped; no getter reads it.
     */
    public Instant getMaghribTime() {
        return getInstantFromString(prayerTimesArrayList.get(5));
    }

    public Instant getIshaTime() {
        return getInstantFromString(prayerTimesArrayList.get(6));
    }

    // test
    private String getDateTest(int min) {
        Calendar dateNow = Calendar.getInstance();
        dateNow.set(Calendar.SECOND, 0);
        dateNow.add(Calendar.MINUTE, min);
        return dateNow.get(Calendar.HOUR) + ":" + dateNow.get(Calendar.MINUTE);
    }

}
