/*
 * Home screen with an image slider above a fragment container that a bottom navigation bar
 * switches between home grid, offers, news and map. onCreate opens a ZainCareDbAdapter that stays
 * open for the activity's life and is closed in onDestroy, logs a Home view, and wires the
 * navigation listener. Each tab selection logs a view entry for the stored msisdn_pref number,
 * shows or hides the slider, and replaces the fragment in mfragmentContainer. The map tab first
 * checks location permissions and requests any that are missing.
 */
package sd.zain.com.zainapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import sd.zain.com.zainapp.fragments.HomeGridViewFragment;
import sd.zain.com.zainapp.fragments.MapLocationActivity;
import sd.zain.com.zainapp.fragments.News_Fragment;
import sd.zain.com.zainapp.fragments.OffersTabsFragment;
import sd.zain.com.zainapp.globalclasses.ResideMenu;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class HomeActivity extends AppCompatActivity {


    protected Context context;
    private TextView mTextMessage;
    Toolbar toolbar;
    TextView segmenttext;
    TextView actionname;
    ImageButton action_menu;
    Cursor cursor, cursorSideMenu;
    String currentSegment, currentlanguage;
    SharedPreferences getData;
    static Tracker mTracker;

    SliderLayout sliderContainer;

    ZainCare2 zc;

    ResideMenu resideMenu;


    /**
     * Opened in onCreate and closed in onDestroy; the navigation listener logs through it, so it
     * must stay open while tabs can be selected.
     */
    private ZainCareDbAdapter Menuhelper;


    LinearLayout mFragmentContainer;

    List<String> titles;
    List<Integer> icon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);


        // msisdn_pref falls back to an empty string when it was never stored, and that empty value
        // is what gets logged.
        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Menuhelper = new ZainCareDbAdapter(this);
        Menuhelper.open();
        // onCreate itself adds no fragment; content is swapped into the container only from the
        // navigation listener.
        Menuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Home", "Home");
        sliderContainer = (SliderLayout) findViewById(R.id.sliderContainer);


        mTextMessage = (TextView) findViewById(R.id.message);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter opened in onCreate; any log call made after this point would use a
        // closed adapter.
        Menuhelper.close();
    }


    /**
     * replace removes whatever fragment is in the container with this id and adds the new one;
     * commit schedules the change rather than running it at once.
     */
    public void switchToFragment1(Fragment fragment, int id) {
        getSupportFragmentManager().beginTransaction().replace(id, fragment).commit();
    }

    /**
     * Bottom Navigation Listeners
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true marks the item as selected; an unmatched id falls through to false
            // and the selection stays as it was.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    sliderContainer.setVisibility(View.VISIBLE);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Home", "Home");
                    // The home tab is the only one that shows the slider, and it hides the
                    // slider's page indicator.
                    sliderContainer.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                    switchToFragment1(new HomeGridViewFragment(), R.id.mfragmentContainer);
                    return true;
                case R.id.navigation_offers:
                    sliderContainer.setVisibility(View.GONE);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Offers", "Offers");
                    switchToFragment1(new OffersTabsFragment(), R.id.mfragmentContainer);
                    return true;
                case R.id.navigation_notifications:
                    sliderContainer.setVisibility(View.GONE);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "News", "News");
                    switchToFragment1(new News_Fragment(), R.id.mfragmentContainer);
                    return true;


                case R.id.navigation_location:
                    // The permission dialog, if shown, runs asynchronously; the boolean result is
                    // ignored, and the map fragment is switched in right away without waiting for
                    // the user's answer.
                    checkAndRequestPermissions();
                    sliderContainer.setVisibility(View.GONE);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Map", "Map");
                    switchToFragment1(new MapLocationActivity(), R.id.mfragmentContainer);
                    return true;

            }
            return false;
        }
    };


    /**
     * Request code passed with the location permission request to identify it in the permission
     * result callback.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Checks coarse and fine location separately and asks only for the ones not yet granted, in a
     * single request. For example, with coarse granted and fine denied, the array holds only
     * ACCESS_FINE_LOCATION and the method returns false; it returns true only when both are
     * already granted.
     */
    private boolean checkAndRequestPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionFineLocation = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionFineLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


}
