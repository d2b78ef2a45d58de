/*
 * Lists VAS services from the local VAS table and lets the user subscribe or unsubscribe by SMS to
 * a service's short code. onCreate opens the database adapter, logs the view, then builds a
 * cursor-backed list whose columns follow the app_language preference. Tapping a row fills one
 * shared dialog with that row's subscribe and unsubscribe texts. Typed search re-queries the table
 * through the adapter's filter. Each screen view and subscription action is sent to the analytics
 * tracker. onDestroy releases the cursor before closing the database.
 */
package sd.zain.com.zainapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.twotoasters.jazzylistview.JazzyListView;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.AnalyticsApplication;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class VasActivity extends BaseActivity {
    JazzyListView listView;
    private SimpleCursorAdapter dataAdapter;
    /**
     * Static, so every instance shares the last tracker assigned in onCreate; onResume relies on
     * onCreate having run first.
     */
    static Tracker mTracker;

    private ZainCareDbAdapter Vasahelper;
    ZainCare2 zc;
    /**
     * One dialog is created once and reused; each row click replaces its title, message and all
     * three button listeners.
     */
    AlertDialog alertDialog;
    SharedPreferences getData;
    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("VAS Activity");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vas_layout);

        // Get tracker.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        alertDialog = new AlertDialog.Builder(VasActivity.this,R.style.AlertDialogCustom).create();
        Vasahelper = new ZainCareDbAdapter(this);
        Vasahelper.open();
        zc = new ZainCare2(this);
        listView = (JazzyListView) findViewById(R.id.listView1);

        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Records a view of this screen with the stored number and language; either value is an
        // empty string when the preference is unset.
        Vasahelper.AddActivities_Log(getData
                .getString("msisdn_pref", ""), "Convergence"
                , "View", "VAS", getData
                .getString("app_language", ""));

        displayListView();

    }

    @Override
    protected void onDestroy() {
        // dataAdapter is set in displayListView during onCreate. Changing to a null cursor closes
        // the current one, and this must happen before the database is closed on the next line.
        dataAdapter.changeCursor(null);
        Vasahelper.close();
        super.onDestroy();
    }

    public static void showKeyboard(Context mContext) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the soft keyboard, so it hides it if it is already showing.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    private void displayListView()
    {

        Cursor cursor;
        // Any language other than "en", including an unset one, gets the Arabic service name,
        // listed in descending _id order. The English query sets no ORDER BY.
        if ("en".equals(getData.getString("app_language", "")))
             cursor = Vasahelper.ExecuteCommand("SELECT _id, Service_En, ShortCode, Sub, Unsub FROM VAS");
        else
             cursor = Vasahelper.ExecuteCommand("SELECT _id, Service_Ar, ShortCode, Sub, Unsub FROM VAS ORDER BY _id DESC");


        // The desired columns to be bound
        String[] columns = new String[] {
                cursor.getColumnName(1),
                cursor.getColumnName(2),
                cursor.getColumnName(3),
                cursor.getColumnName(4)
        };

        // the XML defined views which the data will be bound to
        int[] to = new int[] {
                R.id.name,
                R.id.code,
                R.id.continent,
                R.id.region,
        };

        // create the adapter using the cursor pointing to the desired data
        //as well as the layout information
        dataAdapter = new SimpleCursorAdapter(this, R.layout.vaslistitemlayout, cursor, columns, to, 0);



        listView.setAdapter(dataAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view,
                                    int position, long id)
            {
                // Get the cursor, positioned to the corresponding row in the result set
                Cursor cursor = (Cursor) listView.getItemAtPosition(position);

                // Read the service name, short code and subscribe/unsubscribe texts from this row.

                final String Name = cursor.getString(1);
                // Row columns are 2 = short code, 3 = subscribe text and 4 = unsubscribe text, in
                // the order of both SELECT lists.
                final String ShortCode = cursor.getString(2);
                final String Sub = cursor.getString(3);
                final String Unsub = cursor.getString(4);
                alertDialog.setTitle(Name);
                alertDialog.setMessage(getString(R.string.vasconfirm,Name));

                // The positive slot carries the cancel label; its empty listener just lets the
                // dialog close.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {

                    }
                });

                // The negative slot is the subscribe action. It sends the row's Sub text to its
                // short code after logging to analytics and the local activity log.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.sub), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("VAS")
                                .setAction( "Subscribe--"+ShortCode+"--"+Name)
                                .build());

                        Vasahelper.AddActivities_Log(getData
                                .getString("msisdn_pref", ""), "Interaction"
                                , "Subscribe", "VAS", Name);
                        // The listener's final locals capture this row's values, so a later click
                        // on another row cannot change what this dialog sends.
                        zc.sendSMS(Sub, ShortCode);
                    }
                });

                // The neutral slot mirrors subscribe but sends the Unsub text.
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.unsub), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {

                        // The action records the short code and service name, as for subscribe.
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("VAS")
                                .setAction( "Unsubscribe--"+ShortCode+"--"+Name)
                                .build());
                        Vasahelper.AddActivities_Log(getData
                                .getString("msisdn_pref", ""), "Interaction"
                                , "Unsubscribe", "VAS", Name);
                        zc.sendSMS(Unsub, ShortCode);
                    }
                });

                alertDialog.show();


            }
        });



        final EditText Myfilter = (EditText) findViewById(R.id.myFilter);
        Button sbtn = (Button) findViewById(R.id.searchbtn);


        Myfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(getBaseContext());
            }
        });


        Myfilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard's Done key ignores empty text. The search button below filters
                    // even on empty text, which brings back the full list.
                    if(Myfilter.getText().toString().length() > 0)
                        dataAdapter.getFilter().filter(Myfilter.getText().toString());
                }
                // Returning false lets the default Done handling, such as closing the keyboard,
                // still run.
                return false;
            }

        });

        sbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dataAdapter.getFilter().filter(Myfilter.getText().toString());
            }
        });



        dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence constraint) {
                Cursor cursor;
                // Escape single quotes so the search text stays inside the SQL literal
                String term = constraint.toString().replace("'", "''");

                // The search always covers both name columns and Search_keywords; only the
                // displayed name column and the ordering depend on language.
                if ("en".equals(getData.getString("app_language", "")))
                    cursor = Vasahelper.ExecuteCommand("SELECT _id, Service_En, ShortCode, Sub, Unsub FROM VAS " +
                            "WHERE Service_Ar like'%" +term +"%' OR " +
                            "Service_En like'%" +term +"%' OR " +
                            "[Search_keywords] like'%" +term +"%'");
                else
                    cursor = Vasahelper.ExecuteCommand("SELECT _id, Service_Ar, ShortCode, Sub, Unsub FROM VAS " +
                            "WHERE Service_Ar like'%" +term +"%' OR " +
                            "Service_En like'%" +term +"%' OR " +
                            "[Search_keywords] like'%" +term +"%' ORDER BY _id DESC");


                // The adapter's filter swaps this cursor in for the previous one.
                return cursor;
            }
        });

    }

    /**
     * ACTION_SEND with the text and the attachment; when no app handles it, nothing is started.
     */
    public void composeMmsMessage(String message, Uri attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra("sms_body", message);
        intent.putExtra(Intent.EXTRA_STREAM, attachment);
        // resolveActivity returns null when no app can handle the intent, so startActivity is
        // never called in that case and ActivityNotFoundException cannot arise.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

}
