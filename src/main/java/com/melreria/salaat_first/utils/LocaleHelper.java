package com.melreria.salaat_first.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language chosen in the settings to a screen's context.
 */
public class LocaleHelper {

    /**
     * With a stored language, returns a context whose resources use it and makes it the default
     * locale, which the adapters read. With none stored, the device's language stays.
     */
    public static Context onAttach(Context context) {
        String language = new PreferencesHelper(context).getDefaultLanguage();
        if (language.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
