package sd.zain.com.zainapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.sql.Timestamp;

import pl.pawelkleczkowski.customgauge.CustomGauge;
import sd.zain.com.zainapp.activities.HomeActivity;
import sd.zain.com.zainapp.activities.SyncData_Activity;
import sd.zain.com.zainapp.helpers.SyncDB;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;
import sd.zain.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SyncData_Activity (SyncDBWithProgress) and SyncDB against the stub's AppDB service. */
public class SyncTest extends StubTest {

    private static final String[] TABLES = {"FAQ", "FAQ_Quiz", "HomeMenu", "Main_Offers", "News",
            "OfferPackages", "Offers", "Shops", "SideMenu", "Slider", "VAS", "La7ina"};

    private static SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("ZainCareDB.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    private static String value(String sql, String... args) {
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertHome(Intent intent) {
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the task's onPostExecute or onCancelled (the start with NEW_TASK) goes home. */
    private static void taskGoesHome() {
        Intent[] home = new Intent[1];
        waitUntil(() -> {
            Intent started = nextStarted();
            if (started != null && (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) home[0] = started;
            return home[0] != null;
        });
        assertHome(home[0]);
    }

    /** Opens SyncData_Activity and runs its sync to the end. */
    private static SyncData_Activity sync() {
        SyncData_Activity activity = Robolectric.buildActivity(SyncData_Activity.class).setup().get();
        taskGoesHome();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void firstSyncSendsTheLogFillsEveryTableAndGoesHome() throws Exception {
        int sent = StubServer.activityLog().size();
        new ZainCareDbAdapter(RuntimeEnvironment.getApplication()).open()
                .AddActivities_Log("912345678", "Offers", "View", "Offers", "opened offers");

        SyncData_Activity activity = sync();

        for (String table : TABLES) {
            assertTrue(table, Integer.parseInt(value("SELECT count(*) FROM " + table)) > 0);
        }
        assertEquals("باقات البيانات والإعدادات", value("SELECT Desc FROM FAQ WHERE _id = 3"));
        assertEquals("Data bundles and settings", value("SELECT Desc_en FROM FAQ WHERE _id = 3"));
        assertEquals("Happy birthday", value("SELECT Tone_En FROM La7ina WHERE Code = ?", "604"));
        assertEquals("opened offers", StubServer.activityLog().get(sent).get("Summary"));
        assertEquals("0", value("SELECT count(*) FROM Activities_Log"));
        java.lang.reflect.Field gauge = CustomGauge.class.getDeclaredField("value");
        gauge.setAccessible(true);
        assertEquals(100, gauge.get(activity.findViewById(R.id.myprogressbar)));
        assertEquals("100%", text(activity, R.id.myprogressbarlabel));
        assertEquals("12/12", text(activity, R.id.remainingtasks));
    }

    @Test
    public void aSyncWithinADaySkipsAndCancelGoesHome() {
        prefs().edit().putString("lastupdate_value", new Timestamp(System.currentTimeMillis() - 3600000).toString()).commit();
        assertTrue(Robolectric.buildActivity(SyncData_Activity.class).setup().get().isFinishing());
        assertHome(nextStarted());
        assertNull(value("SELECT _id FROM Offers"));

        prefs().edit().remove("lastupdate_value").commit();
        SyncData_Activity activity = Robolectric.buildActivity(SyncData_Activity.class).setup().get();
        activity.findViewById(R.id.cancelbtn).performClick();
        assertTrue(activity.isFinishing());
        assertHome(nextStarted());
        taskGoesHome();
    }

    @Test
    public void aSyncOlderThanADayBringsModifiedAndDeletedRows() {
        sync();
        StubServer.modifyRow("Offers", 2, "TITLE_EN", "Weekly calls 300");
        StubServer.deleteRow("News", 3);
        ContentValues old = new ContentValues();
        String twoDaysAgo = new Timestamp(System.currentTimeMillis() - 2 * 86400000L).toString();
        old.put("LastUpdate", twoDaysAgo);
        try (SQLiteDatabase db = db()) {
            for (String table : TABLES) db.update(table, old, null, null);
        }
        prefs().edit().putString("lastupdate_value", twoDaysAgo).commit();

        sync();

        assertEquals("Weekly calls 300", value("SELECT Title_En FROM Offers WHERE _id = 2"));
        assertNull(value("SELECT _id FROM News WHERE _id = 3"));
        assertEquals("2", value("SELECT count(*) FROM News"));
    }

    @Test
    public void syncDbStartedByACallerFillsTheTables() {
        Activity caller = syncDb();
        taskGoesHome();
        assertTrue(caller.isFinishing());
        for (String table : TABLES) {
            assertTrue(table, Integer.parseInt(value("SELECT count(*) FROM " + table)) > 0);
        }
        assertEquals("Data bundles and settings", value("SELECT Desc_en FROM FAQ WHERE _id = 3"));
        assertEquals("Happy birthday", value("SELECT Tone_En FROM La7ina WHERE Code = ?", "604"));
        assertTrue(prefs().contains("lastupdate_value"));
    }

    /** Runs SyncDB for a plain caller until its onPostExecute or onCancelled has run; gives the caller. */
    private static Activity syncDb() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SyncDB task = new SyncDB(caller, new CustomGauge(caller), new TextView(caller), new TextView(caller), new TextView(caller));
        task.execute();
        waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return caller;
    }

    @Test
    public void aSyncThatCannotSendTheLogKeepsIt() {
        new ZainCareDbAdapter(RuntimeEnvironment.getApplication()).open()
                .AddActivities_Log("912345678", "Offers", "View", "Offers", "opened offers");
        withoutStub(() -> {
            sync();
            assertEquals("1", value("SELECT count(*) FROM Activities_Log"));
            syncDb();
            assertEquals("1", value("SELECT count(*) FROM Activities_Log"));
        });
    }

    @Test
    public void syncDbRemovesAnOfferDeletedWithNoTariff() {
        syncDb();
        StubServer.modifyRow("Offers", 3, "TARIFF", "");
        StubServer.deleteRow("Offers", 3);
        syncDb();
        assertNull(value("SELECT _id FROM Offers WHERE _id = 3"));
    }
}
