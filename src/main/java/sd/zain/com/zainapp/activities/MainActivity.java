/*
 * Hosts the main screen: a slider area above a fragment container, a bottom navigation bar that
 * swaps the fragment in that container, and a side menu built from the SideMenu table. The
 * language and SIM segment are read from default shared preferences in onCreate. They decide which
 * menu rows are loaded and which side the menu opens from. Each tab change, menu opening and
 * confirmed exit is written through ZainCareDbAdapter.AddActivities_Log with the stored msisdn.
 * onResume rebuilds the side menu and toolbar handlers every time, and restarts into HomeActivity
 * once when the language-change flag is set.
 */
package sd.zain.com.zainapp.activities;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.fragments.HomeGridViewFragment;
import sd.zain.com.zainapp.fragments.MapLocationActivity;
import sd.zain.com.zainapp.fragments.News_Fragment;
import sd.zain.com.zainapp.fragments.OffersTabsFragment;
import sd.zain.com.zainapp.fragments.Slider_Fragment;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.ResideMenu;
import sd.zain.com.zainapp.globalclasses.ResideMenuItem;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class MainActivity extends BaseActivity {

    private TextView mTextMessage;
    /**
     * Request code passed to requestPermissions when the map tab asks for location permissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * cursorSideMenu holds the SideMenu query result only while createsidemenu walks it, and is
     * closed after the last row.
     */
    Cursor cursor, cursorSideMenu;
    ResideMenu resideMenu;
    /**
     * Both are read once in onCreate, so a later preference change reaches this screen only
     * through the restart done in onResume.
     */
    String currentSegment, currentlanguage;
    List<String> titles;
    List<Integer> icon;
    ZainCare2 zainCare;
    protected Context context;
    TextView segmenttext, actionname;
    SharedPreferences getData;
    AlertDialog alertDialog;
    ImageButton action_menu;
    Toolbar toolbar;
    static Tracker mTracker;
    LinearLayout mFragmentContainer;
    SliderLayout sliderContainer;
    /**
     * Opened in onCreate and used for the activity log and the side menu query; every handler
     * below expects it to be open already.
     */
    private ZainCareDbAdapter Menuhelper;




    /**
     * Returns true for the four known tabs so the bar marks the item as selected, and false for
     * any other id. Only the home tab keeps the slider visible; the others hide it with GONE so
     * the fragment container can take its space.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    sliderContainer.setVisibility(View.VISIBLE);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref",""), "Convergence", "View", "Home", "Home");
                    // Coming back to home shows the slider again but with its page indicator
                    // hidden, unlike onCreate, which shows it.
                    sliderContainer.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                    switchToFragment1(new HomeGridViewFragment(), R.id.mfragmentContainer);
                    return true;
                case R.id.navigation_location:
                    // The result is not used: the map fragment is shown whether the permissions
                    // are granted, missing or still being asked for.
                    checkAndRequestPermissions();
                    sliderContainer.setVisibility(View.GONE);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref",""), "Convergence", "View", "Map", "Map");
                    switchToFragment1(new MapLocationActivity(), R.id.mfragmentContainer);
                    return true;
                case R.id.navigation_offers:
                    sliderContainer.setVisibility(View.GONE);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref",""), "Convergence", "View", "Offers", "Offers");
                    switchToFragment1(new OffersTabsFragment(), R.id.mfragmentContainer);
                    return true;
                case R.id.navigation_notifications:
                    sliderContainer.setVisibility(View.GONE);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref",""), "Convergence", "View", "News", "News");
                    switchToFragment1(new News_Fragment(), R.id.mfragmentContainer);
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Menuhelper = new ZainCareDbAdapter(this);
        // Must be open before the log call below and before createsidemenu runs from onResume.
        Menuhelper.open();
        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Menuhelper.AddActivities_Log(getData.getString("msisdn_pref",""), "Convergence", "View", "Home", "Home");
        sliderContainer = (SliderLayout) findViewById(R.id.sliderContainer);
        mTextMessage = (TextView) findViewById(R.id.message);
        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // One dialog is created here and reused by every back press, which sets its title, message
        // and buttons afresh each time.
        alertDialog = new AlertDialog.Builder(
                MainActivity.this).create();
        zainCare = new ZainCare2(this);
        currentSegment = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("sim_segment", "");
        currentlanguage = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("app_language", "");


        // The home grid fills the main container and a Slider_Fragment keyed "Main" fills the
        // slider area; each call replaces whatever fragment its container held.
        switchToFragment1(new HomeGridViewFragment(), R.id.mfragmentContainer);
        sliderContainer.setVisibility(View.VISIBLE);
        sliderContainer.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
        switchToFragment1(new Slider_Fragment("Main", SliderLayout.Transformer.Tablet, 4000), R.id.sliderContainer);

    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        String LangVaraible = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("langischanged", "false");

        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The flag is reset before restarting so HomeActivity does not bring this screen back into
        // another restart. commit writes it synchronously, so the reset is stored before the new
        // activity starts. finish does not return from this method, so the setup below still runs
        // on the closing instance.
        if(LangVaraible.equals("true")){
            editor.putString("langischanged", "false");
            editor.commit();
            Intent in = new Intent(getBaseContext(), HomeActivity.class);
            finish();
            startActivity(in);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        // Called on every resume, so a new ResideMenu is built and attached each time the screen
        // comes back.
        createsidemenu();
        action_menu = findViewById(R.id.action_menu);
        segmenttext = findViewById(R.id.action_segment);
        actionname = findViewById(R.id.action_name);

        action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Side 0 is used for English and side 1 for any other language, matching the side
                // createsidemenu adds its items to.
                if ("en".equals(currentlanguage)) {
                    resideMenu.openMenu(0);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref",""), "Convergence", "View", "Side Menu", "En");


                } else {
                    resideMenu.openMenu(1);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref",""), "Convergence", "View", "Side Menu", "Ar");


                }


            }


        });
        // The toolbar shows the label ZainCare2.getSegmenttxt gives for the stored segment, and
        // the stored msisdn; each text is repeated in a toast when tapped.
        String SimType = zainCare.getSegmenttxt(
                currentSegment, false);
        segmenttext.setText(SimType);
        String userName = getData
                .getString("msisdn_pref", "");
        actionname.setText(userName);
        actionname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(),
                        getString(R.string.loggingas) + " "
                                + actionname.getText(), Toast.LENGTH_LONG).show();
            }
        });

        segmenttext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(),
                        getString(R.string.simtypeas)
                                + " "
                                + segmenttext.getText(), Toast.LENGTH_LONG)
                        .show();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. Only the positive button logs the close, with the stored
        // language as the last field, and finishes. The negative button's handler is empty, so the
        // dialog just dismisses.
        alertDialog.setTitle(getResources().getString(R.string.exit));
        alertDialog.setMessage(getResources().getString(R.string.exit_message));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Menuhelper.AddActivities_Log(getData.getString("msisdn_pref",""), "Convergence", "App Closed", "Home",getData.getString("app_language", ""));
                        finish();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertDialog.show();

    }

    /**
     * Builds the side menu from SideMenu rows whose Status is 'Show' and whose Segment contains
     * the current segment. Column 0 is the title shown, column 1 a drawable name, column 2 a fully
     * qualified class name to open, and column 3 the English title used to spot the Share row. Any
     * exception is caught at the end, leaving only the items added before it.
     */
    public void createsidemenu() {


        try {
            titles = new ArrayList<String>();
            icon = new ArrayList<Integer>();
            resideMenu = new ResideMenu(MainActivity.this);
            resideMenu.attachToActivity(MainActivity.this);
            // Touches on the slider and the fragment container stay with those views instead of
            // being taken as menu swipes.
            resideMenu.addIgnoredView(sliderContainer);
            resideMenu.addIgnoredView(mFragmentContainer);
            if ("en".equals(currentlanguage)) {
                // sqlEscapeString quotes the pattern and doubles any single quote in it. For a
                // segment of Prepaid the clause becomes Segment like '%Prepaid%', which also
                // matches a Segment listing several values; an empty segment gives '%%', matching
                // any non-null Segment.
                String query = "SELECT title_en, logo,ActivityName,title_en from SideMenu where Status = 'Show' and Segment like " + DatabaseUtils.sqlEscapeString("%" + currentSegment + "%");
                cursorSideMenu = Menuhelper.ExecuteCommand(query);

            } else {
                String query = "SELECT title_ar, logo,ActivityName,title_en from SideMenu where Status = 'Show' and Segment like " + DatabaseUtils.sqlEscapeString("%" + currentSegment + "%");
                cursorSideMenu = Menuhelper.ExecuteCommand(query);

            }

            // On an empty result moveToFirst returns false and the first getString in the loop
            // throws; the outer catch absorbs this, so the menu gets no items.
            cursorSideMenu.moveToFirst();
            do {

                titles.add(cursorSideMenu.getString(0));
                // getIdentifier looks the logo name up among the package's drawables and gives 0
                // when no drawable has that name.
                int logoId = getBaseContext().getResources()
                        .getIdentifier(cursorSideMenu.getString(1), "drawable", getPackageName());
                icon.add(logoId);
                ResideMenuItem item = new ResideMenuItem(this, logoId,
                        cursorSideMenu.getString(0));

                final String classname = cursorSideMenu.getString(2);
                final String menuetitle = cursorSideMenu.getString(3);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The English title in column 3 is compared rather than the shown title,
                        // so the Share row is found in both languages.
                        if (menuetitle.equals("Share")) {

                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareapp));
                            share.setType("text/plain");
                            startActivity(share);
                        } else {

                            // A failing Class.forName leaves gotoclass null. Any exception from
                            // building or starting the intent is swallowed, and the menu then
                            // stays open, because closeMenu is reached only after a successful
                            // start.
                            try {
                                Class<?> gotoclass = null;

                                if (classname != null) {
                                    try {
                                        gotoclass = Class.forName(classname);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Intent intent = new Intent(getBaseContext(),
                                        gotoclass);
                                // The start goes through the base context rather than the
                                // activity, which Android accepts only with
                                // FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getBaseContext().startActivity(intent);
                                overridePendingTransition(R.anim.fade_in,
                                        R.anim.fade_out);
                                resideMenu.closeMenu();
                            } catch (Exception e) {
                            }
                        }
                    }
                });

                if ("en".equals(currentlanguage)) {

                    resideMenu.addMenuItem(item, 0);
                } else {
                    resideMenu.addMenuItem(item, 1);

                }
            } while (cursorSideMenu.moveToNext());
            cursorSideMenu.close();
            if ("en".equals(currentlanguage)) {

                // Passes the same side index the menu items were added to.
                resideMenu.setSwipeDirectionDisable(0);

            } else {
                resideMenu.setSwipeDirectionDisable(1);

            }
        } catch (Exception ex) {
            ex.toString();
        }

    }
    /**
     * Replaces the content of the given container with the new fragment. The commit is scheduled
     * rather than run at once, and the fragment is not added to the back stack.
     */
    public void switchToFragment1(Fragment fragment, int fragmentContainerId) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(fragmentContainerId, fragment);
        ft.commit();
    }

    /**
     * Collects the location permissions not yet granted and asks for them in one request with
     * REQUEST_ID_MULTIPLE_PERMISSIONS. Returns true only when both coarse and fine are already
     * granted, and false when a request was started. For example, with only coarse granted, the
     * request holds just ACCESS_FINE_LOCATION.
     */
    private boolean checkAndRequestPermissions() {
        int coarse_location_permision = ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION);
        int fine_location_permision = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if ((coarse_location_permision != PackageManager.PERMISSION_GRANTED)) {
            listPermissionsNeeded.add(ACCESS_COARSE_LOCATION);
        }
        if (fine_location_permision != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

}
