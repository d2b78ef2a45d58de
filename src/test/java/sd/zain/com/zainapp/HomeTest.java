package sd.zain.com.zainapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sd.zain.com.zainapp.activities.GridViewImageTextActivity;
import sd.zain.com.zainapp.activities.HomeActivity;
import sd.zain.com.zainapp.activities.Login_Activity;
import sd.zain.com.zainapp.activities.MainActivity;
import sd.zain.com.zainapp.activities.OfferDescription_Activity;
import sd.zain.com.zainapp.activities.Offers_Category_Activity;
import sd.zain.com.zainapp.activities.SyncData_Activity;
import sd.zain.com.zainapp.fragments.HomeGridViewFragment;
import sd.zain.com.zainapp.fragments.MapLocationActivity;
import sd.zain.com.zainapp.fragments.News_Fragment;
import sd.zain.com.zainapp.fragments.OffersTabsFragment;
import sd.zain.com.zainapp.fragments.Slider_Fragment;
import sd.zain.com.zainapp.globalclasses.AnalyticsApplication;
import sd.zain.com.zainapp.globalclasses.ResideMenuItem;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;
import sd.zain.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screens, side menu, home grid, slider and GridViewImageTextActivity. */
public class HomeTest extends StubTest {

    /** A signed-in subscriber of the segment with an English profile as GetProfile leaves it. */
    private static void profile(String msisdn, String segment) {
        signIn(msisdn);
        prefs().edit().putString("sim_segment", segment).putString("app_language", "en")
                .putString("balance_pref", "2550").putString("remainingquota_pref", "1536.5-MB").commit();
    }

    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && root.isShown()) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object tab(FragmentActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mfragmentContainer);
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void homeSwapsTabsAndItsSideMenuOpensTheRowsActivity() {
        profile("912345678", "Prepaid");
        HomeActivity home = open(HomeActivity.class);
        assertTrue(tab(home, R.id.navigation_offers) instanceof OffersTabsFragment);
        assertEquals(View.GONE, home.findViewById(R.id.sliderContainer).getVisibility());
        assertTrue(tab(home, R.id.navigation_notifications) instanceof News_Fragment);
        assertTrue(tab(home, R.id.navigation_location) instanceof MapLocationActivity);
        assertTrue(tab(home, R.id.navigation_home) instanceof HomeGridViewFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.sliderContainer).getVisibility());
        Cursor log = new ZainCareDbAdapter(home).open().ExecuteCommand("SELECT Item FROM Activities_Log WHERE MSISDN = '912345678'");
        StringBuilder items = new StringBuilder();
        for (boolean row = log.moveToFirst(); row; row = log.moveToNext()) items.append(log.getString(0)).append(' ');
        assertEquals("Home Offers News Map Home ", items.toString());

        home.findViewById(R.id.action_menu).performClick();
        List<ResideMenuItem> rows = find(home.getWindow().getDecorView(), ResideMenuItem.class);
        List<String> titles = new ArrayList<>();
        for (ResideMenuItem row : rows) titles.add(find(row, TextView.class).get(0).getText().toString());
        assertEquals("[Home Settings, Data Cards, FAQ, Contact Us, About Us, Share, Logout]", titles.toString());
        rows.get(2).performClick();
        assertEquals("sd.zain.com.zainapp.activities.Faq_Activity", next(home));
        rows.get(5).performClick();
        assertEquals(Intent.ACTION_SEND, next(home));

        home.findViewById(R.id.action_segment).performClick();
        assertEquals("Your line type is " + text(home, R.id.action_segment), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOtherHomeScreensOpenAndSwitchTabs() {
        profile("912345678", "Prepaid");
        MainActivity main = open(MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mfragmentContainer) instanceof HomeGridViewFragment);
        assertTrue(tab(main, R.id.navigation_notifications) instanceof News_Fragment);
        assertEquals("912345678", text(main, R.id.action_name));
        sd.zain.com.zainapp.HomeActivity root = open(sd.zain.com.zainapp.HomeActivity.class);
        assertTrue(tab(root, R.id.navigation_offers) instanceof OffersTabsFragment);
        assertEquals(View.GONE, root.findViewById(R.id.sliderContainer).getVisibility());
        assertTrue(tab(root, R.id.navigation_home) instanceof HomeGridViewFragment);
    }

    /** Taps the tile of the title in the home grid of the screen. */
    private static void tapTile(Activity activity, String title) {
        GridView tiles = activity.findViewById(R.id.grid_view_image_text);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (title.equals(tiles.getAdapter().getItem(i))) {
                tiles.performItemClick(tiles.getAdapter().getView(i, null, tiles), i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    @Test
    public void homeGridShowsTheProfileRefreshesItAndItsTilesOpenTheirScreens() {
        profile("912345678", "Prepaid");
        HomeActivity home = open(HomeActivity.class);
        assertEquals("25", text(home, R.id.balancevalue));
        assertEquals("50", text(home, R.id.decimal_balance));
        assertEquals("1536", text(home, R.id.datavalue));
        assertEquals("50", text(home, R.id.decimal_data));
        StubServer.setBalance("912345678", 6040);
        home.findViewById(R.id.balbancerefreshbtn).performClick();
        waitUntil(() -> "60".equals(text(home, R.id.balancevalue)));
        assertEquals("40", text(home, R.id.decimal_balance));

        tapTile(home, "Recharge");
        assertEquals("sd.zain.com.zainapp.activities.Recharge", next(home));
        home.findViewById(R.id.balanceoptionsbtn).performClick();
        assertEquals("sd.zain.com.zainapp.activities.BalanceOptionsActivity", next(home));
        home.findViewById(R.id.dataoffersbtn).performClick();
        assertStarted(home, Offers_Category_Activity.class, "id_Bundle", 3);
    }

    /** Runs SyncData_Activity's sync against the stub to its end. */
    private static void sync() {
        Robolectric.buildActivity(SyncData_Activity.class).setup();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
    }

    /** The Main slider of the screen, held at its first slide (it cycles on a timer). */
    private static SliderLayout slider(FragmentActivity activity) {
        Slider_Fragment slider = (Slider_Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.sliderContainer);
        SliderLayout slides = slider.getView().findViewById(R.id.slider);
        slides.stopAutoCycle();
        slides.setCurrentPosition(0, false);
        return slides;
    }

    @Test
    public void aSlideTapOpensItsActivityWithItsId() {
        sync();
        profile("912345678", "Prepaid");
        HomeActivity home = open(HomeActivity.class);
        BaseSliderView slide = slider(home).getCurrentSlider();
        assertEquals("Daily minutes", slide.getDescription());
        slide.getView().performClick();
        assertStarted(home, OfferDescription_Activity.class, "id_Bundle", 1);
    }

    @Test
    public void gridViewImageTextShowsTheTilesWithoutSegment() {
        GridViewImageTextActivity grid = open(GridViewImageTextActivity.class);
        GridView tiles = grid.findViewById(R.id.grid_view_image_text);
        assertEquals(4, tiles.getAdapter().getCount());
        tapTile(grid, "Tone Codes");
        assertEquals("GridView Item: Tone Codes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeClosingAndALanguageChangeRestartsHomeOnce() {
        profile("912345678", "Prepaid");
        HomeActivity home = open(HomeActivity.class);
        assertEquals("Home Activity", ((AnalyticsApplication) home.getApplication()).getDefaultTracker().get("&cd"));
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to close the app?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());

        prefs().edit().putString("langischanged", "true").commit();
        HomeActivity again = open(HomeActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), next(again));
        assertEquals("false", prefs().getString("langischanged", ""));
    }

    @Test
    public void guestSeesNoGaugesAndPostpaidSeesItsInvoice() {
        prefs().edit().putString("sim_segment", "Guest").putString("app_language", "en").commit();
        HomeActivity guest = open(HomeActivity.class);
        assertEquals(View.GONE, guest.findViewById(R.id.balancegaugeContainer).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.datagaugeContainer).getVisibility());
        assertEquals(7, ((GridView) guest.findViewById(R.id.grid_view_image_text)).getAdapter().getCount());

        profile("912345679", "Postpaid");
        prefs().edit().putString("UnbilledAmount_pref", "152.75").putString("dueAmount_pref", "310.50")
                .putString("invoiceDate_pref", "31 May 24").commit();
        HomeActivity postpaid = open(HomeActivity.class);
        assertEquals("Invoice", text(postpaid, R.id.balancelable));
        assertEquals("152", text(postpaid, R.id.balancevalue));
        assertEquals("75", text(postpaid, R.id.decimal_balance));
        assertEquals("31 May 24", text(postpaid, R.id.duedate));
        assertEquals("310.50", text(postpaid, R.id.dueamounttv));
        assertEquals(View.VISIBLE, postpaid.findViewById(R.id.dueamountlabel).getVisibility());
    }

    @Test
    public void refreshWithoutANumberOrASessionOpensLogin() {
        // a subscriber with no session
        prefs().edit().putString("sim_segment", "Staff").putString("msisdn_pref", "912345680").commit();
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.datarefreshbtn).performClick();
        assertEquals(Login_Activity.class.getName(), waitForStart(home).getComponent().getClassName());

        prefs().edit().putString("msisdn_pref", "").commit();
        home.findViewById(R.id.datarefreshbtn).performClick();
        assertEquals(Login_Activity.class.getName(), waitForStart(home).getComponent().getClassName());
    }

    @Test
    public void theSliderHoldsTheSlidesOfTheLanguageAndSegment() {
        sync();
        profile("912345679", "Postpaid");
        prefs().edit().putString("app_language", "ar").commit();
        HomeActivity home = open(HomeActivity.class);
        SliderLayout slides = slider(home);
        BaseSliderView slide = slides.getCurrentSlider();
        assertEquals("عروض إنترنت لكل يوم", slide.getDescription());
        slides.moveNextPosition(false);
        assertEquals(slide.getDescription(), slides.getCurrentSlider().getDescription());
        slide.getView().performClick();
        assertEquals(3, shadowOf(home).getNextStartedActivity().getIntExtra("id_Bundle", 0));
    }

    @Test
    public void aProfileWithoutABalanceShowsZero() {
        profile("912345678", "Prepaid");
        prefs().edit().putString("balance_pref", "").commit(); // GetProfile's reply had no balance
        assertEquals("0", text(open(HomeActivity.class), R.id.balancevalue));
    }

    @Test
    public void leavingTheHomeTabDuringARefreshKeepsTheAppRunning() throws InterruptedException {
        profile("912345678", "Prepaid");
        StubServer.setBalance("912345678", 6040);
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.balbancerefreshbtn).performClick();
        tab(home, R.id.navigation_offers);
        waitUntil(() -> "6040".equals(prefs().getString("balance_pref", "")));
        Thread.sleep(300); // the refresh's last step reaches the main thread
        assertTrue(tab(home, R.id.navigation_notifications) instanceof News_Fragment);
    }

    @Test
    public void theSliderIsBackAfterARotation() {
        sync();
        profile("912345678", "Prepaid");
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Daily minutes", slider(screen.get()).getCurrentSlider().getDescription());
    }
}
