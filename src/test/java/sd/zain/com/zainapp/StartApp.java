package sd.zain.com.zainapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import sd.zain.com.zainapp.activities.LoginVerification_Activity;
import sd.zain.com.zainapp.activities.SyncData_Activity;
import sd.zain.stub.StubServer;

/**
 * The README's start command: runs the app under Robolectric, its host here, against the stub
 * server. Launches the launcher activity (or -Dactivity=activities.Recharge), prints the texts on
 * the screen and writes a PNG of it to target/. -Dmsisdn=912345678 signs in and syncs first;
 * -Dtap=navigation_offers,... taps views by id name or shown text before the picture.
 */
@ConscryptMode(ConscryptMode.Mode.OFF) // Robolectric's Conscrypt provider breaks the JDK's TLS to the stub
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h640dp") // tall enough for the login screen's links
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        try {
            String name = System.getProperty("activity", "activities.Login_Activity");
            Class<? extends Activity> type = Class.forName("sd.zain.com.zainapp." + name).asSubclass(Activity.class);
            String msisdn = System.getProperty("msisdn", "");
            if (!msisdn.isEmpty()) signIn(msisdn);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView().getRootView();
            for (String tap : System.getProperty("tap", "").split(",")) {
                if (tap.isEmpty()) continue;
                int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
                View view = id != 0 ? activity.findViewById(id) : StubTest.withText(root, tap);
                while (!view.isClickable()) view = (View) view.getParent();
                view.performClick();
                ShadowLooper.idleMainLooper();
            }
            for (int i = 0; i < 10; i++) { // the app's clock moves only when idled: let pictures load and fade in
                Thread.sleep(200);
                ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            }
            System.out.println("Screen " + type.getName() + ":");
            print(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            File png = new File("target", name.replace('.', '_') + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            StubServer.stop();
        }
    }

    /** Signs in as a user does: the number on Login, the stub's SMS code on verification, then the sync. */
    private static void signIn(String msisdn) {
        StubTest.allowLoginPermissions();
        Activity login = StubTest.login(msisdn);
        Activity verify = Robolectric.buildActivity(LoginVerification_Activity.class, StubTest.waitForStart(login)).setup().get();
        ((EditText) verify.findViewById(R.id.verificationtxt)).setText(StubServer.lastCode(msisdn));
        verify.findViewById(R.id.verifybtn).performClick();
        Activity sync = Robolectric.buildActivity(SyncData_Activity.class, StubTest.waitForStart(verify)).setup().get();
        StubTest.waitUntil(sync::isFinishing);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
