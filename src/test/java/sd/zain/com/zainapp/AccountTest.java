package sd.zain.com.zainapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sd.zain.com.zainapp.activities.BalanceOptionsActivity;
import sd.zain.com.zainapp.activities.BalanceTransfere;
import sd.zain.com.zainapp.activities.Call_me;
import sd.zain.com.zainapp.activities.ChangePin_Activity;
import sd.zain.com.zainapp.activities.DataCards_Activity;
import sd.zain.com.zainapp.activities.FaF_Activity;
import sd.zain.com.zainapp.activities.FaF_Activity2;
import sd.zain.com.zainapp.activities.HomeActivity;
import sd.zain.com.zainapp.activities.Login_Activity;
import sd.zain.com.zainapp.activities.Logout_Activity;
import sd.zain.com.zainapp.activities.MyTonesActivity;
import sd.zain.com.zainapp.activities.MyTonesActivityOld;
import sd.zain.com.zainapp.activities.OnlinePaymentActvity;
import sd.zain.com.zainapp.activities.Recharge;
import sd.zain.com.zainapp.activities.SyncData_Activity;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;
import sd.zain.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Account screens against the stub server. */
public class AccountTest extends StubTest {

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        waitUntil(() -> true);
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Does the action and returns the message of the reply dialog that the stub's answer brings. */
    private static String replyTo(Runnable action) {
        AlertDialog before = latest();
        action.run();
        waitUntil(() -> latest() != before && !(latest() instanceof ProgressDialog) && latest().isShowing());
        return shadowOf(latest()).getMessage().toString();
    }

    private static String confirmed() {
        return replyTo(() -> press(latest(), AlertDialog.BUTTON_NEGATIVE));
    }

    private static Intent started() {
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void balanceOptionsShowRowsBySegmentAndOpenTheirScreens() {
        signIn("912345679");
        prefs().edit().putString("sim_segment", "Postpaid").commit();
        ListView rows = open(BalanceOptionsActivity.class).findViewById(R.id.listView1);
        assertEquals(2, rows.getAdapter().getCount());

        signIn("912345678");
        prefs().edit().putString("sim_segment", "Prepaid").commit();
        rows = open(BalanceOptionsActivity.class).findViewById(R.id.listView1);
        assertEquals(3, rows.getAdapter().getCount());
        Class<?>[] screens = {OnlinePaymentActvity.class, Recharge.class, BalanceTransfere.class};
        for (int i = 0; i < 3; i++) {
            rows.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        // with Recharge hidden for the segment, the second row is Transfer and opens it
        new ZainCareDbAdapter(getApplication()).open().ExecuteInsertUpdateCommand("UPDATE HOMEMENU SET Segment = 'Postpaid' WHERE _id = 1");
        rows = open(BalanceOptionsActivity.class).findViewById(R.id.listView1);
        rows.performItemClick(null, 1, 1);
        assertEquals(BalanceTransfere.class.getName(), started().getComponent().getClassName());
        WebView page = open(OnlinePaymentActvity.class).findViewById(R.id.paymentwebview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://www.operator.example/"));
    }

    @Test
    public void rechargeCreditsAGoodVoucherOnceAndAnswersEachCase() {
        signIn("912345678");
        Recharge r = open(Recharge.class);
        type(r, R.id.rechargetxt, "11112222333344");
        tap(r, R.id.rechargebtn);
        assertEquals(r.getString(R.string.invalid_digitslingth), toast());

        long own = StubServer.balance("912345678");
        type(r, R.id.rechargetxt, "111122223333444");
        assertEquals(r.getString(R.string.done), replyTo(() -> tap(r, R.id.rechargebtn)));
        assertEquals(r.getString(R.string.cardisused), replyTo(() -> tap(r, R.id.rechargebtn)));
        assertEquals(own + 1000, StubServer.balance("912345678"));
        type(r, R.id.rechargetxt, "111122223333445");
        assertEquals(r.getString(R.string.invalid_digitslingth), replyTo(() -> tap(r, R.id.rechargebtn)));

        tap(r, R.id.isotherphone);
        type(r, R.id.phonenumber, "0911111111");
        type(r, R.id.rechargetxt, "555566667777888");
        assertEquals(r.getString(R.string.invalidnumber), replyTo(() -> tap(r, R.id.rechargebtn)));
        long other = StubServer.balance("912345679");
        type(r, R.id.phonenumber, "0912345679");
        assertEquals(r.getString(R.string.done), replyTo(() -> tap(r, R.id.rechargebtn)));
        assertEquals(other + 2500, StubServer.balance("912345679"));
    }

    @Test
    public void balanceTransferMovesTheAmountWithTheRightPinOnly() {
        signIn("912345678");
        BalanceTransfere t = open(BalanceTransfere.class);
        type(t, R.id.phonenumber, "912345679");
        tap(t, R.id.transferebtn);
        assertEquals(t.getString(R.string.invalidamount), toast());
        type(t, R.id.amounttxt, "5");
        tap(t, R.id.transferebtn);
        assertEquals(t.getString(R.string.invalid_pin), toast());

        long from = StubServer.balance("912345678"), to = StubServer.balance("912345679");
        type(t, R.id.pinttxt, "9999");
        tap(t, R.id.transferebtn);
        assertTrue(shadowOf(latest()).getMessage().toString().endsWith(" 912345679"));
        assertEquals("Wrong PIN", confirmed());
        assertEquals(from, StubServer.balance("912345678"));

        type(t, R.id.pinttxt, "1234");
        tap(t, R.id.transferebtn);
        assertTrue(confirmed().startsWith("You transferred 5.00 SDG to 912345679"));
        assertEquals(from - 500, StubServer.balance("912345678"));
        assertEquals(to + 500, StubServer.balance("912345679"));
    }

    @Test
    public void dataCardsAreSavedBySlotWithOneDefaultAndListedForRechargeAndTransfer() {
        signIn("912345678");
        DataCards_Activity d = open(DataCards_Activity.class);
        Spinner slot = d.findViewById(R.id.datacardorderspnr);
        slot.setSelection(1);
        type(d, R.id.datacardeditview, "912345679");
        tap(d, R.id.savebtn);
        slot.setSelection(0);
        type(d, R.id.datacardeditview, "912345680");
        tap(d, R.id.savebtn);
        tap(d, R.id.default2);
        assertEquals("912345679", text(d.getWindow().getDecorView(), R.id.datacard2));
        assertEquals(R.drawable.ic_star_black_24dp, star(d, R.id.default2));
        assertEquals(R.drawable.ic_star_border_black_24dp, star(d, R.id.default1));

        Spinner cards = open(BalanceTransfere.class).findViewById(R.id.phonenumberspinner);
        assertEquals("912345679", cards.getSelectedItem());
        Recharge r = open(Recharge.class);
        cards = r.findViewById(R.id.phonenumberspinner);
        assertEquals(2, cards.getCount());
        assertEquals("912345679", cards.getSelectedItem());
        tap(r, R.id.isdatacard);
        assertEquals(View.VISIBLE, cards.getVisibility());
        long before = StubServer.balance("912345679");
        type(r, R.id.rechargetxt, "123412341234123");
        assertEquals(r.getString(R.string.done), replyTo(() -> tap(r, R.id.rechargebtn)));
        assertEquals(before + 500, StubServer.balance("912345679"));
    }

    private static int star(DataCards_Activity d, int id) {
        return shadowOf(((ImageButton) d.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fafAddAndReplaceAtTheStubAndTheListFollows() {
        signIn("912345678");
        prefs().edit().putString("faf_pref", "912345679,911000001,,,,").commit();
        FaF_Activity f = open(FaF_Activity.class);
        ListView list = f.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());

        tap(f, R.id.addfafbtn);
        ((EditText) shadowOf(latest()).getView()).setText("911000002");
        assertTrue(replyTo(() -> press(latest(), AlertDialog.BUTTON_POSITIVE)).startsWith("911000002 was added"));
        assertEquals("912345679,911000001,911000002,,,", prefs().getString("faf_pref", ""));
        press(latest(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(FaF_Activity.class.getName(), started().getComponent().getClassName());
        f = open(FaF_Activity.class);
        list = f.findViewById(R.id.listView1);
        assertEquals(3, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.editfnf).performClick();
        ((EditText) shadowOf(latest()).getView()).setText("0911000004");
        assertEquals("912345679 was replaced by 911000004", replyTo(() -> press(latest(), AlertDialog.BUTTON_POSITIVE)));
        assertEquals("911000004,911000001,911000002,,,", prefs().getString("faf_pref", ""));

        // a number picked from the contacts goes into a free slot
        shadowOf(getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        tap(f, R.id.addfafbtn);
        press(latest(), AlertDialog.BUTTON_NEUTRAL);
        Intent pick = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(f).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("911000003", ((EditText) shadowOf(latest()).getView()).getText().toString());
        assertTrue(replyTo(() -> press(latest(), AlertDialog.BUTTON_POSITIVE)).startsWith("911000003 was added"));
        assertEquals("911000004,911000001,911000002,911000003,,", prefs().getString("faf_pref", ""));

        prefs().edit().putString("faf_pref", "1,2,3,4,5,6").commit();
        assertEquals(View.GONE, open(FaF_Activity.class).findViewById(R.id.addfafbtn).getVisibility());
    }

    /** The phone's contacts: contact 7, whose mobile number is +249 911 000 003. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals(ContactsContract.Contacts._ID) ? "7" : "+249 911 000 003";
            }
            c.addRow(row);
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void fafActivity2ShowsTheSlotsAndSendsItsAdd() {
        signIn("912345680");
        prefs().edit().putString("faf1_pref", "900000003").commit();
        FaF_Activity2 f = open(FaF_Activity2.class);
        assertEquals("900000003", text(f.getWindow().getDecorView(), R.id.fnf1));
        tap(f, R.id.add1);
        ((EditText) shadowOf(latest()).getView()).setText("900000001");
        assertEquals(f.getString(R.string.addfaf), latest().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(latest(), AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> "900000001 was added to your Friends and Family list".equals(toast()));
    }

    @Test
    public void tonesAreListedWithTheirSyncedNamesAndYesSetsTheDefaultBySms() {
        SyncData_Activity sync = open(SyncData_Activity.class);
        waitUntil(sync::isFinishing);
        signIn("912345678");
        ListView list = open(MyTonesActivity.class).findViewById(R.id.listView1);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("602", text(row, R.id.tonecode));
        assertEquals("ريح الصحراء", text(row, R.id.tonename));
        row.findViewById(R.id.editfnf).performClick();
        press(latest(), AlertDialog.BUTTON_POSITIVE);
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1717", sms.getDataString());
        assertEquals("def*602", sms.getStringExtra("sms_body"));

        View old = open(MyTonesActivityOld.class).getWindow().getDecorView();
        waitUntil(() -> !text(old, R.id.tonecode).isEmpty());
        assertEquals("601", text(old, R.id.tonecode));
        assertEquals("صباح النيل", text(old, R.id.tonename));
    }

    @Test
    public void changePinNeedsMatchingPinsAndTheNewPinThenServesMe2U() {
        signIn("912345680");
        ChangePin_Activity c = open(ChangePin_Activity.class);
        type(c, R.id.oldpintxt, "1111");
        type(c, R.id.newpintxt, "2222");
        type(c, R.id.confirmnewpintxt, "2223");
        tap(c, R.id.changepinbtn);
        assertEquals(c.getString(R.string.confirmpinisnotvalid), toast());

        type(c, R.id.oldpintxt, "9999");
        type(c, R.id.confirmnewpintxt, "2222");
        assertEquals("The current PIN is wrong", replyTo(() -> tap(c, R.id.changepinbtn)));
        type(c, R.id.oldpintxt, "1111");
        assertEquals("Your PIN has been changed", replyTo(() -> tap(c, R.id.changepinbtn)));

        BalanceTransfere t = open(BalanceTransfere.class);
        type(t, R.id.phonenumber, "912345678");
        type(t, R.id.amounttxt, "1");
        type(t, R.id.pinttxt, "1111");
        tap(t, R.id.transferebtn);
        assertEquals("Wrong PIN", confirmed());
        type(t, R.id.pinttxt, "2222");
        tap(t, R.id.transferebtn);
        assertTrue(confirmed().startsWith("You transferred 1.00 SDG"));
    }

    @Test
    public void callMeDialsTheUssdCodeOnceThePermissionsAreGranted() {
        signIn("912345678");
        Call_me c = open(Call_me.class);
        type(c, R.id.phonenumber, "912345679");
        tap(c, R.id.arabicbtn);
        assertNotEquals(Intent.ACTION_CALL, started().getAction());
        shadowOf(getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        tap(c, R.id.arabicbtn);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:*121*912345679", Uri.decode(call.getDataString()));
    }

    @Test
    public void logoutYesClearsTheSessionAndCardsAndNoGoesHome() {
        signIn("912345678");
        ZainCareDbAdapter db = new ZainCareDbAdapter(getApplication()).open();
        db.UpdateDataCards("MSISDN", "912345679", 1);
        open(Logout_Activity.class);
        press(latest(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("912345678", prefs().getString("msisdn_pref", ""));

        open(Logout_Activity.class);
        press(latest(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Login_Activity.class.getName(), started().getComponent().getClassName());
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(0, db.ExecuteCommand("SELECT * FROM DataCards WHERE MSISDN <> ''").getCount());
        assertEquals(1, db.ExecuteCommand("SELECT * FROM Activities_Log WHERE Action = 'Logout'").getCount());
    }

    @Test
    public void oldTonesScreenListsAToneWhoseNameIsNotSyncedYet() {
        signIn("912345678");
        View old = open(MyTonesActivityOld.class).getWindow().getDecorView();
        waitUntil(() -> "601".equals(text(old, R.id.tonecode)));
        assertEquals("", text(old, R.id.tonename));
    }

    @Test
    public void tonesScreensOpenWhileTheServerIsSlowThenShowTheTones() {
        SyncData_Activity sync = open(SyncData_Activity.class);
        waitUntil(sync::isFinishing);
        signIn("912345678");
        MyTonesActivity tones;
        MyTonesActivityOld old;
        synchronized (StubServer.class) { // the stub answers nothing while the screens open
            tones = open(MyTonesActivity.class);
            old = open(MyTonesActivityOld.class);
        }
        ListView list = tones.findViewById(R.id.listView1);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // two tones: the old screen shows the first and leaves its loading view
        waitUntil(() -> old.findViewById(R.id.maincontainer).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, old.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void balanceTransferSendsATenDigitNumberAsTypedAndToastsAFailedRequest() {
        signIn("912345678");
        BalanceTransfere t = open(BalanceTransfere.class);
        type(t, R.id.phonenumber, "9123456789");
        type(t, R.id.amounttxt, "1");
        type(t, R.id.pinttxt, "1234");
        tap(t, R.id.transferebtn);
        assertEquals("9123456789 is not a number you can transfer to", confirmed());
        withoutStub(() -> {
            tap(t, R.id.transferebtn);
            press(latest(), AlertDialog.BUTTON_NEGATIVE);
            waitUntil(() -> "Failed".equals(toast()));
        });
    }

    @Test
    public void fafAddRefusesAnEmptyNumberSendsATenDigitOneAndToastsAFailedRequest() {
        signIn("912345680");
        FaF_Activity f = open(FaF_Activity.class);
        tap(f, R.id.addfafbtn);
        press(latest(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(f.getString(R.string.invalidnumber), toast());
        tap(f, R.id.addfafbtn);
        ((EditText) shadowOf(latest()).getView()).setText("9123456789");
        assertEquals("Invalid number 9123456789", replyTo(() -> press(latest(), AlertDialog.BUTTON_POSITIVE)));
        withoutStub(() -> {
            tap(f, R.id.addfafbtn);
            ((EditText) shadowOf(latest()).getView()).setText("911000005");
            press(latest(), AlertDialog.BUTTON_POSITIVE);
            waitUntil(() -> "Your request is faild please check your internet or Send SMS".equals(toast()));
        });
    }
}
