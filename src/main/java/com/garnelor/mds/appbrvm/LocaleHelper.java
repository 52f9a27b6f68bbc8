package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language of the "lang_list" preference ("fr" or "en") to a context's resources, so
 * that the strings read afterwards come in that language.
 */
public class LocaleHelper {

    /**
     * An empty or null language (Config.langShow reads the preference with "" as default) leaves
     * the current language as it is.
     */
    public static void setLocale(Context context, String language) {
        if (context == null || language == null || language.trim().length() == 0) {
            return;
        }
        Locale locale = new Locale(language.trim());
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
