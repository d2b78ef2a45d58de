package sd.zain.com.zainapp;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sd.zain.com.zainapp.activities.Login_Activity;
import sd.zain.com.zainapp.globalclasses.AnalyticsApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheLoginScreenInTheAppsOwnApplication() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof AnalyticsApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Login_Activity.class.getName(), launch.getComponent().getClassName());

        Login_Activity login = Robolectric.buildActivity(Login_Activity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.phonetxt) instanceof EditText);
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginbtn).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.guestbtn).getVisibility());
    }
}
