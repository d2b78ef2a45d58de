/*
 * Shows the subscriber's balance and remaining data on two cards above a grid of menu tiles, and
 * opens an activity when a tile or a card button is tapped. All shown values come from the default
 * SharedPreferences. onResume and the refresh task both call getview, which reads those
 * preferences to fill the cards, then queries the local HomeMenu table for rows matching the
 * stored segment and language to build the grid. runtask fetches a fresh profile on a background
 * thread through getdatafromApi, writes its fields into the same preferences, and then reruns
 * getview on the main thread. redirect maps a tapped tile back to its table row to find the class
 * to start.
 */
package sd.zain.com.zainapp.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pl.pawelkleczkowski.customgauge.CustomGauge;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.activities.BalanceOptionsActivity;
import sd.zain.com.zainapp.activities.Login_Activity;
import sd.zain.com.zainapp.activities.Offers_Category_Activity;
import sd.zain.com.zainapp.adapters.MyGridViewAdapter;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class HomeGridViewFragment extends ItemGridFragment {

    /**
     * Replaced on every getview call after the previous one is closed; redirect uses the latest
     * instance, which stays open after the cursor is closed.
     */
    private ZainCareDbAdapter HomeMenuhelper;
    CardView balancegaugeContainer, datagaugeContainer;
    CustomGauge balancegauge , datagauge;
    /**
     * Each value is split for display: the whole part goes to balanceV or dataV, and the
     * hundredths go to decimal_balance or decimal_data.
     */
    double balancevalue, datavalue;
    TextView balanceV, dataV, datasubscribed, decimal_data, decimal_balance , balancelable , dueamounttv, duedate,duedatelabel,dueamountlabel;
    /**
     * Filled together row by row, so index i in both lists is the same tile, and redirect relies
     * on that index matching the grid click position.
     */
    List<Integer> gridViewImageId;
    List<String> gridViewString;
    ImageButton balanceoptionsbtn, balancerefreshbtn, dataoffersbtn, datarefreshbtn;
    ImageView floatingImage;
    /**
     * Holds the title column used by the last query, so redirect matches a tile label against the
     * same language column.
     */
    String title_col ;

    GridViewWithHeaderAndFooter androidGridView;

    View view;
    SharedPreferences getData;

    ZainCare2 zc;
    String currentlanguage;
    ProgressBar balanceloading, dataloading;
    LinearLayout dataContainer, balanceContainer;
    Cursor cursorHomeMenu;

    int j = 0;

    /**
     * Rebuilds the cards and grid from stored preferences without calling the API, since only the
     * refresh buttons do that. The int casts truncate, so 12.75 shows as "12" here and the 75
     * appears in the decimal field set by getview.
     */
    @Override
    public void onResume() {
        super.onResume();
        getview();
        balanceV.setText(String.valueOf((int) balancevalue));
        dataV.setText(String.valueOf((int) datavalue));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.home_gridview, container, false);
        balancegaugeContainer = (CardView) view.findViewById(R.id.balancegaugeContainer);
        datagaugeContainer = (CardView) view.findViewById(R.id.datagaugeContainer);
        balanceloading = (ProgressBar) view.findViewById(R.id.balanceloading);
        dataloading = (ProgressBar) view.findViewById(R.id.dataloading);

        balanceContainer = (LinearLayout) view.findViewById(R.id.balancecontainer);
        dataContainer = (LinearLayout) view.findViewById(R.id.datacontainer);
        balanceoptionsbtn = (ImageButton) view.findViewById(R.id.balanceoptionsbtn);
        dataoffersbtn = (ImageButton) view.findViewById(R.id.dataoffersbtn);
        zc = new ZainCare2(view.getContext());
        balancerefreshbtn = (ImageButton) view.findViewById(R.id.balbancerefreshbtn);
        datarefreshbtn = (ImageButton) view.findViewById(R.id.datarefreshbtn);
        // Both refresh buttons start the same task, which reloads balance and data together.
        balancerefreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runtask();
            }
        });
        datarefreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runtask();
            }
        });
        balanceoptionsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(HomeGridViewFragment.this.getContext(), BalanceOptionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HomeGridViewFragment.this.getContext().startActivity(intent);
                // overridePendingTransition must follow startActivity for the fade animations to
                // apply to this transition.
                HomeGridViewFragment.this.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        dataoffersbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putInt("id_Bundle", 3);

                Intent intent = new Intent(HomeGridViewFragment.this.getContext(), Offers_Category_Activity.class);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HomeGridViewFragment.this.getContext().startActivity(intent);
                HomeGridViewFragment.this.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        balanceV = (TextView) view.findViewById(R.id.balancevalue);
        datasubscribed = (TextView) view.findViewById(R.id.datasubscribed);
        dataV = (TextView) view.findViewById(R.id.datavalue);
        decimal_balance = (TextView) view.findViewById(R.id.decimal_balance);
        decimal_data = (TextView) view.findViewById(R.id.decimal_data);
        duedate = (TextView) view.findViewById(R.id.duedate);
        dueamounttv = (TextView) view.findViewById(R.id.dueamounttv);
        balancelable = (TextView) view.findViewById(R.id.balancelable);
        duedatelabel = (TextView) view.findViewById(R.id.duedatelabel);
        dueamountlabel = (TextView) view.findViewById(R.id.dueamountlabel);
        return view;
    }

    /**
     * Must run after onCreateView, because every view field it touches is bound there; each call
     * also builds a new grid adapter from the table.
     */
    public void getview() {

        AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);

        getData = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Shows "0" until a profile has been stored.
        datasubscribed.setText(getData.getString("subscribedquota_pref", "0"));
        // Returning false leaves the event unconsumed, so the view's default touch handling still
        // runs after the toast.
        datasubscribed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Toast.makeText(view.getContext(), getString(R.string.datasubscriped), Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        // Postpaid and Staff show the unbilled amount as the main figure along with the invoice
        // date and due amount; every other segment shows the prepaid balance.
        if (getData.getString("sim_segment", "0").equals("Postpaid") || getData.getString("sim_segment", "0").equals("Staff")) {
            duedate.setText(getData.getString("invoiceDate_pref", "0"));
            dueamounttv.setText(getData.getString("dueAmount_pref", "0"));
            try {
                // A non-numeric value, such as the empty string that checkjsonobject stores for a
                // missing key, makes Double.valueOf throw, so balancevalue becomes 0 and the label
                // and visibility changes below are skipped.
                balancevalue = Double.valueOf(getData.getString("UnbilledAmount_pref", "0"));
                balancelable.setText(getString(R.string.Invoice));
                duedatelabel.setVisibility(View.VISIBLE);
                dueamountlabel.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                balancevalue = 0;
            }
            dueamounttv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Toast.makeText(view.getContext(), getString(R.string.dueamount), Toast.LENGTH_SHORT).show();
                    return false;
                }
            });

        } else {

            try {
                // The stored balance is divided by 100, so a stored "1250" gives 12.5, and a parse
                // failure gives 0.
                balancevalue = Double.valueOf(getData.getString("balance_pref", "0")) / 100;
            } catch (Exception e) {
                balancevalue = 0;
            }
            duedate.setText("");
            duedate.setVisibility(View.GONE);
            dueamounttv.setText("");

        }

        // The quota is stored as a number, a dash and a unit, with "0-mb" as the default; only the
        // text before the first dash is parsed, so "3.5-gb" gives 3.5.
        String remainingQuota = getData.getString("remainingquota_pref", "0-mb");
        try {

            // The catch below is empty, so on a parse failure datavalue keeps its previous value
            // and both decimal fields keep their old text.
            String quotaParts[] = remainingQuota.split("-");

            datavalue = Double.valueOf(quotaParts[0]);

            // fractional parts are shown separately as the nearest hundredths
            double balancedecimal = balancevalue - (int) balancevalue;

            // For 12.5 the fraction is 0.5, which becomes 50 and is shown as "50"; for a negative
            // -2.3 the cast gives -2, so the field shows "-30".
            balancedecimal = balancedecimal * 100;

            double datadecimal = datavalue - (int) datavalue;
            // For 3.07 the product is about 7.0000000000000284 because of floating-point error,
            // and Math.round below turns it into "7".
            datadecimal = datadecimal * 100;

            decimal_balance.setText(String.valueOf(Math.round(balancedecimal)));
            decimal_data.setText(String.valueOf(Math.round(datadecimal)));


        } catch (Exception e) {

        }
        // The default here is the empty string, which makes the LIKE pattern below '%%' and
        // matches every row with a non-null Segment.
        String segment = getData.getString("sim_segment", "");
        // Guests see no balance or data cards, only the grid.
        if (segment.equals("Guest")) {
            balancegaugeContainer.setVisibility(View.GONE);
            datagaugeContainer.setVisibility(View.GONE);
        }

        if (HomeMenuhelper != null) {
            HomeMenuhelper.close();
        }
        HomeMenuhelper = new ZainCareDbAdapter(getContext());
        HomeMenuhelper.open();
        HomeMenuhelper.SetTableName("HomeMenu");
        currentlanguage = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("app_language", "");
        // Doubling each single quote keeps a quote inside the segment from ending the SQL string
        // literal.
        String segmentLiteral = segment.replace("'", "''");
        if ("en".equals(currentlanguage)) {
            // Both queries sort by title_ar, so tiles appear in the same order in either language;
            // only rows with status Show whose Segment contains the stored segment as a substring
            // are returned.
            String sql = "SELECT " + "title_en" + ", " + "logo" + "," + "ActivityName from " + "HomeMenu" + " where status = 'Show' and Segment like'%" + segmentLiteral + "%' order by title_ar desc";
            cursorHomeMenu = HomeMenuhelper.ExecuteCommand(sql);
            title_col = "title_en";
        } else {
            String sql = "SELECT " + "title_ar" + ", " + "logo" + "," + "ActivityName from " + "HomeMenu" + " where status = 'Show'and Segment like'%" + segmentLiteral + "%' order by title_ar desc";
            cursorHomeMenu = HomeMenuhelper.ExecuteCommand(sql);
            // Any language other than "en", including an unset preference, uses the Arabic titles.
            title_col = "title_ar";

        }
        gridViewString = new ArrayList<>();
        gridViewImageId = new ArrayList<>();

        // The return value is ignored, so on an empty result getString throws, the catch closes
        // the cursor, and the grid is built from empty lists.
        cursorHomeMenu.moveToFirst();
        try {
            do {

                gridViewString.add(cursorHomeMenu.getString(0));
                // getIdentifier returns 0 when no drawable has the stored logo name, and that 0 is
                // passed to the adapter unchanged.
                gridViewImageId.add(getResources().getIdentifier(cursorHomeMenu.getString(1),
                        "drawable", getContext().getPackageName()));
            } while (cursorHomeMenu.moveToNext());
            // The cursor is closed on both paths, while HomeMenuhelper stays open for redirect's
            // lookups.
            cursorHomeMenu.close();
        } catch (Exception e) {
            cursorHomeMenu.close();
        }

        MyGridViewAdapter adapterViewAndroid = new MyGridViewAdapter(getContext(), gridViewString, gridViewImageId);

        androidGridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.grid_view_image_text);
        floatingImage = (ImageView) view.findViewById(R.id.android_gridview_image);

        androidGridView.setAdapter(adapterViewAndroid);

        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The spinner is shown and hidden within one main-thread call around redirect,
                // which runs synchronously.
                view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                view.findViewById(R.id.android_gridview_image).setVisibility(View.GONE);
                redirect(i);
                view.findViewById(R.id.loading).setVisibility(View.GONE);
                view.findViewById(R.id.android_gridview_image).setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Replaces whatever occupies the container with the given fragment; commit only schedules the
     * transaction, so it takes effect later on the main thread.
     */
    public void switchToFragment(Fragment fragment, int container) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(container, fragment).commit();
    }

    /**
     * The activity is found by matching the tile's title text, not by position, so rows that share
     * a title in the current language resolve through a single query.
     */
    public void redirect(int position) {

        Class<?> activityToOpen = null;
        String activityName;
        String titleV = gridViewString.get(position);
        String condition;
        String sql;
        // A null title needs "is null", because "= NULL" never matches in SQL.
        if (titleV == null) {
            condition = " is null";
        } else {
            // A title such as It's becomes the literal 'It''s', so the quote does not end the
            // string.
            condition = " = '" + titleV.replace("'", "''") + "'";
        }
        sql = "SELECT ActivityName from HomeMenu where " + title_col + condition;
        activityName = HomeMenuhelper.getString(sql);
        try {

            try {

                if (activityName != null) {

                    // ActivityName must hold a fully qualified class name for Class.forName to
                    // find the class.
                    activityToOpen = Class.forName(activityName);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // If the lookup failed, activityToOpen is still null; any exception from building or
            // starting the intent is caught below, so the user stays on this screen.
            Intent intent = new Intent(HomeGridViewFragment.this.getContext(), activityToOpen);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HomeGridViewFragment.this.getContext().startActivity(intent);
            HomeGridViewFragment.this.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } catch (Exception e) {

        }

    }

    /**
     * Returns the empty string when the key is missing or the lookup throws, so every preference
     * written from the profile gets a non-null string.
     */
    public String checkjsonobject(JSONObject json, String key) {
        String value = "";
        try {
            value = json.getString(key);
        } catch (Exception e) {
            return value;
        }
        return value;
    }

    /**
     * Each click creates and starts a new task, and the UI is refreshed only in onPostExecute.
     */
    public void runtask() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Spinners replace the value containers until onPostExecute swaps them back.
                balanceloading.setVisibility(View.VISIBLE);
                dataloading.setVisibility(View.VISIBLE);
                balanceContainer.setVisibility(View.GONE);
                dataContainer.setVisibility(View.GONE);

            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Raises the priority of the worker thread that runs this task.
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);


                // Runs the whole request and preference update on the worker thread; onPostExecute
                // reads the results back from preferences.
                getdatafromApi();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // the user has left the screen: its views and context are gone
                if (!isAdded()) {
                    return;
                }
                balanceloading.setVisibility(View.GONE);
                dataloading.setVisibility(View.GONE);
                balanceContainer.setVisibility(View.VISIBLE);
                dataContainer.setVisibility(View.VISIBLE);
                // getview rereads the preferences just committed, and the next two lines then
                // redraw the whole-number parts.
                getview();
                balanceV.setText(String.valueOf((int) balancevalue));
                dataV.setText(String.valueOf((int) datavalue));
            }
        }.execute();
    }

    /**
     * Works in order: check for a stored number, build the URL and signature, post the request,
     * walk the nested JSON to the profile, and write its fields. Any exception before commit
     * leaves the stored preferences unchanged.
     */
    public void getdatafromApi() {
        // FROYO is API level 8, so this check passes on any later release; on older ones the
        // method does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            // permitAll lets this thread make the network call below without StrictMode
            // thread-policy violations.
            StrictMode.setThreadPolicy(policy);
            String token = getData.getString("token_pref", "");
            String msisdn = getData.getString("msisdn_pref", "");
            String uri = "", method = "POST", parameters = "", value = "", signature = "";

            try {

                // One timestamp is used in both the URL and the signed string, so the two always
                // agree.
                String _TimeStampRetrieve = String.valueOf(System.currentTimeMillis());

                try {

                    // With no stored number, the login screen opens and no request is sent.
                    if (msisdn.equals("")) {

                        startActivity(new Intent(view.getContext(), Login_Activity.class));

                    } else {

                        // The URL sends the stored number as both ID and MSISDN, while the signed
                        // string below uses the token as ID.
                        uri = "https://apps.operator.example:8243/services/ZCAPIs/" + method + "?ACTION=GetProfile&ID=" +
                                msisdn + "&TS=" + _TimeStampRetrieve + "&MSISDN=" + msisdn;
                        // request signature: HMAC-SHA256 over the gateway path, token and timestamp
                        signature = zc.hmacSha256("ZaincareAPIs/Gateway?" + "ID=" +
                                token + "&TS=" + _TimeStampRetrieve, "HMAC_SECRET_PLACEHOLDER");

                        // parameters and value are parallel comma-separated lists whose positions
                        // must line up: ACTION, TS, ID and MSISDN.
                        parameters = "ACTION,TS,ID,MSISDN";
                        value = "GetProfile," + _TimeStampRetrieve + "," +
                                msisdn + "," + msisdn;

                        JsonApiClass jsonApiClass = new JsonApiClass(view.getContext(), new URL(uri), signature, parameters, value);
                        String jsonResponsPOST = jsonApiClass.getJsonResponsPOST();

                        // Throws JSONException if the response is not a JSON object, which skips
                        // all preference writes.
                        JSONObject response = new JSONObject(jsonResponsPOST);
                        String responseMesage = response.getString("responseMessage");

                        // Opening login does not return from the method, so parsing of the same
                        // response continues below.
                        if (responseMesage.equals("UnAuthorized")) {

                            startActivity(new Intent(view.getContext(), Login_Activity.class));

                        }
                        // The result is discarded, but a missing responseCode still throws and
                        // stops the update.
                        response.getString("responseCode");

                        // The profile is nested under returnValue, map, return, map; a missing
                        // level throws and nothing is saved.
                        JSONObject returnValue = response.getJSONObject("returnValue");
                        JSONObject returnMap = returnValue.getJSONObject("map");
                        JSONObject returned = returnMap.getJSONObject("return");
                        JSONObject profile = returned.getJSONObject("map");

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit();
                        editor.putString("msisdn_pref", checkjsonobject(profile, "msisdn"));
                        editor.putString("sim_segment", checkjsonobject(profile, "segment"));
                        // The segment is stored under two keys; getview reads only sim_segment.
                        editor.putString("display_segment", checkjsonobject(profile, "segment"));
                        editor.putString("subscribedquota_pref", checkjsonobject(profile, "subscribedQuota"));
                        editor.putString("remainingquota_pref", checkjsonobject(profile, "remainingQuota"));
                        editor.putString("balance_pref", checkjsonobject(profile, "balance"));
                        editor.putString("serviceClassName_pref", checkjsonobject(profile, "serviceClassName"));
                        editor.putString("UnbilledAmount_pref", checkjsonobject(profile, "UnbilledAmount"));
                        editor.putString("dueAmount_pref", checkjsonobject(profile, "dueAmount"));
                        try {
                            // Reformats the invoice date into day, English month abbreviation and
                            // two-digit year. A missing or unparsable date is caught silently and
                            // leaves the previous invoiceDate_pref in place.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date dateFromString = formatter.parse(checkjsonobject(profile, "invoiceDate"));
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy", Locale.ENGLISH);
                            String datAsString = sdf.format(dateFromString);
                            editor.putString("invoiceDate_pref", datAsString);
                        } catch (Exception e) {

                        }

                        editor.putString("puk_pref", checkjsonobject(profile, "PUK"));
                        // Six entries are joined by commas, and missing keys become empty strings,
                        // so a profile with only faf1 gives that value followed by five commas.
                        editor.putString("faf_pref", checkjsonobject(profile, "faf1") + "," + checkjsonobject(profile, "faf2") + "," +
                                checkjsonobject(profile, "faf3") + "," + checkjsonobject(profile, "faf4") + "," +
                                checkjsonobject(profile, "faf5") + "," + checkjsonobject(profile, "faf6"));
                        editor.putString("simserial_pref", checkjsonobject(profile, "simSerial"));
                        // commit writes synchronously on the worker thread, so the values are
                        // saved before onPostExecute rereads them.
                        editor.commit();

                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Exception:" + e);
            }
        }
    }

}
