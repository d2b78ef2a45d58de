/*
 * Lists the offers the user marked as favorite, read from the local offers table (left-joined to
 * Main_offers for the category) where IsFavorite = 1 and Segment contains the stored SIM segment,
 * newest first. onCreateView reads the number, token and segment from default shared preferences
 * and calls displayListView, which builds the query in the app language and hands the cursor to
 * MyCursorAdapter; onResume runs the query again. Each bound row wires its buttons: the heart
 * calls UpdateOffers and re-runs the filter query, the card and FAQ buttons open activities, and
 * subscribe goes through showAlert, which can run getdatafromApi on an AsyncTask and show the
 * gateway's ResponseMessage. Static fields hold the database helper, adapter, segment and number
 * that these paths share.
 */
package sd.zain.com.zainapp.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.twotoasters.jazzylistview.JazzyListView;

import java.math.BigDecimal;
import java.net.URL;

import org.json.JSONObject;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.activities.Faq_Offers_Activity;
import sd.zain.com.zainapp.activities.OfferDescription_Activity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class Offers_Favorite_Fragment extends Fragment {

    String Token;

            Cursor cursor;

                    @Override
                    public void onResume() {
                            super.onResume();
                        // Re-running the query on every resume lets the list pick up IsFavorite
                        // changes made while the fragment was not shown.
                        displayListView();
        }

        View view;
        JazzyListView listView;
        /**
         * Static and assigned here, so onCreateView must run before any row is bound or a
         * subscription request is sent, since both use zc.
         */
        static ZainCare2 zc;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.offers_list_layout, container, false);

        listView = view.findViewById(R.id.offerslist);
        zc = new ZainCare2(getContext());
        // Kept as a field because displayListView, bindView and the filter query re-read
        // app_language from it on each call, so a language change shows on the next refresh.
        getData = PreferenceManager.getDefaultSharedPreferences(this.view.getContext());//getting App_Language setting
        msisdn = getData.getString("msisdn_pref", "");
        Token = getData.getString("token_pref", "");
        // mysegment is read once here and later passed to showAlert, while currentSegment is
        // re-read on every displayListView call.
        mysegment = getData.getString("sim_segment", "");
        displayListView();
        return view;
        }

public void displayListView() {
        // A new helper is opened on each call and stored in the static field; the favorite button
        // and the filter query use whichever instance was stored last.
        Offershelper = new ZainCareDbAdapter(getActivity());
        Offershelper.open();

        Offershelper.SetTableName("Offers");
        SharedPreferences getSegment = PreferenceManager.getDefaultSharedPreferences(getContext());
        currentSegment = getSegment.getString("sim_segment", "");
        // The four %s slots take the category title column, the offer title column, the
        // description column (cut to its first 200 characters as summary) and the segment; %%
        // becomes a literal %, so segment Prepaid yields like'%Prepaid%' and matches it anywhere
        // in the Segment column.
        String Sql = "SELECT offers._id,Main_offers.[%s]as Category,offers.%s as title,offers.Tariff,substr(offers.%s , 1 , 200)  as summary,offers.FAQ,Offers.Segment,offers.IsFavorite,OfferID,IsNew,HasSubscription,Image_URL,Tariff_VAT_Inc  from offers left join Main_offers on offers.Category_id= Main_offers._id  where Segment like'%%%s%%' and IsFavorite = 1 ORDER BY Offers._id DESC";

        // quotes in the segment are doubled so they stay inside the SQL literal
        if (("en").equals(getData.getString("app_language", ""))) {
            Sql=String.format(Sql,"Title_En","title_En","Offer_Desc_En",currentSegment.replace("'", "''"));
        } else {
            // Any language value other than en, including an unset preference, selects the Arabic
            // column names.
            Sql=String.format(Sql,"Title_Ar","title","Offer_Desc",currentSegment.replace("'", "''"));
        }
        Cursor cursor =Offershelper.ExecuteCommand(Sql);

        // Flags 0 registers no auto-requery or content observer, so the list changes only through
        // filter() or a later displayListView call.
        dataAdapter = new MyCursorAdapter(getContext(),
                cursor, 0);

        // The new adapter has no FilterQueryProvider until its first row is bound, so this pass
        // keeps the cursor just passed in.
        dataAdapter.getFilter().filter(null);



        try {

            listView.setAdapter(dataAdapter);
        } catch (Exception ex) {


        }

        }

    /**
     * Sends a blocking subscription request for one offer and is run from doInBackground in
     * showAlert. namespace and DefinitionId go through Integer.parseInt, so 07 is sent as 7, and a
     * non-numeric value throws inside the inner try and ends in the toast.
     */
    public void getdatafromApi(String namespace, String DefinitionId, final String msisdn) {


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                // The same timestamp goes into the signed string, the URL TS parameter and the
                // value list, so all three agree.
                final String mTimestamp = String.valueOf(System.currentTimeMillis());
                String ActionLINK = "ZaincareAPIs/Gateway?ID=" + Token + "&TS=" + mTimestamp;

                String signingKey = "YOUR_API_SIGNING_KEY";
                // The signature is computed over ActionLINK, which holds only the token and the
                // timestamp, not the other request parameters.
                String signature = zc.hmacSha256(ActionLINK, signingKey);

                try {
                    // The name list and the value list are matched by position, six entries each,
                    // so reordering one without the other misaligns them.
                    String respone = new JsonApiClass(
                            this.view.getContext(),
                            new URL("https://gateway.operator.example:8243/services/ZCAPIs/POST?ACTION=Subscribe&ID=" + msisdn + "&TS=" + mTimestamp + "&MSISDN=249" + msisdn + "&NameSpace=" + String.valueOf(Integer.parseInt(namespace)) + "&DefinitionID=" + String.valueOf(Integer.parseInt(DefinitionId))),
                            signature,
                            "ACTION,TS,ID,MSISDN,NameSpace,DefinitionID",
                            "Subscribe," + mTimestamp + "," + msisdn + "," + msisdn + "," + String.valueOf(Integer.parseInt(namespace)) + "," + String.valueOf(Integer.parseInt(DefinitionId))).getJsonResponsPOST();


                    JSONObject jsonobject = new JSONObject(respone);

                    // ResponseMessage sits at returnValue.map.return.map; a missing key throws
                    // JSONException and falls to the catch below, which shows the failure toast.
                    JSONObject returnValue = jsonobject.getJSONObject("returnValue");
                    JSONObject map = returnValue.getJSONObject("map");
                    JSONObject returnn = map.getJSONObject("return");
                    JSONObject returnMap = returnn.getJSONObject("map");
                    final String message = returnMap.getString("ResponseMessage");
                    // This code runs on the AsyncTask worker thread, and the dialog has to be
                    // shown on the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // show the result in an alert dialog
                            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
                            // The dialog title is the subscriber number, and its message is the
                            // gateway's text.
                            adb.setTitle(msisdn);
                            adb.setMessage(message);
                            adb.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            adb.setIcon(R.drawable.ic_info_black_24dp);
                            adb.show();
                        }
                    });

                } catch (Exception ex) {

                    // Failures also come from the worker thread, so the toast is posted to the
                    // main thread as well.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(view.getContext(), "Your request is faild please check your internet or Send SMS", Toast.LENGTH_LONG).show();
                        }
                    });
                    ex.printStackTrace();
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }





/***************** Cursor Adapter *********************************/
    private final class MyCursorAdapter extends CursorAdapter{
        LayoutInflater mInflater;
    MyCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each new row is inflated from offers_mainlistitem, and bindView then fills it for the
        // cursor's current position.
        return   mInflater.inflate(R.layout.offers_mainlistitem, parent, false);
    }


    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {

        final TextView title = view.findViewById(R.id.titletv);
        TextView description = view.findViewById(R.id.descriptiontv);
        TextView Category = view.findViewById(R.id.categorytv);
        final TextView price = view.findViewById(R.id.pricetv);
        final TextView segment = view.findViewById(R.id.segmenttv);
        final ImageButton favoritebtn = view.findViewById(R.id.favoriteimgbtn);
        final ImageButton faqbtn = view.findViewById(R.id.faqimgbtn);
        final ImageView ofimg=view.findViewById(R.id.offerimg);
        CardView mcard=view.findViewById(R.id.card_view);
        LinearLayout pricecontainer=view.findViewById(R.id.pricecontainer);


        // Columns are read by the aliases in the SELECT used by both displayListView and runQuery,
        // so renaming an alias there makes getColumnIndexOrThrow throw here.
        title.setText((cursor.getString(cursor.getColumnIndexOrThrow("title"))));//offer title
        description.setText(cursor.getString(cursor.getColumnIndexOrThrow("summary")));//offer summary
        Category.setText(cursor.getString(cursor.getColumnIndexOrThrow("Category")));//offer category

        //offer price
        final float tariff = cursor.getFloat(cursor.getColumnIndexOrThrow("Tariff"));
        final float tariffvatins = cursor.getFloat(cursor.getColumnIndexOrThrow("Tariff_VAT_Inc"));
        //Vat Text
        TextView vattv = view.findViewById(R.id.vattv);
        // Tax shown is the VAT-inclusive tariff minus the base tariff; for example 117 and 100
        // give 17, which is passed to zc.round with 2.
        String vat = String.valueOf(zc.round((tariffvatins-tariff),2)) +" "+ getString(R.string.tax);
        vattv.setText(vat);
        price.setText(String.valueOf(tariff) + " " + getString(R.string.sdg_currency));// Tariff
        String segmenttxt = cursor.getString(cursor.getColumnIndexOrThrow("Segment"));
        //Offer Image
        String offerimgurl=cursor.getString(cursor.getColumnIndexOrThrow("Image_URL"));
        // The image is requested only for a non-null, non-empty URL, and the placeholder shows
        // while Picasso loads it.
        if (offerimgurl!=null &&!"".equals(offerimgurl)){
            Picasso.with(getContext())
                    .load(offerimgurl)
                    .placeholder(R.drawable.zainpattren)
                    .into(ofimg);
        }
            // A tariff of 0 hides the price block with INVISIBLE, which keeps its space so the row
            // layout does not shift.
            if (tariff==0) {
            pricecontainer.setVisibility(View.INVISIBLE);
        }
            else {
                pricecontainer.setVisibility(View.VISIBLE);
            }

        segment.setText(zc.getSegmenttxt(segmenttxt,true));
        final String isfavorite = cursor.getString(cursor.getColumnIndexOrThrow("IsFavorite"));
        final int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        final int faq = cursor.getInt(cursor.getColumnIndexOrThrow("FAQ"));
        // The FAQ button is hidden when the offer has no FAQ; a row view is reused for other rows,
        // so it is shown again for an offer that has one.
        if(faq==0){faqbtn.setVisibility(View.GONE);} else {faqbtn.setVisibility(View.VISIBLE);}
        if ("1".equals(isfavorite)) {
            favoritebtn.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            favoritebtn.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        final Button subscribebtn = view.findViewById(R.id.subscribebtn);
        String offerID = cursor.getString(cursor.getColumnIndexOrThrow("OfferID"));
        // OfferID is split on -, so 12-345 gives namespace 12 and definition 345; an ID without -
        // throws ArrayIndexOutOfBoundsException on offrid[1] while the row is bound.
        offerID = offerID.trim();
        String[] offrid = offerID.split("-");
        final String offernamespace = offrid[0];
        final String definitionID = offrid[1];
        subscribebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VAT is passed as the unrounded float difference in text form, and showAlert
                // rounds it; mysegment is the segment read in onCreateView.
                showAlert(cursor.getPosition(), title.getText().toString(), price.getText().toString(),
                        mysegment, String.valueOf(tariffvatins-tariff), offernamespace, definitionID);

            }
        });
        ImageView isnewimgview=view.findViewById(R.id.isnewimg);
        String isnew=cursor.getString(cursor.getColumnIndexOrThrow("IsNew"));
        if ("1".equals(isnew))
        {
            isnewimgview.setVisibility(View.VISIBLE);
        }
        else {
            isnewimgview.setVisibility(View.INVISIBLE);
        }
        // Subscribe is shown only when HasSubscription is 1 and the current segment is not Guest.
        if ("1".equals(cursor.getString(cursor.getColumnIndexOrThrow("HasSubscription")))){
            if (currentSegment.equals("Guest")){
                subscribebtn.setVisibility(View.GONE);
            }
            else{
                subscribebtn.setVisibility(View.VISIBLE);
            }
        }
        else{
            subscribebtn.setVisibility(View.GONE);
        }
        if (("en").equals(getData.getString("app_language" , ""))){
            isnewimgview.setImageResource(R.drawable.newoffersen);
        }
        else{
            isnewimgview.setImageResource(R.drawable.newoffersar);
        }
        mcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The row's _id is passed under id_Bundle for the description screen to look up.
                b.putInt("id_Bundle", id);
                Intent intent = new Intent(view.getContext(), OfferDescription_Activity.class);
                intent.putExtras(b);
                view.getContext().startActivity(intent);
            }
        });
        favoritebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isfavorite was captured when the row was bound. Since this query returns only
                // IsFavorite = 1 rows, a tap normally calls UpdateOffers with 0, and the refilter
                // drops the row.
                if ("1".equals(isfavorite)) {
                    Offershelper.UpdateOffers(0, id);
                    favoritebtn.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    dataAdapter.getFilter().filter(null);
                } else {
                    Offershelper.UpdateOffers(1, id);
                    favoritebtn.setImageResource(R.drawable.ic_favorite_black_24dp);
                    dataAdapter.getFilter().filter(null);

                }


            }
        });
        // The provider is set again on each bind and repeats displayListView's SQL with the
        // current language and currentSegment, so the two query strings must be changed together.
        dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {

                String Sql = "SELECT offers._id,Main_offers.[%s]as Category,offers.%s as title,offers.Tariff,substr(offers.%s , 1 , 200)  as summary,offers.FAQ,Offers.Segment,offers.IsFavorite,OfferID,IsNew,HasSubscription,Image_URL,Tariff_VAT_Inc  from offers left join Main_offers on offers.Category_id= Main_offers._id  where Segment like'%%%s%%' and IsFavorite = 1 ORDER BY Offers._id DESC";

                if (("en").equals(getData.getString("app_language", ""))) {
                    Sql=String.format(Sql,"Title_En","title_En","Offer_Desc_En",currentSegment.replace("'", "''"));
                } else {
                    Sql=String.format(Sql,"Title_Ar","title","Offer_Desc",currentSegment.replace("'", "''"));
                }

                return Offershelper.ExecuteCommand(Sql);

            }
        });
        faqbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The row's FAQ value is passed under Faqid_Bundle; the button is only visible
                // when that value is non-zero.
                b.putInt("Faqid_Bundle", faq);
                Intent intent = new Intent(view.getContext(), Faq_Offers_Activity.class);
                intent.putExtras(b);
                view.getContext().startActivity(intent);
            }
        });


    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}

    /**
     * Staff segments get an info dialog with only a No button and no request is sent. Any other
     * segment gets a confirm dialog showing the price text and the rounded VAT. Yes shows a
     * non-cancelable progress dialog and runs getdatafromApi on an AsyncTask.
     */
    private void showAlert(int id, String itemname, String itemprice, String mysegment, String vat, final String offernamespace, final String definitionID) {

        if (mysegment.equals("Staff")) {
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
            adb.setTitle(itemname);
            adb.setMessage(getString(R.string.offersubmsgstaff));
            adb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            adb.setIcon(R.drawable.ic_info_black_24dp);
            adb.show();
        } else {

            // vat comes from String.valueOf of a float, so Float.valueOf can parse it back before
            // rounding.
            final BigDecimal vatincl = zc.round(Float.valueOf(vat), 2);
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
            adb.setTitle(itemname);
            adb.setMessage(getString(R.string.offersubscribtionmsg, itemprice,vatincl));
            adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    /// calling the Api Call And show the response in the Alert Dialog
                    final ProgressDialog progdialog = new ProgressDialog(getActivity());
                    // The progress dialog cannot be dismissed by the user; onPostExecute closes it
                    // once getdatafromApi returns, and since that method catches its own
                    // exceptions, this happens on success and on failure.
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
                        protected Void doInBackground(Void... voids) {
                            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                            getdatafromApi(offernamespace, definitionID, msisdn);
                            return null;
                        }

                    }.execute();
                }

            });
            adb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            adb.setIcon(R.drawable.ic_info_black_24dp);
            adb.show();
        }
    }
    /**
     * Static, so the helper opened by the most recent displayListView call in any instance is the
     * one the rows use.
     */
    private static ZainCareDbAdapter Offershelper;
    static String currentSegment;
static    private MyCursorAdapter dataAdapter;
    /**
     * Static; set in onCreateView and read in showAlert when a subscription is confirmed.
     */
    static String msisdn;
    SharedPreferences getData;
String mysegment;
}
