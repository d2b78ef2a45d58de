package sd.zain.com.zainapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import sd.zain.com.zainapp.activities.Login_Activity;
import sd.zain.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests that run screens against the stub server (fresh seed state per test class). */
@ConscryptMode(ConscryptMode.Mode.OFF) // Robolectric's Conscrypt provider breaks the JDK's TLS to the stub
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {

    @BeforeClass
    public static void startStub() {
        StubServer.start();
    }

    @AfterClass
    public static void stopStub() {
        StubServer.stop();
    }

    /** Runs the steps with the stub stopped, as when the network is down, then starts it again. */
    public static void withoutStub(Runnable steps) {
        StubServer.stop();
        try {
            steps.run();
        } finally {
            StubServer.start();
        }
    }

    /** Runs the main looper until the condition holds (background tasks talk to the stub). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Waits for the activity to start another and returns that intent. */
    public static Intent waitForStart(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks that the activity has started the screen of that type with the int extra's value. */
    public static void assertStarted(Activity from, Class<? extends Activity> type, String extra, int value) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getIntExtra(extra, 0));
    }

    /** The view showing the text, searched under root. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The user allows Login's permission request, so Login goes on to verification. */
    public static void allowLoginPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NOTIFICATION_POLICY);
    }

    /** Login with the number typed and its button tapped. */
    public static Login_Activity login(String number) {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.phonetxt)).setText(number);
        login.findViewById(R.id.loginbtn).performClick();
        return login;
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A signed-in subscriber as LoginVerification_Activity leaves it: number and live token. */
    public static void signIn(String msisdn) {
        prefs().edit().putString("msisdn", msisdn).putString("msisdn_pref", msisdn)
                .putString("token_pref", StubServer.grantToken(msisdn)).commit();
    }
}
