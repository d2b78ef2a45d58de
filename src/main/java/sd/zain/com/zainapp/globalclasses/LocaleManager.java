package sd.zain.com.zainapp.globalclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the app language in the default preferences under "app_language" and applies it to the
 * resources of a context. An unset language reads as Arabic.
 */
public class LocaleManager {

    private static final String LANGUAGE_KEY = "app_language";

    /**
     * Applies the saved language to the context; used when an activity or the application attaches
     * its base context.
     */
    public static Context setLocale(Context context) {
        return updateResources(context, getLanguagePref(context));
    }

    /**
     * Saves the new language, flags the change with "langischanged" so the home screens restart,
     * and applies it.
     */
    public static Context setNewLocale(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(LANGUAGE_KEY, language);
        editor.putString("langischanged", "true");
        editor.commit();
        return updateResources(context, language);
    }

    public static String getLanguagePref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_KEY, "ar");
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // code that picks a language by the default locale follows the app's language
        Locale.setDefault(locale);
        // The application's resources are updated too, so contexts that are not wrapped follow the
        // language as well. A screen's own resources may be the cached ones of an earlier
        // configuration context, so they are left as they are.
        Resources res = context.getApplicationContext().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }
}
