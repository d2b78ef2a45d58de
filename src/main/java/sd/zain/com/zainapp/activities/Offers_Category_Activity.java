/*
 * Shows the offers of one category from the local database as a list of cards and lets the user
 * favorite, open or subscribe to each offer. onCreate opens the static Offershelper on the Offers
 * table, and displayListView runs a query filtered by language and segment whose cursor feeds
 * MyCursorAdapter. Each bound row wires its own buttons: a favorite toggle updates the row and
 * then refilters through a FilterQueryProvider that reruns the query, while subscribe goes through
 * showAlert, an AsyncTask and getdatafromApi, which posts a signed request and shows the reply in
 * a dialog. The static fields zc, Offershelper, dataAdapter and currentSegment are shared by the
 * activity and its adapter, so onCreate must run before any row is bound.
 */
package sd.zain.com.zainapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.cursoradapter.widget.CursorAdapter;

import com.squareup.picasso.Picasso;
import com.twotoasters.jazzylistview.JazzyListView;

import java.math.BigDecimal;
import java.net.URL;

import org.json.JSONObject;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class Offers_Category_Activity extends BaseActivity {
     Context ctx;
    /**
     * Created in onCreate; the adapter uses it for VAT rounding and segment text, and showAlert
     * uses it for rounding.
     */
    static ZainCare2 zc;
    /**
     * Opened in onCreate and bound to the Offers table; every query, favorite update and activity
     * log in this class goes through it.
     */
    private static ZainCareDbAdapter Offershelper;

    ProgressDialog progdialog;
    Cursor cursor;
    /**
     * Kept in a field so the favorite click handlers inside rows can reach the adapter's filter
     * and refresh the whole list.
     */
    private static MyCursorAdapter dataAdapter;
    JazzyListView listView;
    SharedPreferences getData;
    String msisdn;
    String Token;
    static int categoryid;
    String mysegment;

    /**
     * Copy of the sim_segment preference; bindView and the filter query read it, and a value of
     * "Guest" hides the subscribe button.
     */
    static String currentSegment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offers_list_layout);

// Must be opened and given its table before displayListView runs, because that method queries
// through it at once.
Offershelper = new ZainCareDbAdapter(this);
        Offershelper.open();
        Offershelper.SetTableName("Offers");

        listView = (JazzyListView)findViewById(R.id.offerslist);
        zc = new ZainCare2(getBaseContext());
ctx =getBaseContext();
        // Runs before getData is assigned below. That works because displayListView reads its own
        // copy of the preferences, and rows are bound during layout, which happens after onCreate
        // returns, by which time the getData field and currentSegment are set.
        displayListView();


        //*******************************get Preferences***************************************
        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        msisdn = getData.getString("msisdn_pref", "");
        Token = getData.getString("token_pref", "");
        mysegment = getData.getString("sim_segment","");
        //*************************************************************************************
        categoryid = getIntent().getExtras().getInt("Categoryid_Bundle");
//*************************************offer functions**************************************


        SharedPreferences currentSegmentPref =PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        currentSegment  =currentSegmentPref.getString("sim_segment","");

    }





/**
 * Builds the offers query for the category in the "id_Bundle" extra and the stored segment, runs
 * it, and attaches the resulting cursor to the list through a new MyCursorAdapter.
 */
private void displayListView() {
    int Categoryid;
   Categoryid=  getIntent().getExtras().getInt("id_Bundle");

    Cursor cursor;
    String selectquery;
    SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    String mysegment = getData.getString("sim_segment","");
    // Only an exact "en" selects the English columns; any other value, including an empty
    // preference, selects the Arabic title and description columns.
    if (("en").equals( getData.getString("app_language",""))) {
        // The segment is wrapped in % wildcards and quoted by sqlEscapeString, so "Prepaid"
        // becomes LIKE '%Prepaid%' and matches any Segment value that contains it. An empty
        // segment matches every non-null Segment. The summary is the first 200 characters of the
        // description, and the newest offers come first.
        selectquery="SELECT offers._id,Main_offers.[Title_En]as Category," +
                "offers.title_En as title,offers.Tariff,substr(offers.Offer_Desc_En , 1 , 200) as summary," +
                "offers.FAQ,Offers.Segment,offers.IsFavorite,offers.FAQ,OfferID,IsNew,HasSubscription,Image_URL," +
                "Tariff_VAT_Inc " +
                " from offers left join Main_offers on offers.Category_id= Main_offers._id " +
                "where Segment like " + DatabaseUtils.sqlEscapeString("%" + mysegment + "%") +
                " and  Category_id= " + String.valueOf(Categoryid)+" ORDER BY Offers._id DESC";
    } else {
        selectquery="SELECT offers._id,Main_offers.[Title_Ar]as Category," +
                "offers.title as title,offers.Tariff,substr(offers.Offer_Desc , 1 , 200) as summary," +
                "offers.FAQ,Offers.Segment,offers.IsFavorite,offers.FAQ,OfferID,IsNew,HasSubscription,Image_URL,Tariff_VAT_Inc " +
                " from offers left join Main_offers on offers.Category_id= Main_offers._id " +
                "where Segment like " + DatabaseUtils.sqlEscapeString("%" + mysegment + "%") +
                " and Category_id= " + String.valueOf(Categoryid)+" ORDER BY Offers._id DESC" ;

    }
    // The returned cursor is owned by the adapter from here on; the refilter later swaps in a new
    // cursor through CursorAdapter, which closes the old one.
    cursor =  Offershelper.ExecuteCommand(selectquery);
        cursor.getCount();
//***************************************************************************
    dataAdapter = new MyCursorAdapter(Offers_Category_Activity.this, cursor, 0);


    //*************************************************************************
            try {
                listView.setAdapter(dataAdapter);
            }catch (Exception e)
            {
            }

    //******************************************************************************
   listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The list-level click opens OfferDescription_Activity without extras, unlike the card
        // click in bindView, which passes the row's _id.
        Toast.makeText(getBaseContext(),"On Item Click is Called", Toast.LENGTH_SHORT).show();

        Intent j = new Intent(getBaseContext(),OfferDescription_Activity.class);
        startActivity(j);
    }
});



}

    /**
     * Runs on the AsyncTask worker thread started by showAlert, so every UI update below is posted
     * through runOnUiThread. On SDK levels at or below FROYO it does nothing.
     */
    public void getdatafromApi(String nameSpace,String definitionID,final String msisdn)
    {



        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
            // Relaxes the thread policy for this thread so the network call below is not rejected
            // by StrictMode.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try
            {

                String Action = "Subscribe";
                // The same timestamp goes into the signed string, the URL and the parameter list,
                // so all three agree for one request.
                long ts = System.currentTimeMillis();

                String jresturnData = "";

                try {
                    // The signature covers only the gateway path with Token and the timestamp, not
                    // the MSISDN or offer identifiers.
                    String signature = zc.hmacSha256("ZaincareAPIs/Gateway" +
                            "?ID=" + Token +
                            "&TS=" + ts, "HMAC_SECRET_PLACEHOLDER");

                    // Integer.parseInt normalises the identifiers, so "007" is sent as "7". A
                    // non-numeric part throws NumberFormatException, which the catch below turns
                    // into the failure toast.
                    final String Url = "https://api.operator.example:8243/services/ZCAPIs/POST?ACTION=Subscribe&ID=249" + msisdn + "&TS=" +
                            ts + "&MSISDN=249" + msisdn + "&NameSpace=" +  String.valueOf(Integer.parseInt(nameSpace)) +"&DefinitionID=" +  String.valueOf(Integer.parseInt(definitionID));

                    // The third argument lists the parameter names and the fourth lists their
                    // values, both comma-separated and in the same order, giving six names to six
                    // values.
                    final JsonApiClass jAPI = new JsonApiClass(this,new URL(Url),signature, "ACTION,TS,ID,MSISDN,NameSpace,DefinitionID",
                            Action + "," +
                                    ts + "," +
                                    "249" + msisdn + "," +
                                    "249" + msisdn+","
                                    +  String.valueOf(Integer.parseInt(nameSpace))+"," +
                                    String.valueOf(Integer.parseInt(definitionID)))

                            ;

                    jresturnData = jAPI.getJsonResponsPOST();

                    JSONObject obj = new JSONObject(jresturnData);
                    // The reply must nest returnValue.map.return.map; a missing level or a missing
                    // ResponseMessage throws JSONException and ends in the failure toast instead
                    // of the dialog.
                    final JSONObject returnMap = obj.getJSONObject("returnValue").getJSONObject("map")
                            .getJSONObject("return").getJSONObject("map");

                    final  String message = returnMap.getString("ResponseMessage");
                    // The dialog must be built on the UI thread because this method runs in the
                    // background; it is titled with the MSISDN and only offers an OK button.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    new AlertDialog.Builder(Offers_Category_Activity.this, R.style.AlertDialogCustom)
                            .setTitle(msisdn)
                            .setMessage(message)
                            .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(R.drawable.ic_info_black_24dp)
                            .show();
                        }
                    });

                } catch (Exception e) {
                    // called from a background thread, so the toast has to go through the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(),"Your request is faild please check your internet or Send SMS", Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }



            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    //***********************************************subscripe offer *************************************************************
    private void showAlert(int position, String title ,String price ,String segment ,String difference,String nameSpace,String definitionID) {
        // The segment argument is the stored sim_segment, not the row's Segment column; "Staff"
        // users only get an informational dialog with no way to subscribe.
        if (segment.equals("Staff")) {
            new AlertDialog.Builder(Offers_Category_Activity.this, R.style.AlertDialogCustom)
                    .setTitle(title)
                    .setMessage(getString(R.string.offersubmsgstaff))
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setIcon(R.drawable.ic_info_black_24dp)
                    .show();

        } else {
            // The difference is the VAT part passed from bindView as a string. For example, 11.5
            // minus 10.0 gives "1.5", which is rounded to 1.50 and shown next to the price in the
            // confirmation text.
            BigDecimal dif = zc.round(Float.valueOf(difference), 2);
            new AlertDialog.Builder(Offers_Category_Activity.this, R.style.AlertDialogCustom)
                    .setTitle(title)
                    .setMessage(getString(R.string.offersubscribtionmsg, price ,dif ))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A new non-cancelable progress dialog is created for each confirmed
                            // request and stays up until onPostExecute dismisses it.
                            progdialog = new ProgressDialog(Offers_Category_Activity.this);
                            progdialog.setCancelable(false);

                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progdialog.setMessage(getResources().getString(R.string.loading));
                                    progdialog.show();
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    super.onPostExecute(result);
                                    if (progdialog.isShowing()) {
                                        progdialog.dismiss();
                                    }
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                                    // Blocks this worker thread for the whole network round trip;
                                    // the progress dialog closes only after getdatafromApi has
                                    // returned, whether it succeeded or failed.
                                    getdatafromApi(nameSpace,definitionID,msisdn);
                                    return null;
                                }

                            }.execute();
                            // The log runs right after execute(), before the request finishes, so
                            // it records the attempt as namespace-definition, for example "12-34",
                            // whatever the outcome.
                            Offershelper.AddActivities_Log(getData.getString("msisdn_pref",""), "Interaction",
                                    "Subscribe","Offer",nameSpace+"-"+definitionID);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setIcon(R.drawable.ic_info_black_24dp)
                    .show();

        }
    }


    //***********************************ADAPTER***********************************************************************************************
    private final class MyCursorAdapter extends CursorAdapter {
        LayoutInflater mInflater;
        MyCursorAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return mInflater.inflate(R.layout.offers_mainlistitem, parent, false);
        }

        @Override
        public void bindView(View view, Context context, final Cursor cursor) {

            final TextView titletv =  (TextView) view.findViewById(R.id.titletv);
            final TextView descriptiontv =  (TextView) view.findViewById(R.id.descriptiontv);
            final TextView categorytv =  (TextView) view.findViewById(R.id.categorytv);
            final   TextView pricetv =  (TextView) view.findViewById(R.id.pricetv);
            final TextView segmenttv =  (TextView) view.findViewById(R.id.segmenttv);
            final ImageButton favoritebtn = (ImageButton) view.findViewById(R.id.favoriteimgbtn);
            final ImageButton faqbtn = (ImageButton) view.findViewById(R.id.faqimgbtn);
            final  ImageView offerimg = (ImageView) view.findViewById(R.id.offerimg);
            CardView cardView =        (CardView) view.findViewById(R.id.card_view);

            final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            final String description = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
            final String category = cursor.getString(cursor.getColumnIndexOrThrow("Category"));


            final float Tariff = cursor.getFloat(cursor.getColumnIndexOrThrow("Tariff"));
            final float tariffVatInc = cursor.getFloat(cursor.getColumnIndexOrThrow("Tariff_VAT_Inc"));


            // Populate fields with extracted properties
   //****************************VAT***********************************************************
            final TextView vattv =  (TextView) view.findViewById(R.id.vattv);
            // Derives the VAT shown on the card as the VAT-inclusive tariff minus the base tariff,
            // rounded to two places; for 11.5 and 10.0 this shows 1.50.
            BigDecimal dif = zc.round(tariffVatInc-Tariff, 2);
            vattv.setText(dif+ " " + getString(R.string.tax));

            titletv.setText(title);
            descriptiontv.setText(description);
            categorytv.setText(category );

            // The price shows the raw float without VAT, so a tariff of 10 is printed as "10.0".
            pricetv.setText(Tariff+ " " + getString(R.string.sdg_currency) );
// Writes a view log entry every time a row is bound, so scrolling and each refilter add more
// entries.
Offershelper.AddActivities_Log(getData.getString("msisdn_pref",""), "Convergence","View","Offers",getData.getString("app_language",""));
            final String  segment =  cursor.getString(cursor.getColumnIndexOrThrow("Segment"));
            segmenttv.setText(zc.getSegmenttxt(segment, true));



            String BitmapURL = cursor.getString(cursor.getColumnIndexOrThrow("Image_URL"));
            //***********************************get offers images**********************************************************
            if (BitmapURL !=null) {

                if (!"".equals(BitmapURL)) {
                    Picasso.with(getBaseContext())
                            .load(BitmapURL)
                            .placeholder(R.drawable.zainpattren).into(offerimg);
                }
            }
            //*********************************************************************************************************

            final String isfavorite = cursor.getString(cursor.getColumnIndexOrThrow("IsFavorite"));

            if ("1".equals(isfavorite)) {
                favoritebtn.setImageResource(R.drawable.ic_favorite_black_24dp);
            }else {
                favoritebtn.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            }



            final int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            int faq = cursor.getInt(cursor.getColumnIndexOrThrow("FAQ"));


            // The FAQ button is only hidden and never made visible again here; this relies on
            // per-position view types, so a reused view always belongs to the same row.
            if (faq == 0) {
                faqbtn.setVisibility(View.GONE);
            }

            final Button subscribebtn =  (Button)  view.findViewById(R.id.subscribebtn);

            // OfferID must hold a hyphen-separated pair such as "12-34", which gives namespace
            // "12" and definition "34". A value without a hyphen throws
            // ArrayIndexOutOfBoundsException during binding.
            final String offerid=cursor.getString(cursor.getColumnIndexOrThrow("OfferID")).trim();
            String s[] = offerid.split("-");
            final String offernamespace = s[0];
            final String definitionID = s[1];

            subscribebtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // The message and price are taken from the card's displayed text, so the price
             // includes the currency suffix added above.
             showAlert(cursor.getPosition(), titletv.getText().toString(),pricetv.getText().toString(),mysegment,String.valueOf(tariffVatInc-Tariff),offernamespace,definitionID);
         }
            });




            final ImageView isNewImg =  (ImageView) view.findViewById(R.id.isnewimg);
            String isnew = cursor.getString(cursor.getColumnIndexOrThrow("IsNew"));
            if ("1".equals(isnew)) {

                isNewImg.setVisibility(View.VISIBLE);
            }else {
                isNewImg.setVisibility(View.INVISIBLE);
            }
            String  hasSubscribtion =     cursor.getString(cursor.getColumnIndexOrThrow("HasSubscription"));
            // Subscribing is offered only when the offer has HasSubscription "1" and the stored
            // segment is not "Guest".
            if ("1".equals(hasSubscribtion)) {
              if(currentSegment.equals("Guest")) {
                  subscribebtn.setVisibility(View.GONE);
              }else  {
                  subscribebtn.setVisibility(View.VISIBLE);
              }

            }else {
                subscribebtn.setVisibility(View.GONE);
            }
            if (("en").equals( getData.getString("app_language",""))) {
                isNewImg.setImageResource(R.drawable.newoffersen);
            }else {
                isNewImg.setImageResource(R.drawable.newoffersar);
            }
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // The row's _id is passed under "id_Bundle", the key that
                    // OfferDescription_Activity receives.
                    b.putInt("id_Bundle", id);
                    Intent i = new Intent(view.getContext(),OfferDescription_Activity.class);
                    i.putExtras(b);
                    view.getContext().startActivity(i);
                }
            });


            favoritebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


//**********************************Unfavorite **************************************
                    if ("1".equals(isfavorite)) {


                        Offershelper.UpdateOffers(0, id);
                        favoritebtn.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                        // Filtering runs the provider set below on a worker thread and then swaps
                        // the adapter's cursor, so the list shows the updated IsFavorite values.
                        dataAdapter.getFilter().filter(null);
                        Offershelper.AddActivities_Log(getData.getString("msisdn_pref",""), "Interaction", "Remove Favorite",
                                "Offers",offerid
                        );
                    }else {
                        //*****************************Favorite**

                        Offershelper.UpdateOffers(1, id);
                        favoritebtn.setImageResource(R.drawable.ic_favorite_black_24dp);
                        dataAdapter.getFilter().filter(null);
                        Offershelper.AddActivities_Log(getData.getString("msisdn_pref",""), "Interaction", "Add Favorite",
                                "Offer",offerid
                        );
                    }
                }
            });

            // The provider is replaced on every bind. It repeats the query using currentSegment
            // and the "id_Bundle" extra, in the app_language preference that displayListView uses.
            dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
                @Override
                public Cursor runQuery(CharSequence constraint) {

                    int Categoryid;
                    // Reads the same "id_Bundle" extra as displayListView, so the refreshed list
                    // stays on the same category. The constraint passed to filter is ignored.
                    Categoryid=  getIntent().getExtras().getInt("id_Bundle");
                    String selectquery;
                    if (("en").equals( getData.getString("app_language",""))) {
                        selectquery="SELECT offers._id,Main_offers.[Title_En]as Category," +
                                "offers.title_En as title,offers.Tariff,substr(offers.Offer_Desc_En , 1 , 200) as summary," +
                                "offers.FAQ,Offers.Segment,offers.IsFavorite,offers.FAQ,OfferID,IsNew,HasSubscription," +
                                "Image_URL,Tariff_VAT_Inc " +
                                " from offers left join Main_offers on offers.Category_id= Main_offers._id " +
                                "where Segment like " + DatabaseUtils.sqlEscapeString("%" + currentSegment + "%") +
                                " and  Category_id= " + String.valueOf(Categoryid)+" ORDER BY Offers._id DESC";
                    } else {
                        selectquery="SELECT offers._id,Main_offers.[Title_Ar]as Category," +
                                "offers.title as title,offers.Tariff,substr(offers.Offer_Desc , 1 , 200) as summary," +
                                "offers.FAQ,Offers.Segment,offers.IsFavorite,offers.FAQ,OfferID,IsNew,HasSubscription,Image_URL,Tariff_VAT_Inc " +
                                " from offers left join Main_offers on offers.Category_id= Main_offers._id " +
                                "where Segment like " + DatabaseUtils.sqlEscapeString("%" + currentSegment + "%") +
                                " and Category_id= " + String.valueOf(Categoryid)+" ORDER BY Offers._id DESC" ;

                    }
                    // CursorAdapter takes the returned cursor in place of the current one and
                    // closes the old cursor.
                    return Offershelper.ExecuteCommand(selectquery);

                }
            });



            faqbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // faq is the row's FAQ column value captured at bind time; rows where it is 0
                    // never reach this handler because their button is hidden.
                    b.putInt("Faqid_Bundle", faq);
                    Intent faqi = new Intent(view.getContext(), Faq_Offers_Activity.class);
                    faqi.putExtras(b);
                    view.getContext().startActivity(faqi);

                    Toast.makeText(view.getContext(), "given id: " + faq, Toast.LENGTH_SHORT).show();
                }
            });
        }



        /**
         * Each position is its own view type (at least one, as ListView needs for an empty list). A
         * recycled view is therefore only reused for the same row position.
         */
        @Override
        public int getViewTypeCount() {
            return Math.max(getCount(), 1);
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }
}
