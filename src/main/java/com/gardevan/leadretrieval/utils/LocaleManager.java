/*
 * Chooses the app's language, English or Spanish, and applies it to contexts. getLanguage prefers
 * a saved pref_app_lang value and otherwise maps the device language. getContextLocale feeds that
 * result into updateResources, which sets the JVM default Locale and returns a context built from
 * a copied Configuration. setNewLocale saves a new choice first, so later getContextLocale calls
 * pick it up.
 */
package com.gardevan.leadretrieval.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Helper to manage locale language
 */
public class LocaleManager {

    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_SPANISH = "es";
    /**
     * Only these two codes are accepted for saving or reading back, and getAvailableLocales
     * returns them in this order, en then es.
     */
    private static final List<String> availableLang = Arrays.asList(LANGUAGE_ENGLISH, LANGUAGE_SPANISH);

    public static Context getContextLocale(Context context){
        return updateResources(context, LocaleManager.getLanguage(context));
    }

    public static void setNewLocale(Context context, String language) {
        // An unsupported or null language is ignored without saving, and the context returned by
        // updateResources is not kept here.
        if(isAnAvailableLang(language)) {
            persistLanguage(context, language);
            updateResources(context, language);
        }
    }

    public static String getLanguage(Context context) {

        // Get user settings language
        SharedPreferences sharedPref = context.getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
        String userLang = sharedPref.getString("pref_app_lang", "");
        if( !TextUtils.isEmpty(userLang) && isAnAvailableLang(userLang)){
            return userLang;
        }

        // Get device language
        Resources sysRes = Resources.getSystem();
        String deviceLang = sysRes.getConfiguration().locale.getLanguage();
        String language = null;
        // Catalan, Galician and Basque devices get Spanish: for example, a device in "ca" yields
        // "es", while a device in "fr" yields "en".
        if( "es".equals(deviceLang) || "ca".equals(deviceLang) || "gl".equals(deviceLang) || "eu".equals(deviceLang)){
            language = LANGUAGE_SPANISH;
        } else {
            language = LANGUAGE_ENGLISH;
        }
        return language;
    }

    private static void persistLanguage(Context context, String language) {
        context.getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE)
                .edit()
                .putString("pref_app_lang", language)
                .apply();
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();

        // Copying the configuration leaves the passed context's own Resources unchanged, and only
        // the returned context uses the new locale.
        Configuration configuration = new Configuration(res.getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private static boolean isAnAvailableLang(String language){
        return (language != null && availableLang.contains(language));
    }

    public static ArrayList<Locale> getAvailableLocales(){
        ArrayList<Locale> avLang = new ArrayList<Locale>();
        for (String sLang : availableLang){
            avLang.add(new Locale(sLang));
        }
        return avLang;
    }
}
