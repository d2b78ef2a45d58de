/*
 * Settings screen listing the home menu entries for the user's segment, each with a switch that
 * sets its row's status to Show or Hide. onCreate opens the database adapter on the HomeMenu
 * table, records a visit and calls displayListView, which queries rows that have a title in the
 * current language and binds them through MyCursorAdapter. A switch click writes the new status
 * and runs the adapter's filter, whose query provider runs the same query again so the list shows
 * the stored state. onDestroy closes the adapter's cursor and then the database helper.
 */
package sd.zain.com.zainapp.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.cursoradapter.widget.CursorAdapter;

import com.twotoasters.jazzylistview.JazzyListView;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class Home_Settings_Activity extends BaseActivity {
    /**
     * A field so the click listener and filter provider in the inner adapter can reach the current
     * adapter.
     */
    private MyCursorAdapter dataAdapter;

    Cursor cursor;
    JazzyListView listView;
    View view;
    String currentSegment;
    SharedPreferences getData;
    private ZainCareDbAdapter homeMenuhelper;
    ZainCare2 zc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_settings_list);

        // start home menu table for user segment
        homeMenuhelper = new ZainCareDbAdapter(this);
        homeMenuhelper.open();
        homeMenuhelper.SetTableName("HomeMenu");


        zc = new ZainCare2(this);
        //Track msisdn
        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        homeMenuhelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Home Settings", getData.getString("app_language", ""));

        listView = (JazzyListView) findViewById(R.id.homelist);

        displayListView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor the adapter holds now; after a filter that is the newest result,
        // because changeCursor closes the ones before it.
        dataAdapter.getCursor().close();
        homeMenuhelper.close();
    }

    // this method will display the list of items
    private void displayListView() {


        //Get user segment type
        currentSegment = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("sim_segment", "");

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());


// create custom adapter
        Cursor cursor;
        // Both branches sort by the English title in descending order, so the Arabic list follows
        // English ordering; rows whose title in the chosen language is null or empty are left out.
        if ("en".equals(sharedPref.getString("app_language", ""))) {
            cursor = homeMenuhelper.ExecuteCommand("SELECT _id,Title_en as Title,status,logo from homeMenu where Segment like'%" + currentSegment + "%' and Title_en is not null and Title_en <>'' " +
                    "order by title_en desc");
        } else {
            cursor = homeMenuhelper.ExecuteCommand("SELECT _id,Title_ar as Title,status,logo from homeMenu where Segment like'%" + currentSegment + "%' and Title_ar is not null and Title_ar <>'' order by title_en desc");
        }

        // Flags of 0 turn off automatic requery, so the list changes only when the filter runs.
        dataAdapter = new MyCursorAdapter(getBaseContext(), cursor, 0);
        listView.setAdapter(dataAdapter);


    }

    private final class MyCursorAdapter extends CursorAdapter {

        LayoutInflater mInflater;

        MyCursorAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return mInflater.inflate(R.layout.home_settings_item, parent, false);
        }

        @Override
        public void bindView(final View view, final Context context, Cursor cursor) {


            // Find fields to populate in inflated template
            final Switch titleswitch = (Switch) view.findViewById(R.id.switchtext);


            ImageView iconbtn = (ImageView) view.findViewById(R.id.iconimgbtn);


            // Extract properties from cursor
            titleswitch.setText(cursor.getString(cursor.getColumnIndexOrThrow("Title")));


            final String logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));
            iconbtn.setImageResource(view.getContext().getResources().getIdentifier(logo, "drawable", view.getContext().getPackageName()));


            final String status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
            final int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

            // Any status other than "Show", including null, shows the switch as off.
            if ("Show".equals(status)) {

                titleswitch.setChecked(true); // switch to ON
            } else {

                titleswitch.setChecked(false);
            }
            titleswitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // status is the value read when the row was bound, so a click toggles relative
                    // to it; filter(null) runs the query again on a background thread and rebinds
                    // every row with its new status.
                    if ("Show".equals(status)) {
                        homeMenuhelper.UpdateHomeMenuSettings("Hide", id);
                        titleswitch.setChecked(false); // switch to OFF
                        dataAdapter.getFilter().filter(null);

                    } else {
                        homeMenuhelper.UpdateHomeMenuSettings("Show", id);
                        titleswitch.setChecked(true); // switch to ON
                        dataAdapter.getFilter().filter(null);
                    }


                }

            });


            // Set again on every bind, each time replacing the provider with an equivalent one; it
            // is in place before the first click, so the filter returns a fresh query rather than
            // the current cursor.
            dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
                @Override
                public Cursor runQuery(CharSequence constraint) {


                    String query;
                    // getData points at the same default preferences that displayListView read, so
                    // both queries choose the same language.
                    if ("en".equals(getData.getString("app_language", ""))) {
                        // Like the first query, rows with an empty title stay out.
                        query = "SELECT _id,Title_en as Title,status,logo from homeMenu where Segment like'%" + currentSegment + "%' " +
                                "and Title_en is not null and Title_en <>'' " +
                                "order by title_en desc";
                    } else {
                        query = "SELECT _id,Title_ar as Title,status,logo from homeMenu where Segment like'%" + currentSegment + "%' and " +
                                "Title_ar is not null and Title_ar <>'' order by title_en desc";
                    }


                    return homeMenuhelper.ExecuteCommand(query);


                }
            });


        }


    }

}
