package com.melreria.salaat_first.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Astronomical prayer times: the sun's declination and the equation of time for the day give
 * noon (Dhuhr), and the hour angles at which the sun stands at the twilight angles, at the
 * horizon or at Asr's shadow length give the other times. The list holds Fajr, Sunrise, Dhuhr,
 * Asr, Sunset, Maghrib and Isha, in that order.
 */
public class PrayTime {

    private static final int shafii = 0;
    private static final int none = 0;

    /**
     * Per method 1..7 (Karachi, ISNA, Muslim World League, Umm al-Qura, Egyptian, Tehran,
     * Morocco): Fajr angle, Maghrib (0 angle, 1 minutes after sunset), Maghrib value, Isha (0
     * angle, 1 minutes after Maghrib), Isha value.
     */
    private static final double[][] methodParams = {
            {18, 1, 0, 0, 18},
            {15, 1, 0, 0, 15},
            {18, 1, 0, 0, 17},
            {18.5, 1, 0, 1, 90},
            {19.5, 1, 0, 0, 17.5},
            {17.7, 0, 4.5, 0, 14},
            {19, 1, 0, 0, 17},
    };

    private int asrJuristic = shafii;
    private int calcMethod = 3;
    private int timeFormat = 0;
    private int[] offsets = new int[7];

    private double latitude;
    private double longitude;
    private double timeZone;
    private double julianDate;
    private double[] lastTimes;

    public int getShafii() {
        return shafii;
    }

    /**
     * No adjustment for high latitudes: where the sun never reaches an angle that day, that time
     * is shown as "-----".
     */
    public int getNone() {
        return none;
    }

    /**
     * 0 Shafii (shadow length 1), 1 Hanafi (shadow length 2).
     */
    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    /**
     * Only getNone() is offered, which leaves the times unadjusted.
     */
    public void setAdjustHighLats(int adjustHighLats) {
    }

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    /**
     * 0 "HH:mm" (24 h), 1 "hh:mm am/pm" (12 h).
     */
    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * Minutes added to each of the seven times.
     */
    public void tune(int[] offsets) {
        this.offsets = offsets.clone();
    }

    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timeZone) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZone;
        julianDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
                - longitude / (15 * 24);
        double[] params = methodParams[Math.max(1, Math.min(7, calcMethod)) - 1];

        // each time is computed from the sun's position at a first guess of its hour
        double fajr = sunAngleTime(params[0], 5 / 24.0, true);
        double sunrise = sunAngleTime(0.833, 6 / 24.0, true);
        double dhuhr = midDay(12 / 24.0);
        double asr = asrTime(1 + asrJuristic, 13 / 24.0);
        double sunset = sunAngleTime(0.833, 18 / 24.0, false);
        double maghrib = params[1] == 1 ? sunset + params[2] / 60 : sunAngleTime(params[2], 18 / 24.0, false);
        double isha = params[3] == 1 ? maghrib + params[4] / 60 : sunAngleTime(params[4], 18 / 24.0, false);

        lastTimes = new double[]{fajr, sunrise, dhuhr, asr, sunset, maghrib, isha};
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < lastTimes.length; i++) {
            lastTimes[i] += timeZone - longitude / 15 + offsets[i] / 60.0;
            result.add(format(lastTimes[i]));
        }
        return result;
    }

    /**
     * Midnight halfway between the last computed sunset and the next sunrise.
     */
    public String getMidNight() {
        return format(lastTimes[4] + fixHour(lastTimes[1] - lastTimes[4]) / 2);
    }

    private String format(double time) {
        if (Double.isNaN(time)) {
            return "-----";
        }
        int minutes = (int) Math.round(fixHour(time) * 60) % (24 * 60);
        int hours = minutes / 60;
        if (timeFormat == 1) {
            return String.format(Locale.US, "%02d:%02d %s", (hours + 11) % 12 + 1, minutes % 60, hours < 12 ? "am" : "pm");
        }
        return String.format(Locale.US, "%02d:%02d", hours, minutes % 60);
    }

    private static double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /**
     * The sun's declination (degrees) and the equation of time (hours) for a Julian date.
     */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * dSin(g) + 0.020 * dSin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double rightAscension = fixHour(Math.toDegrees(Math.atan2(dCos(e) * dSin(l), dCos(l))) / 15);
        double declination = Math.toDegrees(Math.asin(dSin(e) * dSin(l)));
        double equationOfTime = q / 15 - rightAscension;
        return new double[]{declination, equationOfTime};
    }

    private double midDay(double dayPortion) {
        return fixHour(12 - sunPosition(julianDate + dayPortion)[1]);
    }

    /**
     * The time at which the sun is the given angle below the horizon, before noon (ccw) or after.
     */
    private double sunAngleTime(double angle, double dayPortion, boolean beforeNoon) {
        double declination = sunPosition(julianDate + dayPortion)[0];
        double noon = midDay(dayPortion);
        double hourAngle = Math.toDegrees(Math.acos((-dSin(angle) - dSin(declination) * dSin(latitude))
                / (dCos(declination) * dCos(latitude)))) / 15;
        return noon + (beforeNoon ? -hourAngle : hourAngle);
    }

    /**
     * Asr: an object's shadow is shadowFactor times its length plus its shadow at noon.
     */
    private double asrTime(int shadowFactor, double dayPortion) {
        double declination = sunPosition(julianDate + dayPortion)[0];
        double angle = -Math.toDegrees(Math.atan(1 / (shadowFactor + Math.tan(Math.toRadians(Math.abs(latitude - declination))))));
        return sunAngleTime(angle, dayPortion, false);
    }

    private static double dSin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double dCos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double fixAngle(double angle) {
        angle = angle % 360;
        return angle < 0 ? angle + 360 : angle;
    }

    private static double fixHour(double hour) {
        hour = hour % 24;
        return hour < 0 ? hour + 24 : hour;
    }
}
