package sd.zain.com.zainapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sd.zain.com.zainapp.activities.HomeActivity;
import sd.zain.com.zainapp.activities.LoginVerification_Activity;
import sd.zain.com.zainapp.activities.Login_Activity;
import sd.zain.com.zainapp.activities.Recharge;
import sd.zain.com.zainapp.activities.SyncData_Activity;
import sd.zain.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in: the login and verification screens against the stub server. */
public class SignInTest extends StubTest {

    @Before
    public void grantPermissions() {
        allowLoginPermissions();
    }

    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String secondsAgo(int seconds) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - seconds * 1000L));
    }

    /** An SMS-DELIVER PDU (3GPP) from 1234 whose text is UCS-2. */
    private static byte[] smsPdu(String text) {
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.writeBytes(new byte[]{0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08,
                0x42, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00, (byte) ud.length});
        pdu.writeBytes(ud);
        return pdu.toByteArray();
    }

    @Test
    public void signInWithTheSmsCodeSavesTheProfileAndOpensSync() {
        Login_Activity login = login("912345679");
        Intent next = waitForStart(login);
        assertEquals(LoginVerification_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("912345679", prefs().getString("msisdn", ""));
        assertEquals(1, prefs().getInt("try_count", 0));
        assertTrue(prefs().getString("last_try_date", "").matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));

        LoginVerification_Activity verify = Robolectric.buildActivity(LoginVerification_Activity.class, next).setup().get();
        String code = StubServer.lastCode("912345679");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("Your code is " + code)}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
        assertEquals("Message: Your code is " + code, ShadowToast.getTextOfLatestToast());

        ((EditText) verify.findViewById(R.id.verificationtxt)).setText(code);
        verify.findViewById(R.id.verifybtn).performClick();
        assertEquals(SyncData_Activity.class.getName(), waitForStart(verify).getComponent().getClassName());
        assertNotEquals("", prefs().getString("token_pref", ""));
        assertEquals("912345679", prefs().getString("msisdn_pref", ""));
        assertEquals("Postpaid", prefs().getString("sim_segment", ""));
        assertEquals("15000", prefs().getString("balance_pref", ""));
        assertEquals("912345678,,,,,", prefs().getString("faf_pref", ""));
        assertEquals("31 May 24", prefs().getString("invoiceDate_pref", ""));
    }

    @Test
    public void loginRefusesShortUnknownAndRepeatedNumbersAndOffersDateSettings() {
        Login_Activity login = login("91234567");
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.invalidphonenumber), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.loading).getVisibility());

        login = login("999999999");
        waitForToast(login.getString(R.string.invalidnumber));
        assertNull(shadowOf(login).peekNextStartedActivity());

        login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.phonetxt)).setText("912345678");
        prefs().edit().putString("last_try_date", secondsAgo(30)).commit();
        login.findViewById(R.id.loginbtn).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.equals(login.getString(R.string.trylimitmsg, "30"))
                || toast.equals(login.getString(R.string.trylimitmsg, "29")));

        prefs().edit().remove("last_try_date").commit();
        StubServer.shiftClock(60 * 60 * 1000L);
        try {
            login = login("912345678");
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            StubServer.shiftClock(0);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.adjustdatetime), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(android.provider.Settings.ACTION_DATE_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
    }

    @Test
    public void languageButtonSwitchesEveryScreenEachTime() {
        prefs().edit().putString("app_language", "en").commit();
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        assertEquals("Sign in", ((TextView) login.findViewById(R.id.loginbtn)).getText().toString());
        for (String language : new String[] {"ar", "en", "ar", "en"}) {
            login.findViewById(R.id.langimgview).performClick();
            assertEquals(language, prefs().getString("app_language", ""));
            Intent restart = shadowOf(login).getNextStartedActivity();
            assertEquals(Login_Activity.class.getName(), restart.getComponent().getClassName());
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            login = Robolectric.buildActivity(Login_Activity.class, restart).setup().get();
            String signIn = language.equals("en") ? "Sign in" : "تسجيل الدخول";
            assertEquals(signIn, ((TextView) login.findViewById(R.id.loginbtn)).getText().toString());
            assertEquals(signIn, Robolectric.buildActivity(Recharge.class).setup().get().getString(R.string.login));
            assertEquals(signIn, Robolectric.buildActivity(HomeActivity.class).setup().get().getString(R.string.login));
            // screens that pick a language by the default locale follow the app's language too
            assertEquals(language, Locale.getDefault().getLanguage());
        }
    }

    @Test
    public void guestButtonOpensHomeAsGuestWithoutGauges() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        login.findViewById(R.id.guestbtn).performClick();
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Guest", prefs().getString("sim_segment", ""));
        assertTrue(login.isFinishing());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.balancegaugeContainer).getVisibility());
    }

    @Test
    public void verificationRefusesWrongAndShortCodesAndResendsOnlyAfterAMinute() {
        prefs().edit().putString("msisdn", "912345678").commit();
        LoginVerification_Activity verify = Robolectric.buildActivity(LoginVerification_Activity.class).setup().get();
        EditText code = verify.findViewById(R.id.verificationtxt);
        code.setText("00000");
        verify.findViewById(R.id.verifybtn).performClick();
        waitForToast(verify.getString(R.string.invalidorexpiredcode));

        code.setText("1234");
        verify.findViewById(R.id.verifybtn).performClick();
        waitForToast(verify.getString(R.string.invalidcode));
        assertNull(shadowOf(verify).peekNextStartedActivity());

        prefs().edit().putString("msisdn", "900000000").commit();
        LoginVerification_Activity review = Robolectric.buildActivity(LoginVerification_Activity.class).setup().get();
        review.findViewById(R.id.verifybtn).performClick();
        waitForToast(review.getString(R.string.invalidcode));
        assertNull(shadowOf(review).peekNextStartedActivity());

        prefs().edit().putString("last_try_date", secondsAgo(0)).commit();
        verify.findViewById(R.id.resendbtn).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.equals(verify.getString(R.string.trylimitmsg, "60"))
                || toast.equals(verify.getString(R.string.trylimitmsg, "59")));
        assertNull(StubServer.lastCode("912345678"));

        prefs().edit().putString("last_try_date", secondsAgo(61)).commit();
        verify.findViewById(R.id.resendbtn).performClick();
        waitUntil(() -> StubServer.lastCode("912345678") != null);
        assertEquals(1, prefs().getInt("try_count", 0));
        assertFalse(verify.findViewById(R.id.resendbtn).isEnabled());
    }

    @Test
    public void aFailedRequestShowsItsMessageOnLoginAndVerification() {
        withoutStub(() -> {
            login("912345678");
            waitUntil(() -> ShadowToast.showedToast("Your request is faild please check your internet connection"));
            prefs().edit().putString("msisdn", "912345678").commit();
            LoginVerification_Activity verify = Robolectric.buildActivity(LoginVerification_Activity.class).setup().get();
            ((EditText) verify.findViewById(R.id.verificationtxt)).setText("12345");
            verify.findViewById(R.id.verifybtn).performClick();
            waitUntil(() -> ShadowToast.showedToast("Your request is faild please check your internet or Send SMS"));
        });
    }

    @Test
    public void verificationGetsTheProfileWithoutTheUiThread() throws InterruptedException {
        Login_Activity login = login("912345680");
        LoginVerification_Activity verify = Robolectric.buildActivity(LoginVerification_Activity.class, waitForStart(login)).setup().get();
        ((EditText) verify.findViewById(R.id.verificationtxt)).setText(StubServer.lastCode("912345680"));
        verify.findViewById(R.id.verifybtn).performClick();
        // the UI thread is left idle here, and the profile still arrives
        for (int i = 0; i < 500 && prefs().getString("sim_segment", "").isEmpty(); i++) Thread.sleep(20);
        assertEquals("Staff", prefs().getString("sim_segment", ""));
        assertEquals(SyncData_Activity.class.getName(), waitForStart(verify).getComponent().getClassName());
    }
}
