package com.melreria.salaat_first.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melreria.salaat_first.R;

/**
 * This class provides methods to save and retrieve data from shared preferences.
 */
public class PreferencesHelper {

    private static final String TAG = "PreferencesHelper";

    /**
     * All values live in one private preferences file. Keys written as literals must not change,
     * or saved values are no longer found.
     */
    private SharedPreferences sharedPreferences;
    /**
     * One editor is kept for the object's life. Each setter writes through it and saves straight
     * away, so nothing stays pending between calls.
     */
    private SharedPreferences.Editor editor;
    private Context mContext;

    public PreferencesHelper(Context context) {
        // The file name is fixed, so every PreferencesHelper instance reads and writes the same
        // values.
        sharedPreferences = context.getSharedPreferences("com.melreria.salaat_first", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mContext = context;
    }

    /**
     * Get default language.
     *
     * @return - default language
     */
    public String getDefaultLanguage() {
        // The key comes from a string resource, so saved values are found only while the resource
        // text stays the same. An empty string is returned when no language has been saved.
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_language), "");
    }

    /**
     * Set default language.
     *
     * @param defaultLanguage - new default app language selected by user.
     */
    public void setDefaultLanguage(String defaultLanguage) {
        Debug.e(TAG, "setDefaultLanguage , " + defaultLanguage);
        // apply() writes to disk in the background and returns at once, unlike the commit() used
        // by most setters here.
        editor.putString(mContext.getString(R.string.pref_settings_language), defaultLanguage).apply();
    }

    /**
     * Get value of "is First Read" state.
     *
     * @return - value of "is First Read" state
     */
    public Boolean isFirstReadQuran() {
        // Returns true until setFirstReadQuran(false) has been saved.
        return sharedPreferences.getBoolean("pref_is_first_read", true);
    }

    /**
     * Set value of "is First Read" state.
     *
     * @param isFirstReadQuran - new value of "is First Read" state
     */
    public void setFirstReadQuran(Boolean isFirstReadQuran) {
        editor.putBoolean("pref_is_first_read", isFirstReadQuran).apply();
    }

    /**
     * Get "Show Quran Translation" state.
     *
     * @return - "Show Quran Translation" state
     */
    public Boolean isQuranTranslation() {
        return sharedPreferences.getBoolean(mContext.getString(R.string.pref_settings_quran_translation), false);
    }

    /**
     * Set "Show Quran Translation" state.
     *
     * @param isShowTranslation - new "Show Quran Translation" state
     */
    public void setQuranTranslation(Boolean isShowTranslation) {
        editor.putBoolean(mContext.getString(R.string.pref_settings_quran_translation), isShowTranslation).apply();
    }

    /**
     * Get selected Quran translation file (name).
     *
     * @return - name  of selected Quran translation file
     */
    public String getSelectedQuranTranslation() {
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_quran_selected_translation), "");
    }

    /**
     * Set selected Quran translation file (name).
     *
     * @param quranTranslationName - new Quran translation file (name)
     */
    public void setSelectedQuranTranslation(String quranTranslationName) {
        editor.putString(mContext.getString(R.string.pref_settings_quran_selected_translation), quranTranslationName).apply();
    }

    /**
     * Set new value of athan sound.
     * @param value - new value of athan sound
     */
    public void setAthanSoundValue(String value) {
        editor.putString("select_athan_sound", value);
        // commit() writes synchronously before returning.
        editor.commit();
    }

    /**
     * Get value of athan sound.
     * @return - value of athan sound
     */
    public String getAthanSoundValue() {
        // Falls back to AppConstants.defaultAthan when nothing has been saved.
        return sharedPreferences.getString("select_athan_sound", AppConstants.defaultAthan);
    }

    /**
     * Set new value of calculation method in prayer times function.
     * @param value - new value of calculation method in prayer times function
     */
    public void setMethodPrayerValue(int value) {
        editor.putInt("type_calcul", value);
        editor.commit();
    }

    /**
     * Get value of calculation method in prayer times function.
     * @return - value of calculation method in prayer times function
     */
    public int getMethodPrayerValue() {
        // Returns 3 when no method has been saved.
        return sharedPreferences.getInt("type_calcul", 3);
    }

    /**
     * Set new value of "Prayer Time in Notification" state for Fajr.
     * @param value - new value of "Prayer Time in Notification" state for Fajr
     */
    public void setNotificationFajrValue(int value) {
        editor.putInt("notification_fajr", value);
        editor.commit();
    }

    /**
     * Get value of "Prayer Time in Notification" state for Fajr.
     * @return - value of "Prayer Time in Notification" state for Fajr
     */
    public int getNotificationFajrValue() {
        // Defaults are 1 for Fajr, Dohr, Asr, Maghrib and Isha, and 0 for Chorouq.
        return sharedPreferences.getInt("notification_fajr", 1);
    }

    /**
     * Set new value of "Prayer Time in Notification" state for Chorouq.
     * @param value - new value of "Prayer Time in Notification" state for Chorouq
     */
    public void setNotificationChorouqValue(int value) {
        editor.putInt("notification_chorouq", value);
        editor.commit();
    }

    /**
     * Get value of "Prayer Time in Notification" state for Chorouq.
     * @return - value of "Prayer Time in Notification" state for Chorouq
     */
    public int getNotificationChorouqValue() {
        // Chorouq is the one prayer whose notification default here is 0 rather than 1.
        return sharedPreferences.getInt("notification_chorouq", 0);
    }

    /**
     * Set new value of "Prayer Time in Notification" state for Dohr.
     * @param value - new value of "Prayer Time in Notification" state for Dohr
     */
    public void setNotificationDohrValue(int value) {
        editor.putInt("notification_dohr", value);
        editor.commit();
    }

    /**
     * Get value of "Prayer Time in Notification" state for Dohr.
     * @return - value of "Prayer Time in Notification" state for Dohr
     */
    public int getNotificationDohrValue() {
        return sharedPreferences.getInt("notification_dohr", 1);
    }

    /**
     * Set new value of "Prayer Time in Notification" state for Asr.
     * @param value - new value of "Prayer Time in Notification" state for Asr
     */
    public void setNotificationAsrValue(int value) {
        editor.putInt("notification_asr", value);
        editor.commit();
    }

    /**
     * Get value of "Prayer Time in Notification" state for Asr.
     * @return - value of "Prayer Time in Notification" state for Asr
     */
    public int getNotificationAsrValue() {
        return sharedPreferences.getInt("notification_asr", 1);
    }

    /**
     * Set new value of "Prayer Time in Notification" state for Magrib.
     * @param value - new value of "Prayer Time in Notification" state for Magrib
     */
    public void setNotificationMaghribValue(int value) {
        editor.putInt("notification_maghrib", value);
        editor.commit();
    }

    /**
     * Get value of "Prayer Time in Notification" state for Magrib.
     * @return - value of "Prayer Time in Notification" state for Magrib
     */
    public int getNotificationMaghribValue() {
        return sharedPreferences.getInt("notification_maghrib", 1);
    }

    /**
     * Set new value of "Prayer Time in Notification" state for Isha.
     * @param value - new value of "Prayer Time in Notification" state for Isha
     */
    public void setNotificationIshaValue(int value) {
        editor.putInt("notification_isha", value);
        editor.commit();
    }

    /**
     * Get value of "Prayer Time in Notification" state for Isha.
     * @return - value of "Prayer Time in Notification" state for Isha
     */
    public int getNotificationIshaValue() {
        return sharedPreferences.getInt("notification_isha", 1);
    }

    /**
     * Set new value of automatic City Name value
     *
     * @param value - new value of automatic City Name value
     */
    public void setAutomaticCityValue(String value) {
        editor.putString("automatic_city_name", value);
        editor.commit();
    }

    /**
     * Get value of automatic City Name value
     *
     * @return - value of automatic City Name value
     */
    public String getAutomaticCityValue() {
        return sharedPreferences.getString("automatic_city_name", "");
    }

    /**
     * Set new value of automatic Latitude value
     *
     * @param value - new value of automatic Latitude value
     */
    public void setAutomaticLatitudeValue(float value) {
        // Stored as a float, so only about seven significant digits of the coordinate are kept.
        editor.putFloat("automatic_latitude", value);
        editor.commit();
    }

    /**
     * Get value of automatic Latitude value
     *
     * @return - value of automatic Latitude value
     */
    public float getAutomaticLatitudeValue() {
        // Returns 0 when nothing has been saved, which cannot be told apart from a saved latitude
        // of 0.
        return sharedPreferences.getFloat("automatic_latitude", 0);
    }

    /**
     * Set new value of automatic Longitude value
     *
     * @param value - new value of automatic Longitude value
     */
    public void setAutomaticLongitudeValue(float value) {
        editor.putFloat("automatic_longitude", value);
        editor.commit();
    }

    /**
     * Get value of automatic Longitude value
     *
     * @return - value of automatic Longitude value
     */
    public float getAutomaticLongitudeValue() {
        // As with latitude, returns 0 when nothing has been saved, the same value as a saved
        // longitude of 0.
        return sharedPreferences.getFloat("automatic_longitude", 0);
    }

    /**
     * Set new Athan reminder state.
     * @param value - new Athan reminder state
     */
    public void setAthanReminderStateValue(boolean value) {
        // Existing saved values use this exact key spelling. Changing it would make the setting
        // read as false again.
        editor.putBoolean("use_athan_befor_10_minutes", value);
        editor.commit();
    }

    /**
     * Get Athan reminder state.
     * @return - Athan reminder state value
     */
    public boolean getAthanReminderStateValue() {
        return sharedPreferences.getBoolean("use_athan_befor_10_minutes", false);
    }

    /**
     * Set new Athan state.
     * @param value - new Athan state
     */
    public void setAthanStateValue(boolean value) {
        editor.putBoolean("use_athan", value);
        editor.commit();
    }

    /**
     * Get Athan state value.
     * @return - Athan state value
     */
    public boolean getAthanStateValue() {
        // Athan is on by default, while the reminder and forced-sound settings are off by default.
        return sharedPreferences.getBoolean("use_athan", true);
    }

    /**
     * Set new Athan sound state.
     * @param value - new Athan sound state
     */
    public void setAthanSoundStateValue(boolean value) {
        editor.putBoolean("use_athan_sound_force", value);
        editor.commit();
    }

    /**
     * Get Athan sound state.
     * @return - Athan sound state value
     */
    public boolean getAthanSoundStateValue() {
        return sharedPreferences.getBoolean("use_athan_sound_force", false);
    }

    /**
     * Get Jumma reminder state.
     * @return - Jumma reminder state: on or off
     */
    public Boolean getReminderJumma() {
        // This reminder and the two below default to on until a value is saved under their
        // resource keys.
        return sharedPreferences.getBoolean(mContext.getString(R.string.pref_settings_notification_quran_friday), true);
    }

    /**
     * Get daily Quran reminder state.
     * @return - daily Quran reminder state: on or off
     */
    public Boolean getReminderDailyQuran() {
        return sharedPreferences.getBoolean(mContext.getString(R.string.pref_settings_notification_daily_quran),true);
    }

    /**
     * Get daily Duaa reminder state.
     * @return - daily Duaa reminder state: on or off
     */
    public Boolean getReminderDailyDuaa() {
        return sharedPreferences.getBoolean(mContext.getString(R.string.pref_settings_notification_daily_duaa), true);
    }

    /**
     * Mark the search as no longer used for the first time.
     */
    public void setSearchFirstTimeValue() {
        // Only ever writes false, and this class offers no way to set it back to true.
        editor.putBoolean("search_first_time", false);
        editor.commit();
    }

    /**
     * Get search first time state value.
     * @return search first time state value
     */
    public boolean getSearchFirstTimeValue() {
        // Returns true until setSearchFirstTimeValue has been called once.
        return sharedPreferences.getBoolean("search_first_time", true);
    }

    /**
     * Set new value of arabic date time setting.
     * @param value - new value of arabic date time setting
     */
    public void setArabicDateTimeValue(int value) {
        editor.putInt("arabic_date_time", value);
        editor.commit();
    }

    /**
     * Get value of arabic date time setting.
     * @return - value of arabic date time setting
     */
    public int getArabicDateTimeValue() {
        // Returns 0 when nothing has been saved.
        return sharedPreferences.getInt("arabic_date_time", 0);
    }

    /**
     *  Get prayer time offset value for Fajr.
     * @return - prayer time offset value for Fajr
     */
    public int getOffsetFajr() {
        // Offsets are stored as ints and default to 0 for every prayer.
        return sharedPreferences.getInt(mContext.getString(R.string.pref_settings_prayer_offset_fajr), 0);
    }

    /**
     * Set prayer time offset value for Fajr.
     * @param offsetValue - prayer time offset value for Fajr
     */
    public void setOffsetFajr(int offsetValue) {
        // Uses a fresh editor from edit() rather than the shared one, then apply() to save in the
        // background.
        sharedPreferences.edit().putInt(mContext.getString(R.string.pref_settings_prayer_offset_fajr), offsetValue).apply();
    }

    /**
     * Get prayer time offset value for Chorouq.
     * @return - prayer time offset value for Chorouq
     */
    public int getOffsetChorouq() {
        return sharedPreferences.getInt(mContext.getString(R.string.pref_settings_prayer_offset_chorouq), 0);
    }

    /**
     * Set prayer time offset value for Chorouq.
     * @param offsetValue - prayer time offset value for Chorouq
     */
    public void setOffsetChorouq(int offsetValue) {
        sharedPreferences.edit().putInt(mContext.getString(R.string.pref_settings_prayer_offset_chorouq), offsetValue).apply();
    }

    /**
     * Get prayer time offset value for Dohr.
     * @return - prayer time offset value for Dohr
     */
    public int getOffsetDohr() {
        return sharedPreferences.getInt(mContext.getString(R.string.pref_settings_prayer_offset_dohr), 0);
    }

    /**
     * Set prayer time offset value for Dohr.
     * @param offsetValue - prayer time offset value for Dohr
     */
    public void setOffsetDohr(int offsetValue) {
        sharedPreferences.edit().putInt(mContext.getString(R.string.pref_settings_prayer_offset_dohr), offsetValue).apply();
    }

    /**
     * Get prayer time offset value for Asr.
     * @return - prayer time offset value for Asr
     */
    public int getOffsetAsr() {
        return sharedPreferences.getInt(mContext.getString(R.string.pref_settings_prayer_offset_asr), 0);
    }

    /**
     * Set prayer time offset value for Asr.
     * @param offsetValue - prayer time offset value for Asr
     */
    public void setOffsetAsr(int offsetValue) {
        sharedPreferences.edit().putInt(mContext.getString(R.string.pref_settings_prayer_offset_asr), offsetValue).apply();
    }

    /**
     * Get prayer time offset value for Magrib.
     * @return - prayer time offset value for Magrib
     */
    public int getOffsetMaghrib() {
        return sharedPreferences.getInt(mContext.getString(R.string.pref_settings_prayer_offset_maghrib), 0);
    }

    /**
     * Set prayer time offset value for Magrib.
     * @param offsetValue - prayer time offset value for Magrib
     */
    public void setOffsetMaghrib(int offsetValue) {
        sharedPreferences.edit().putInt(mContext.getString(R.string.pref_settings_prayer_offset_maghrib), offsetValue).apply();
    }

    /**
     * Get prayer time offset value for Isha.
     * @return - prayer time offset value for Isha
     */
    public int getOffsetIchae() {
        // Isha offsets are read and written through these "Ichae" methods and the matching
        // resource key.
        return sharedPreferences.getInt(mContext.getString(R.string.pref_settings_prayer_offset_ichae), 0);
    }

    /**
     * Set prayer time offset value for Isha.
     * @param offsetValue - prayer time offset value for Isha
     */
    public void setOffsetIchae(int offsetValue) {
        sharedPreferences.edit().putInt(mContext.getString(R.string.pref_settings_prayer_offset_ichae), offsetValue).apply();
    }
}
