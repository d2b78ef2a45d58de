package sd.zain.com.zainapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.cursoradapter.widget.CursorAdapter;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sd.zain.com.zainapp.activities.ContactUsActivity;
import sd.zain.com.zainapp.activities.Faq_Offers_Activity;
import sd.zain.com.zainapp.activities.HomeActivity;
import sd.zain.com.zainapp.activities.NewsDescription_Activity;
import sd.zain.com.zainapp.activities.OfferDescription_Activity;
import sd.zain.com.zainapp.activities.Offers_Category_Activity;
import sd.zain.com.zainapp.activities.ShopsListActivity;
import sd.zain.com.zainapp.activities.SyncData_Activity;
import sd.zain.com.zainapp.fragments.Offers_HomeFragment;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;
import sd.zain.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offers, news and shops against the stub server. */
public class OffersTest extends StubTest {

    /** Signs in (null: a guest), sets the segment and English, and syncs the content from the stub. */
    private static void syncAs(String msisdn, String segment) {
        if (msisdn != null) signIn(msisdn);
        prefs().edit().putString("sim_segment", segment).putString("app_language", "en").commit();
        Activity sync = Robolectric.buildActivity(SyncData_Activity.class).setup().get();
        waitUntil(sync::isFinishing);
    }

    /** HomeActivity with the bottom navigation item tapped. */
    private static HomeActivity home(int item) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** The Offers tab of HomeActivity with its tab (0 home, 1 available, 2 favourites, 3 search). */
    private static HomeActivity offersTab(int tab) {
        return tab(home(R.id.navigation_offers), tab);
    }

    private static HomeActivity tab(HomeActivity home, int tab) {
        ((TabLayout) home.findViewById(R.id.offers_tabs)).getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** The rows of the list as its adapter binds them. */
    private static List<View> rows(ListView list) {
        ShadowLooper.idleMainLooper();
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View row(ListView list, String title) {
        List<String> titles = texts(list, R.id.titletv);
        assertTrue(title + " in " + titles, titles.contains(title));
        return rows(list).get(titles.indexOf(title));
    }

    private static ListView offers(Activity a) {
        return a.findViewById(R.id.offerslist);
    }

    /** Taps Subscribe on the row, confirms, and returns the stub's reply shown in the dialog. */
    private static String subscribe(View row) {
        row.findViewById(R.id.subscribebtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Scrolls the list row by row and names each row shown first with its FAQ button's visibility. */
    private static List<String> scrolledFaqButtons(ListView list) {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            ShadowLooper.idleMainLooper();
            View row = list.getChildAt(0);
            seen.add(((TextView) row.findViewById(R.id.titletv)).getText() + (row.findViewById(R.id.faqimgbtn).getVisibility() == View.VISIBLE ? " FAQ" : ""));
        }
        return seen;
    }

    @Test
    public void offersHomeShowsFiveSlidersAndASlideOpensItsCategoryToSubscribe() {
        syncAs("912345678", "Prepaid");
        StubServer.setBalance("912345678", 2500);
        HomeActivity home = offersTab(0);
        for (int id : new int[]{R.id.sliderContainer, R.id.voice_slider, R.id.internet_slider, R.id.broadband_slider, R.id.products_slider}) {
            assertTrue(((ViewGroup) home.findViewById(id)).getChildCount() > 0);
        }
        View slide = withText(home.findViewById(R.id.products_slider), "All data offers");
        while (!slide.hasOnClickListeners()) slide = (View) slide.getParent();
        slide.performClick();
        Activity category = Robolectric.buildActivity(Offers_Category_Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(List.of("Weekly data 3 GB", "Daily data 500 MB"), texts(offers(category), R.id.titletv));
        String reply = subscribe(row(offers(category), "Daily data 500 MB"));
        assertTrue(reply, reply.startsWith("You have subscribed to Daily data 500 MB"));
        assertEquals(2500 - 819, StubServer.balance("912345678"));

        View daily = row(offers(category), "Daily data 500 MB");
        daily.findViewById(R.id.favoriteimgbtn).performClick();
        ShadowLooper.idleMainLooper();
        ZainCareDbAdapter db = new ZainCareDbAdapter(category).open();
        assertEquals("0", db.getString("SELECT IsFavorite FROM Offers WHERE _id = 4"));
        assertEquals(1, db.ExecuteCommand("SELECT * FROM Activities_Log WHERE Action = 'Remove Favorite' AND Summary = '15-301'").getCount());
        daily.findViewById(R.id.faqimgbtn).performClick();
        assertStarted(category, Faq_Offers_Activity.class, "Faqid_Bundle", 3);
        daily.findViewById(R.id.card_view).performClick();
        assertStarted(category, OfferDescription_Activity.class, "id_Bundle", 4);
    }

    @Test
    public void subscribingFromTheAvailableOffersChargesTheBalanceAtTheStub() {
        syncAs("912345678", "Prepaid");
        StubServer.setBalance("912345678", 2500);
        ListView list = offers(offersTab(1));
        assertEquals(List.of("SMS bundle 100", "Weekly calls", "Daily minutes"), texts(list, R.id.titletv));
        String reply = subscribe(row(list, "Weekly calls"));
        assertTrue(reply, reply.startsWith("You have subscribed to Weekly calls"));
        assertEquals(2500 - 2340, StubServer.balance("912345678"));
    }

    @Test
    public void aHeartMovesTheOfferIntoTheFavourites() {
        syncAs("912345678", "Prepaid");
        HomeActivity home = offersTab(2);
        assertFalse(texts(offers(home), R.id.titletv).contains("Weekly calls"));
        row(offers(tab(home, 1)), "Weekly calls").findViewById(R.id.favoriteimgbtn).performClick();
        assertEquals(List.of("Daily data 500 MB FAQ", "SMS bundle 100", "Weekly calls", "Daily minutes FAQ"),
                scrolledFaqButtons(offers(tab(home, 2))));
        row(offers(home), "Daily minutes").findViewById(R.id.faqimgbtn).performClick();
        assertStarted(home, Faq_Offers_Activity.class, "Faqid_Bundle", 1);
    }

    @Test
    public void aSearchListsOnlyTheOffersMatchingItsWord() {
        syncAs("912345678", "Prepaid");
        HomeActivity home = offersTab(3);
        EditText box = home.findViewById(R.id.searchtxt);
        box.setText("calls");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        waitUntil(() -> texts(offers(home), R.id.titletv).size() > 0);
        assertEquals(List.of("Weekly calls"), texts(offers(home), R.id.titletv));
    }

    @Test
    public void searchResultsKeepEachOffersFaqButtonAndHeart() {
        syncAs("912345678", "Prepaid");
        HomeActivity home = offersTab(3);
        ((EditText) home.findViewById(R.id.searchtxt)).setText("a");
        home.findViewById(R.id.searchbtn).performClick();
        waitUntil(() -> texts(offers(home), R.id.titletv).size() > 0);
        assertEquals(List.of("Weekly data 3 GB FAQ", "Daily data 500 MB FAQ", "SMS bundle 100", "Weekly calls", "Daily minutes FAQ"),
                scrolledFaqButtons(offers(home)));
        row(offers(home), "Weekly calls").findViewById(R.id.favoriteimgbtn).performClick();
        waitUntil(() -> shadowOf(((ImageButton) row(offers(home), "Weekly calls").findViewById(R.id.favoriteimgbtn)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_favorite_black_24dp);
        row(offers(home), "Weekly calls").findViewById(R.id.favoriteimgbtn).performClick();
        assertFalse(texts(offers(tab(home, 2)), R.id.titletv).contains("Weekly calls"));
    }

    @Test
    public void offerDetailsShowTheOfferAndSubscribe() {
        syncAs("912345678", "Prepaid");
        StubServer.setBalance("912345678", 2500);
        HomeActivity home = offersTab(1);
        row(offers(home), "Daily minutes").findViewById(R.id.card_view).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        Activity offer = Robolectric.buildActivity(OfferDescription_Activity.class, details).setup().get();
        assertEquals("Daily minutes", ((TextView) offer.findViewById(R.id.titlelarg)).getText().toString());
        assertEquals("30 minutes to all local networks for one day.", ((TextView) offer.findViewById(R.id.offerdescription)).getText().toString());
        assertEquals("5.0 SDG", ((TextView) offer.findViewById(R.id.titlesmall)).getText().toString());
        assertEquals("0.85 VAT", ((TextView) offer.findViewById(R.id.vattv)).getText().toString());
        String reply = subscribe(offer.getWindow().getDecorView());
        assertTrue(reply, reply.startsWith("You have subscribed to Daily minutes"));
        assertEquals(2500 - 585, StubServer.balance("912345678"));
    }

    @Test
    public void aNewsTapShowsThatItem() {
        syncAs("912345678", "Prepaid");
        HomeActivity home = home(R.id.navigation_notifications);
        ListView news = home.findViewById(R.id.newslist);
        List<String> titles = texts(news, R.id.news_title);
        int at = titles.indexOf("Double data this weekend");
        news.performItemClick(rows(news).get(at), at, news.getItemIdAtPosition(at));
        Activity item = Robolectric.buildActivity(NewsDescription_Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Double data this weekend", ((TextView) item.findViewById(R.id.titlelarg)).getText().toString());
        assertEquals("Every data bundle bought on Friday and Saturday gives twice the megabytes.",
                ((TextView) item.findViewById(R.id.newsescription)).getText().toString());
    }

    /** Gives the activity's location service a last fix. */
    private static void locatedAt(Activity activity, double latitude, double longitude) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void shopsFromContactUsListNearestFirstAndATapOpensTheMap() {
        syncAs("912345678", "Prepaid");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        ListView rows = contact.findViewById(R.id.listView1);
        rows.performItemClick(null, 9, 9);
        Intent open = shadowOf(contact).getNextStartedActivity();
        ActivityController<ShopsListActivity> screen = Robolectric.buildActivity(ShopsListActivity.class, open).create();
        locatedAt(screen.get(), 19.6, 37.2);
        Activity shops = screen.start().resume().visible().get();
        ListView list = shops.findViewById(R.id.shopslist);
        List<String> names = texts(list, R.id.shop_name);
        assertEquals(List.of("Port Sudan shop", "Khartoum main shop", "Omdurman shop", "Wad Madani shop"), names);
        list.performItemClick(rows(list).get(0), 0, 0);
        Intent map = shadowOf(shops).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:19.6158"));
    }

    @Test
    public void theMapTabAsksForTheLocationAndListsNearestFirstOnceItIsGranted() {
        syncAs("912345678", "Prepaid");
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        home.findViewById(R.id.navigation_location).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = home.findViewById(R.id.shopslist);
        assertEquals("Khartoum main shop", texts(list, R.id.shop_name).get(0));
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION),
                List.of(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locatedAt(home, 14.4, 33.5);
        screen.pause().resume();
        assertEquals("Wad Madani shop", texts(list, R.id.shop_name).get(0));
    }

    @Test
    public void staffGetTheStaffNoticeInsteadOfASubscription() {
        syncAs("912345680", "Staff");
        View row = row(offers(offersTab(2)), "SMS bundle 100");
        row.findViewById(R.id.subscribebtn).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.offersubmsgstaff), shadowOf(notice).getMessage().toString());
        assertEquals(View.GONE, notice.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(5000, StubServer.balance("912345680"));
    }

    @Test
    public void guestsSeeNoSubscribeButton() {
        syncAs(null, "Guest");
        ListView list = offers(offersTab(1));
        assertEquals(List.of("SMS bundle 100", "Daily minutes"), texts(list, R.id.titletv));
        for (View row : rows(list)) assertEquals(View.GONE, row.findViewById(R.id.subscribebtn).getVisibility());
        Intent details = new Intent().putExtra("id_Bundle", 1);
        Activity offer = Robolectric.buildActivity(OfferDescription_Activity.class, details).setup().get();
        assertEquals(View.GONE, offer.findViewById(R.id.subscribebtn).getVisibility());
    }

    @Test
    public void anOfferDearerThanTheBalanceIsRefused() {
        syncAs("900000001", "Prepaid");
        HomeActivity home = offersTab(3);
        EditText box = home.findViewById(R.id.searchtxt);
        box.setText("calls");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        waitUntil(() -> texts(offers(home), R.id.titletv).size() > 0);
        String reply = subscribe(row(offers(home), "Weekly calls"));
        assertTrue(reply, reply.startsWith("Your balance is not enough for Weekly calls"));
        assertEquals(1000, StubServer.balance("900000001"));
    }

    @Test
    public void aRotatedOffersHomeKeepsOneSliderOfEachCategory() {
        syncAs("912345678", "Prepaid");
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Offers_HomeFragment()).commitNow();
        screen.recreate();
        ShadowLooper.idleMainLooper();
        Fragment offersHome = screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(5, offersHome.getChildFragmentManager().getFragments().size());
        assertTrue(withText(screen.get().findViewById(R.id.products_slider), "All data offers") != null);
    }

    @Test
    public void aHeartKeepsTheCategoryInTheAppsLanguage() {
        syncAs("912345678", "Prepaid");
        Activity category = Robolectric.buildActivity(Offers_Category_Activity.class,
                new Intent().putExtra("id_Bundle", 3).putExtra("Categoryid_Bundle", 3)).setup().get();
        Locale.setDefault(new Locale("ar")); // the phone's own language changes while the list is open
        CursorAdapter list = (CursorAdapter) offers(category).getAdapter();
        Cursor shown = list.getCursor();
        row(offers(category), "Daily data 500 MB").findViewById(R.id.favoriteimgbtn).performClick();
        waitUntil(() -> list.getCursor() != shown);
        assertEquals(List.of("Weekly data 3 GB", "Daily data 500 MB"), texts(offers(category), R.id.titletv));
    }
}
