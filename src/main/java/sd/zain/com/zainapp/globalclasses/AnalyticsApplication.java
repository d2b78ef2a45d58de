package sd.zain.com.zainapp.globalclasses;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

/**
 * The application: keeps a static context for code that has none, owns the Google Analytics
 * tracker of the screens, starts the push SDK and applies the saved language.
 */
public class AnalyticsApplication extends Application {

    // placeholder tracking id, not a real property
    private static final String TRACKING_ID = "UA-00000000-0";

    private static Context context;
    private Tracker mTracker;

    public static Context getStaticContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // the application's resources follow the saved language; each screen applies it again
        // through BaseActivity
        LocaleManager.setLocale(this);
        OneSignal.startInit(this).init();
    }

    /**
     * The tracker is made once, on first use.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
