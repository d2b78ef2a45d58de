/*
 * Home screen activity that hosts a fragment container switched by a bottom navigation bar, an
 * image slider above it, and a side menu built from database rows. onCreate opens the database
 * adapter, sets the layout and shows the home grid plus the slider. onResume then rebuilds the
 * side menu and wires the toolbar views, so those steps depend on onCreate having set Menuhelper,
 * sliderContainer, mFragmentContainer, currentlanguage and currentSegment. Each bottom tab records
 * an activity-log entry with the stored msisdn and replaces the main fragment through
 * switchToFragment1, while the back key always goes through an exit confirmation dialog.
 */
package sd.zain.com.zainapp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.fragments.HomeGridViewFragment;
import sd.zain.com.zainapp.fragments.MapLocationActivity;
import sd.zain.com.zainapp.fragments.News_Fragment;
import sd.zain.com.zainapp.fragments.OffersTabsFragment;
import sd.zain.com.zainapp.fragments.Slider_Fragment;
import sd.zain.com.zainapp.globalclasses.AnalyticsApplication;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.ResideMenu;
import sd.zain.com.zainapp.globalclasses.ResideMenuItem;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code that checkAndRequestPermissions passes when it asks for the missing location
     * permissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Delay in milliseconds before the system UI is changed in {@link #hide()}.
     */
    private static final int UI_ANIMATION_DELAY = 300;
    /**
     * Static, so one tracker is shared by every instance; it is assigned in onCreate from the
     * application's default tracker and used in onResume to send a screen view.
     */
    static Tracker mTracker;
    ImageButton action_menu;
    Cursor cursor;
    Cursor cursorSideMenu;
    LinearLayout mFragmentContainer;
    /**
     * Both are read from default preferences in onCreate (app_language and sim_segment); "en"
     * selects English titles and the left side for the menu, and any other value, including an
     * empty one, selects Arabic titles and the right side.
     */
    String currentlanguage, currentSegment;
    SharedPreferences getData;
    SliderLayout sliderContainer;
    /**
     * Also created once in onCreate, so onRequestPermissionsResult has a non-null target to
     * forward to even before the map tab has been chosen.
     */
    MapLocationActivity homeLocationFragment;
    TextView segmenttext, actionname;
    protected Context context;
    AlertDialog alertDialog;
    /**
     * Replaced with a new instance on every onResume by createsidemenu; the toolbar button and
     * onOptionsItemSelected both open it on the side chosen by the language.
     */
    ResideMenu resideMenu;
    ZainCare2 zc;
    Toolbar toolbar;
    private ZainCareDbAdapter Menuhelper;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true marks the tapped item as selected; the home tab shows the slider with
            // its indicator hidden, the other tabs set it to GONE so it frees its space, and each
            // tab replaces only the main container while the slider fragment stays attached.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    sliderContainer.setVisibility(View.VISIBLE);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Home", "Home");
                    sliderContainer.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                    switchToFragment1(new HomeGridViewFragment(), R.id.mfragmentContainer);
                    return true;
                case R.id.navigation_location:
                    // The boolean result is not checked here, so the map fragment is shown at once
                    // whether or not the permissions are already granted.
                    checkAndRequestPermissions();
                    sliderContainer.setVisibility(View.GONE);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Map", "Map");
                    // Kept, so that a location answer with code 99 reaches the fragment shown.
                    homeLocationFragment = new MapLocationActivity();
                    switchToFragment1(homeLocationFragment, R.id.mfragmentContainer);
                    return true;
                case R.id.navigation_notifications:
                    sliderContainer.setVisibility(View.GONE);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "News", "News");
                    switchToFragment1(new News_Fragment(), R.id.mfragmentContainer);
                    return true;
                case R.id.navigation_offers:
                    sliderContainer.setVisibility(View.GONE);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Offers", "Offers");
                    switchToFragment1(new OffersTabsFragment(), R.id.mfragmentContainer);
                    return true;
            }
            // Unknown item ids return false, so the bar does not mark them as selected.
            return false;
        }
    };
    List<Integer> icon;
    List<String> titles;
    private final Handler mHideHandler = new Handler();
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    private final Runnable mHidePart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Delayed switch of the container to a low-profile layout
            mFragmentContainer.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    };
    /**
     * Shows the support action bar only if one is set; hide() removes any pending post of this
     * runnable, so a queued show cannot undo a later hide.
     */
    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Delayed display of UI elements
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 99 is the request code the map fragment handles; every other code takes the default
        // handling.
        if (requestCode == 99) {
            homeLocationFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        String langchange = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("langischanged", "false");
        // Refreshed here because the click listeners and log calls below read the msisdn through
        // getData.
        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // When the flag is "true" it is reset to "false" and committed synchronously before the
        // restart, so the new instance does not restart again; the activity is then finished and
        // relaunched with a fade so the changed language takes effect.
        if (langchange.equals("true")) {
            editor.putString("langischanged", "false");
            editor.commit();
            Intent i = new Intent(getBaseContext(), HomeActivity.class);
            finish();
            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        // Runs even after finish() above, so this instance still builds its side menu; rebuilding
        // on every resume picks up current SideMenu rows for the stored segment and language.
        createsidemenu();
        mTracker.setScreenName("Home Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        action_menu = findViewById(R.id.action_menu);
        segmenttext = findViewById(R.id.action_segment);
        actionname = findViewById(R.id.action_name);


        // Set up the action bar views on resume.
        action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Open Side menu
                if ("en".equals(currentlanguage)) {
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Side Menu", "En");
                } else {
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
                    Menuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Side Menu", "Ar");

                }


            }
        });

// Set Segment text in tool bar.
        String typeTxt = zc.getSegmenttxt(currentSegment, false);
        // The text comes from zc.getSegmenttxt with the segment read in onCreate, so a segment
        // changed later shows only after the activity is recreated.
        segmenttext.setText(typeTxt);

// Set Msisdn Text inside header.
        String MSISDN = getData.getString("msisdn_pref", "");
        actionname.setText(MSISDN);


//Display toast when click on msisdn icon
        actionname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast joins the loggingas string, a space and the msisdn currently shown in
                // the header.
                Toast.makeText(getBaseContext(), getString(R.string.loggingas) + " " + actionname.getText(), Toast.LENGTH_LONG).show();

            }
        });

//Display toast when click on sim icon icon in actionbar
        segmenttext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(), getString(R.string.simtypeas) + " " + segmenttext.getText(), Toast.LENGTH_LONG).show();

            }
        });


    }


    /**
     * Returns whether the device uses on-screen (soft) navigation keys.
     */
    public static boolean hasSoftKeys(WindowManager windowManager, Context context) {
        boolean hasSoftwareKeys = true;

        // From API 17, the real screen size is compared with the size the app may use, and a gap
        // in either dimension counts as on-screen keys; for example a real height of 1920 against
        // a usable height of 1794 gives 126 > 0, so the result is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = windowManager.getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            hasSoftwareKeys = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        } else {
            // Before API 17 there is no real-size query, so soft keys are assumed only when the
            // device reports neither a permanent menu key nor a back key.
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }

        return hasSoftwareKeys;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, which is called further down
        // in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Remove notification bar


        //call statusbar color
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // set sql connection
        Menuhelper = new ZainCareDbAdapter(this);
        // Opened here and kept open for every later log call and side-menu query in this activity.
        Menuhelper.open();


        //check software key
        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        hasSoftKeys(w, this);
        homeLocationFragment = new MapLocationActivity();
        //Track msisdn in main activity
        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Menuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Home", "Home");

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Must be assigned before onResume, which sends the screen view through this tracker.
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.home_activity);

        mFragmentContainer = (LinearLayout) findViewById(R.id.mfragmentContainer);
        mFragmentContainer.setVerticalScrollBarEnabled(false);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Slider_Fragment container in home activity.
        sliderContainer = (SliderLayout) findViewById(R.id.sliderContainer);

        // Exit confirmation dialog.
        alertDialog = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialogCustom).create();

        zc = new ZainCare2(this);

        //Get user segment type
        currentSegment = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("sim_segment", "");


//Get user language
        currentlanguage = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("app_language", "");


        // The home grid and the slider go into two separate containers; unlike the home tab in the
        // listener, the first display leaves the slider indicator visible.
        switchToFragment1(new HomeGridViewFragment(), R.id.mfragmentContainer);
        sliderContainer.setVisibility(View.VISIBLE);
        sliderContainer.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
        // Slider_Fragment receives the name "Main", the tablet transformer and 4000 as its
        // constructor arguments.
        switchToFragment1(new Slider_Fragment("Main", SliderLayout.Transformer.Tablet, 4000), R.id.sliderContainer);


        // change the size of icon button in bottomnavigation
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        // Each child of the menu view is one item; its icon view gets the buttonnavigationiconsize
        // dimension, which getDimension returns already in pixels and the cast truncates, for
        // example 24.6 becomes 24.
        for (int i = 0; i < bottomNavigationMenuView.getChildCount(); ++i) {
            View buttonView = bottomNavigationMenuView.getChildAt(i);
            View smallIcon = buttonView.findViewById(R.id.icon);
            ViewGroup.LayoutParams params = smallIcon.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            params.height = (int) getResources().getDimension(R.dimen.buttonnavigationiconsize);
            params.width = (int) getResources().getDimension(R.dimen.buttonnavigationiconsize);
            smallIcon.setLayoutParams(params);
        }

        // change the size of text inside button navigation
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            MenuItem item = navigation.getMenu().getItem(i);
            // following block changes the title text size
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(item.getTitle());
            // A factor of 1.00 leaves each title at its normal size; the span covers the whole
            // title, from 0 to its length, so any other factor would scale every label evenly.
            RelativeSizeSpan ssRelativeSizeSpan = new RelativeSizeSpan(1.00f);
            ssbuilder.setSpan(ssRelativeSizeSpan, 0, ssbuilder.length(), 0);
            item.setTitle(ssbuilder);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same opening rule as the toolbar button in onResume, but without the log entry; the
        // event still goes on to the default handling.
        if (item.getItemId() == R.id.action_menu) {
            if ("en".equals(currentlanguage)) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);


            } else {
                resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer selections are not handled here; returning false leaves the item unselected.
        return false;
    }

    @Override
    public void onBackPressed() {


        // The dialog built once in onCreate is reconfigured on every back press and
        // super.onBackPressed is never called, so back only closes the activity through the
        // positive button.
        alertDialog.setTitle(getResources().getString(R.string.exit));
        alertDialog.setMessage(getResources().getString(R.string.exit_message));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Records an "App Closed" entry with the msisdn and language before
                        // finishing.
                        Menuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "App Closed", "Home", getData.getString("app_language", ""));

                        finish();

                    }
                });


        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertDialog.show();
    }

    public void createsidemenu() {
        // Any exception ends the build early and is discarded; with no matching rows the do-while
        // still reads the first row, which throws, so the menu is left with no items.
        try {
            // create menu titles
            titles = new ArrayList<>();
            icon = new ArrayList<>();

            resideMenu = new ResideMenu(this);
            resideMenu.attachToActivity(this);
            resideMenu.addIgnoredView(sliderContainer);
            resideMenu.addIgnoredView(mFragmentContainer);


            //if language select en from dialog language
            if ("en".equals(currentlanguage)) {

                // Columns are read by position: 0 is the shown title, 1 the drawable name, 2 the
                // class name to start, and 3 the English title, which identifies the Share entry
                // in either language; an empty segment makes the LIKE pattern match any non-null
                // Segment.
                cursorSideMenu = Menuhelper.ExecuteCommand("SELECT title_en, logo,ActivityName,title_en from SideMenu where Status = 'Show' and Segment like'%" + currentSegment + "%'");
            } else {

                cursorSideMenu = Menuhelper.ExecuteCommand("SELECT title_ar, logo,ActivityName,title_en from SideMenu where Status = 'Show' and Segment like'%" + currentSegment + "%'");
            }


            cursorSideMenu.moveToFirst();
            do {
                titles.add(cursorSideMenu.getString(0));
                // getIdentifier returns 0 when no drawable has the stored name.
                final int resId = getBaseContext().getResources().getIdentifier(cursorSideMenu.getString(1), "drawable", getPackageName());
                icon.add(resId);


                ResideMenuItem item = new ResideMenuItem(this, resId, cursorSideMenu.getString(0));

                final String classname = cursorSideMenu.getString(2);
                final String menuetitle = cursorSideMenu.getString(3);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Share with friends click

                        if (menuetitle.equals("Share")) {


                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareapp));
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);

                        } else {


                            try {
                                // c stays null when the name is null or not found; the catch below
                                // then absorbs any failure from building or starting the intent,
                                // and the menu stays open.
                                Class c = null;
                                if (classname != null) {
                                    try {
                                        c = Class.forName(classname);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                }


                                Intent intent = new Intent(getBaseContext(), c);
                                // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through
                                // the base context rather than through the activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getBaseContext().startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                resideMenu.closeMenu();
                            } catch (Exception e) {

                            }

                        }

                    }

                });

                if ("en".equals(currentlanguage)) {
                    resideMenu.addMenuItem(item, ResideMenu.DIRECTION_LEFT);

                } else {
                    resideMenu.addMenuItem(item, ResideMenu.DIRECTION_RIGHT);
                }

            } while (cursorSideMenu.moveToNext());
            // Closed once every row has been turned into a menu item, because each listener keeps
            // its own copies of the strings it needs.
            cursorSideMenu.close();

            if ("en".equals(currentlanguage)) {
                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);


            } else {
                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
            }


        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * replace removes whatever fragment is in containerId before adding the new one; commit is
     * asynchronous, so the change appears on a later pass of the main thread.
     */
    public void switchToFragment1(Fragment fragment, int containerId) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment).commit();
    }

    /**
     * This method will check if permissions were granted or not and will request permissions if
     * permission are denied.
     *
     * @return boolean
     */
    private boolean checkAndRequestPermissions() {


        // Returns true only when both coarse and fine location are already granted; otherwise it
        // asks for just the missing ones and returns false before any answer arrives, since the
        // answer comes later through onRequestPermissionsResult.
        int permissioncourselocation = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionfinelocation = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);


        // Check if all the permissions are granted.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissioncourselocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (permissionfinelocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(HomeActivity.this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Removes a pending show before posting the low-profile change after UI_ANIMATION_DELAY, so
     * the most recent request wins.
     */
    private void hide() {
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

}
