package sd.zain.com.zainapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.pawelkleczkowski.customgauge.CustomGauge;
import sd.zain.com.zainapp.Receivers.CancelNotificationReceiver;
import sd.zain.com.zainapp.activities.AboutZain;
import sd.zain.com.zainapp.activities.ContactUsActivity;
import sd.zain.com.zainapp.activities.Faq_Activity;
import sd.zain.com.zainapp.activities.Faq_Activity22;
import sd.zain.com.zainapp.activities.Faq_Offers_Activity;
import sd.zain.com.zainapp.activities.HomeActivity;
import sd.zain.com.zainapp.activities.Home_Settings_Activity;
import sd.zain.com.zainapp.activities.ResultListActivity;
import sd.zain.com.zainapp.activities.ShopsListActivity;
import sd.zain.com.zainapp.activities.VasActivity;
import sd.zain.com.zainapp.adapters.ResultListAdapter;
import sd.zain.com.zainapp.helpers.SyncDB;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;
import sd.zain.com.zainapp.helpers.databasehelper;
import sd.zain.com.zainapp.widgets.PlayGifView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Services, information screens and the parts without a screen. */
public class ServicesTest extends StubTest {

    // ---------------------------------------------------------------- value-added services

    @Test
    public void vasRowSubscribesAndUnsubscribesBySmsToItsShortCodeWithAnAnalyticsEvent() {
        sync();
        prefs().edit().putString("app_language", "en").putString("msisdn_pref", "912345678").commit();
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        VasActivity vas = Robolectric.buildActivity(VasActivity.class).setup().get();
        ListView list = vas.findViewById(R.id.listView1);
        assertEquals(Arrays.asList("Daily news", "Football scores", "Daily reminders", "Weather"), texts(list, R.id.name));
        waitUntil(() -> hit("t=screenview", "cd=VAS Activity"));

        AlertDialog dialog = tap(list, 1);
        assertEquals("Football scores", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertSms("3031", "SUB GOAL", nextStarted());
        waitUntil(() -> hit("t=event", "ec=VAS", "ea=Subscribe--3031--Football scores"));

        tap(list, 1).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertSms("3031", "UNSUB GOAL", nextStarted());
        assertEquals(Arrays.asList("View en", "Subscribe Football scores", "Unsubscribe Football scores"),
                column("SELECT Action || ' ' || Summary FROM Activities_Log WHERE Item = 'VAS'"));
    }

    @Test
    public void vasSearchMatchesNamesAndKeywordsFromTheButtonAndKeyboardDone() {
        sync();
        VasActivity vas = Robolectric.buildActivity(VasActivity.class).setup().get();
        ListView list = vas.findViewById(R.id.listView1);
        // no language saved: Arabic names, newest first
        assertEquals(Arrays.asList("الطقس", "تذكير يومي", "نتائج كرة القدم", "الأخبار اليومية"), texts(list, R.id.name));
        EditText filter = vas.findViewById(R.id.myFilter);

        filter.setText("sport");
        vas.findViewById(R.id.searchbtn).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("نتائج كرة القدم"), texts(list, R.id.name));

        filter.setText("Weather");
        filter.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> texts(list, R.id.name).equals(Arrays.asList("الطقس")));

        // Done with no text keeps the list; the button with no text shows every row again
        filter.setText("");
        filter.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        vas.findViewById(R.id.searchbtn).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 4);
    }

    // ---------------------------------------------------------------- FAQ

    @Test
    public void faqListsTopicsAndTheQuestionsOfOneTopic() {
        sync();
        prefs().edit().putString("app_language", "en").commit();
        Faq_Activity faq = Robolectric.buildActivity(Faq_Activity.class).setup().get();
        ExpandableListView topics = faq.findViewById(R.id.listView1);
        assertEquals(Arrays.asList("Offers", "Recharge and balance", "Internet"), texts(topics, R.id.faqtitle));
        assertEquals("Subscribing to offers and bundles", texts(topics, R.id.desc).get(0));

        Intent one = new Intent(RuntimeEnvironment.getApplication(), Faq_Offers_Activity.class).putExtra("Faqid_Bundle", 2);
        Faq_Offers_Activity offers = Robolectric.buildActivity(Faq_Offers_Activity.class, one).setup().get();
        ListView questions = offers.findViewById(R.id.listView1);
        assertEquals(Arrays.asList("How do I recharge?", "How do I transfer balance?"), texts(questions, R.id.question));
        assertEquals("Enter the 15 digits of the voucher in Recharge.", texts(questions, R.id.answer).get(0));
    }

    @Test
    public void faqTopicsExpandIntoTheirOwnQuestions() {
        sync();
        Faq_Activity faq = Robolectric.buildActivity(Faq_Activity.class).setup().get();
        ExpandableListView topics = faq.findViewById(R.id.listView1);
        topics.expandGroup(2);
        assertEquals(Arrays.asList("كيف أعرف ما تبقى من البيانات؟", "هل تتجدد باقات البيانات؟"), children(topics, 2, R.id.question));

        // Faq_Activity22 picks its language by the default locale, which follows the app's (Arabic)
        Faq_Activity22 other = Robolectric.buildActivity(Faq_Activity22.class).setup().get();
        ExpandableListView otherTopics = other.findViewById(R.id.listView1);
        otherTopics.expandGroup(0);
        assertEquals(Arrays.asList("كيف أشترك في عرض؟", "ما العروض التي تظهر لي؟"), children(otherTopics, 0, R.id.question));
    }

    // ---------------------------------------------------------------- contact us, about

    @Test
    public void contactUsRowsStartTheirIntentsInOrderAndLogThem() {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        ListView rows = contact.findViewById(R.id.listView1);
        List<String> started = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            rows.performItemClick(null, i, i);
            Intent intent = nextStarted();
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.getAction().replace("android.intent.action.", "") + " " + intent.getData());
        }
        assertEquals(Arrays.asList("DIAL tel:00249900000000", "SENDTO smsto:1000", "SENDTO mailto:customercare@operator.example",
                "VIEW http://www.operator.example/Arabic/Pages/Home.aspx", "VIEW https://www.facebook.com/ExampleOperator",
                "VIEW https://twitter.com/ExampleOperator", "VIEW https://www.youtube.com/user/ExampleOperatorTV",
                "VIEW http://instagram.com/exampleoperator", "VIEW https://plus.google.com/100000000000000000000/posts",
                ShopsListActivity.class.getName()), started);
        assertEquals(Arrays.asList("Contact Us", "Send SMS", "Send Email", "Website", "Facebook", "Twitter", "Youtube", "Instagram", "Google+"),
                column("SELECT Item FROM Activities_Log"));
    }

    @Test
    public void aboutOpensTheOperatorsPageOfEachImage() {
        AboutZain about = Robolectric.buildActivity(AboutZain.class).setup().get();
        List<String> pages = new ArrayList<>();
        for (int id : new int[]{R.id.zainview, R.id.fblogo, R.id.twitterlogo, R.id.youtubelogo, R.id.instlogo, R.id.googlelogo}) {
            about.findViewById(id).performClick();
            pages.add(nextStarted().getDataString());
        }
        assertEquals(Arrays.asList("http://www.exampletelecom.example/Arabic/Pages/Home.aspx", "https://www.facebook.com/ExampleTelecom",
                "https://twitter.com/ExampleTelecom", "https://www.youtube.com/user/ExampleTelecomTV",
                "http://instagram.com/exampletelecom", "https://plus.google.com/100000000000000000000/posts"), pages);
    }

    // ---------------------------------------------------------------- home settings

    @Test
    public void homeSettingsSwitchHidesAndShowsTheTileOnTheHomeGrid() {
        prefs().edit().putString("app_language", "en").putString("sim_segment", "Prepaid").commit();
        Home_Settings_Activity settings = Robolectric.buildActivity(Home_Settings_Activity.class).setup().get();
        ListView list = settings.findViewById(R.id.homelist);
        assertTrue(switchOf(list, "Recharge").isChecked());

        toggle(list, "Recharge");
        assertFalse(switchOf(list, "Recharge").isChecked());
        assertEquals("Hide", column("SELECT status FROM HomeMenu WHERE Title_en = 'Recharge'").get(0));
        assertFalse(homeTiles().contains("Recharge"));

        toggle(list, "Recharge");
        assertTrue(switchOf(list, "Recharge").isChecked());
        assertEquals("Show", column("SELECT status FROM HomeMenu WHERE Title_en = 'Recharge'").get(0));
        assertTrue(homeTiles().contains("Recharge"));
    }

    // ---------------------------------------------------------------- result list

    @Test
    public void resultListOpensItsRecyclerViewAndTheAdapterBindsResults() {
        ResultListActivity screen = Robolectric.buildActivity(ResultListActivity.class).setup().get();
        RecyclerView recycler = screen.findViewById(R.id.listView1);
        assertTrue(recycler.getAdapter() instanceof ResultListAdapter);
        assertEquals(0, recycler.getAdapter().getItemCount());

        ResultListActivity.Result result = screen.new Result();
        result.setServiceName("Daily news");
        result.setResultCharge("0.50");
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) new ResultListAdapter(screen, Arrays.asList(result));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("Daily news", ((TextView) holder.itemView.findViewById(R.id.result_service)).getText().toString());
        assertEquals("0.50", ((TextView) holder.itemView.findViewById(R.id.result_charge)).getText().toString());
    }

    // ---------------------------------------------------------------- no screen

    @Test
    public void cancelNotificationBroadcastClearsTheNotificationData() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("NotificationData", Context.MODE_PRIVATE).edit().putString("title", "Offer").putInt("count", 2).commit();
        app.sendBroadcast(new Intent(app, CancelNotificationReceiver.class));
        ShadowLooper.idleMainLooper();
        assertTrue(app.getSharedPreferences("NotificationData", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void databasehelperCopiesTheAssetDatabaseAndWorksOnIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        databasehelper db = new databasehelper(app);
        // "/data/data/<package>/databases/" is the database folder on a device, not on this host
        Field path = databasehelper.class.getDeclaredField("DB_PATH");
        path.setAccessible(true);
        path.set(db, app.getDatabasePath("ZainCareDB.db").getParent() + "/");
        db.crateDatabase();
        db.openDataBase();
        assertEquals("Recharge", db.getString("SELECT Title_en FROM HomeMenu WHERE _id = 1"));
        assertNull(db.getString("SELECT Title_en FROM HomeMenu WHERE _id = 0"));
        db.UpdateHomeMenuSettings("Hide", 1);
        db.UpdateDataCards("MSISDN", "912345678", 2);
        db.AddProfileData("912345678", "8924901", "Ali", 1111, 2222, "Prepaid");
        db.ExecuteInsertUpdateCommand("INSERT INTO Offers (_id, IsFavorite) VALUES (5, '0')");
        db.UpdateOffers(1, 5);
        assertEquals("1", db.getString("SELECT IsFavorite FROM Offers WHERE _id = 5"));
        assertEquals("Hide", db.getString("SELECT status FROM HomeMenu WHERE _id = 1"));
        assertEquals("912345678", db.getString("SELECT MSISDN FROM DataCards WHERE _id = 2"));
        Cursor profile = db.ExecuteCommand("SELECT NAME, PUK2 FROM MyProfile");
        assertEquals("Ali", profile.getString(0));
        assertEquals(2222, profile.getInt(1));
        db.close();
    }

    @Test
    public void playGifViewShowsTheGifGivenToSetImageResource() {
        PlayGifView gif = new PlayGifView(RuntimeEnvironment.getApplication());
        gif.setImageResource(R.drawable.zaingif);
        // the placeholder GIF is 32 by 32
        assertEquals(32, gif.getDrawable().getIntrinsicWidth());
        assertEquals(32, gif.getDrawable().getIntrinsicHeight());
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the app's sync against the stub, as SyncData_Activity does, so VAS and FAQ have rows. */
    private static void sync() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SyncDB sync = new SyncDB(host, new CustomGauge(host), new TextView(host), new TextView(host), new TextView(host));
        sync.execute();
        waitUntil(() -> sync.getStatus() == AsyncTask.Status.FINISHED);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> children(ExpandableListView list, int group, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
            View row = list.getExpandableListAdapter().getChildView(group, i, false, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static AlertDialog tap(ListView list, int position) {
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Switch switchOf(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Switch s = list.getChildAt(i).findViewById(R.id.switchtext);
            if (title.equals(s.getText().toString())) return s;
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the row's switch and waits until the list has queried HomeMenu again and rebound its rows. */
    private static void toggle(ListView list, String title) {
        CursorAdapter rows = (CursorAdapter) list.getAdapter();
        Cursor shown = rows.getCursor();
        switchOf(list, title).performClick();
        waitUntil(() -> rows.getCursor() != shown);
    }

    private static List<String> homeTiles() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        android.widget.GridView grid = home.findViewById(R.id.grid_view_image_text);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) tiles.add(String.valueOf(grid.getAdapter().getItem(i)));
        return tiles;
    }

    private static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("an activity was started", intent != null);
        return intent;
    }

    private static void assertSms(String number, String body, Intent intent) {
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:" + number, intent.getDataString());
        assertEquals(body, intent.getStringExtra("sms_body"));
    }

    /** True once Google Analytics has been asked to deliver a hit holding every field. */
    private static boolean hit(String... fields) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            if (item.msg.startsWith("Hit delivery requested") && Arrays.stream(fields).allMatch(item.msg::contains)) return true;
        }
        return false;
    }

    private static List<String> column(String sql) {
        Application app = RuntimeEnvironment.getApplication();
        Cursor c = new ZainCareDbAdapter(app).open().ExecuteCommand(sql);
        List<String> values = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) values.add(c.getString(0));
        c.close();
        return values;
    }

    @Test
    public void homeSettingsToggleKeepsRowsWithoutATitleOut() {
        prefs().edit().putString("app_language", "en").putString("sim_segment", "Prepaid").commit();
        new ZainCareDbAdapter(RuntimeEnvironment.getApplication()).open().ExecuteInsertUpdateCommand(
                "INSERT INTO HomeMenu (_id, Title_en, Title_ar, Segment, logo, status) VALUES (18, '', 'عروض', 'Prepaid', 'ic_faq', 'Show')");
        ListView list = Robolectric.buildActivity(Home_Settings_Activity.class).setup().get().findViewById(R.id.homelist);
        int rows = list.getAdapter().getCount();
        toggle(list, "Recharge");
        assertEquals(rows, list.getAdapter().getCount());
    }
}
