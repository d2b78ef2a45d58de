/*
 * Shows one offer read from the local offers table and, when allowed, lets the user subscribe to
 * it through the Subscribe API. onCreate builds the screen from one cursor row joined with its
 * category, computes the tax as the VAT-inclusive tariff minus the tariff, and wires the subscribe
 * button to showAlert. Confirming in showAlert runs getdatafromApi on an AsyncTask behind a
 * progress dialog, and the result appears in a dialog posted to the UI thread. The cursor and the
 * database adapter stay open until onDestroy because the confirmation handler reads OfferID from
 * the cursor again.
 */
package sd.zain.com.zainapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.net.URL;

import org.json.JSONObject;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class OfferDescription_Activity extends BaseActivity {
    TextView offerdescription, titlesmall, titlelarg, vattv;
    LinearLayout pricecontainer;
    private ZainCareDbAdapter Offershelper;
    /**
     * msisdn, Token and mysegment come from shared preferences in onCreate; offerid is the
     * id_Bundle extra as text.
     */
    String msisdn, Token, mysegment, offerid;
    SharedPreferences getData;
    ImageView offerimg;
    ProgressDialog progdialog;
    Cursor cursor;
    /**
     * Supplies round for the tax figure and hmacSha256 for the request signature.
     */
    ZainCare2 zc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offers_layout);


        offerdescription = (TextView) findViewById(R.id.offerdescription);
        titlesmall = (TextView) findViewById(R.id.titlesmall);
        titlelarg = (TextView) findViewById(R.id.titlelarg);
        offerimg = (ImageView) findViewById(R.id.offerimg);
        vattv = (TextView) findViewById(R.id.vattv);
        pricecontainer = (LinearLayout) findViewById(R.id.pricecontainer);

        zc = new ZainCare2(getBaseContext());
        Offershelper = new ZainCareDbAdapter(this);
        Offershelper.open();
        Offershelper.SetTableName("Offers");


        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        msisdn = getData.getString("msisdn_pref", "");
        Token = getData.getString("token_pref", "");
        mysegment = getData.getString("sim_segment", "");

//get the value
        Bundle extras = getIntent().getExtras();
        // A missing key gives 0, and the query then looks for offer _id 0.
        final int id_Value = extras.getInt("id_Bundle");
        offerid = Integer.toString(id_Value);


        Offershelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Offer Description", offerid);


        String sql;
        // Only "en" selects the English title and description columns; both branches use the same
        // aliases, so the reads below work for either language.
        if ("en".equals(getData.getString("app_language", ""))) {
            sql = "SELECT offers._id,Main_offers.[Title_En]as Category,offers.title_En as title" +
                    ",offers.Tariff,offers.Offer_Desc_En as OfferDesc,offers.FAQ,Offers.Segment" +
                    ",offers.IsFavorite,offers.OfferID,IsNew,HasSubscription,Image_URL" +
                    ",Tariff_VAT_Inc  from offers left join Main_offers on " +
                    "offers.Category_id= Main_offers._id where offers._id =" + String.valueOf(id_Value);

        } else {

            sql = "SELECT offers._id,Main_offers.[Title_Ar]as Category,offers.title as title," +
                    "offers.Tariff,offers.Offer_Desc as OfferDesc,offers.FAQ,Offers.Segment," +
                    "offers.IsFavorite,offers.OfferID,IsNew,HasSubscription,Image_URL" +
                    ",Tariff_VAT_Inc  from offers left join Main_offers on offers.Category_id=" +
                    " Main_offers._id where offers._id =" + String.valueOf(id_Value);


        }
        // Kept in a field because the subscribe confirmation reads OfferID from it later; it is
        // closed in onDestroy.
        cursor = Offershelper.ExecuteCommand(sql);


        // Any exception below, such as a missing row or an OfferID without a dash, ends the setup
        // at the empty catch, and later views keep their layout defaults.
        try {

            offerdescription.setText(cursor.getString(cursor.getColumnIndexOrThrow("OfferDesc")));
            titlelarg.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            final float fullprice=cursor.getFloat(cursor.getColumnIndexOrThrow("Tariff"));
            float vatprice = cursor.getFloat(cursor.getColumnIndexOrThrow("Tariff_VAT_Inc"));

            // The tax is the difference of the two tariffs, rounded to two places; for Tariff 100
            // and Tariff_VAT_Inc 117 it is 17.
            BigDecimal bg = zc.round(vatprice-fullprice, 2);
            vattv.setText(bg +" "+ getString(R.string.tax));
            vattv.setVisibility(View.VISIBLE);
            titlesmall.setText(fullprice+ " " + getString(R.string.sdg_currency));

            // A zero tariff hides the price container; any other value shows it.
            if (fullprice==0)
                pricecontainer.setVisibility(View.GONE);
            else
                pricecontainer.setVisibility(View.VISIBLE);


            final Button btnclicker=(Button) findViewById(R.id.subscribebtn);
          // OfferID holds the namespace and the definition ID joined by a dash, so "12-345" splits
          // into "12" and "345"; trim only removes spaces around the whole ID.
          String subscriptionID=cursor.getString(cursor.getColumnIndexOrThrow("OfferID")).trim();

          String [] splited= subscriptionID.split("-");
          String imageurl= cursor.getString(cursor.getColumnIndexOrThrow("Image_URL"));
            // The image is loaded only for a non-empty URL, with the pattern drawable shown until
            // it arrives.
            if (imageurl != null && !"".equals(imageurl)) {
                Picasso.with(getBaseContext()).load(imageurl).placeholder(R.drawable.zainpattren).into(offerimg);
            }
            final String offernamespace=splited[0];
            // Without a dash the array has one element and this index throws, so the button below
            // gets no click listener.
            final String definitionID=splited[1];

           btnclicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the cursor position and the current texts of the title and tariff
                    // views; the tax difference is recomputed unrounded and sent as text.
                    int offerPos=cursor.getPosition();
                    showAlert(offerPos,titlelarg.getText().toString(),titlesmall.getText().toString(),mysegment,String.valueOf(vatprice-fullprice),offernamespace,definitionID);
                }
            });

            ImageView isnew = (ImageView) findViewById(R.id.isnewimg);


            // Only the exact string "1" shows the new badge; null or any other value hides it.
            String isnewstring = cursor.getString(cursor.getColumnIndexOrThrow("IsNew"));
            if ("1".equals(isnewstring)) {
                isnew.setVisibility(View.VISIBLE);
            } else {
                isnew.setVisibility(View.GONE);
            }


            String hassubscription = cursor.getString(cursor.getColumnIndexOrThrow("HasSubscription"));
            // The subscribe button appears only when HasSubscription is "1" and the segment is not
            // Guest.
            if ("1".equals(hassubscription)) {
                    if(mysegment.equals("Guest")){
                        btnclicker.setVisibility(View.GONE);
                    }else{
                        btnclicker.setVisibility(View.VISIBLE);
                    }
            } else {
                btnclicker.setVisibility(View.GONE);
            }

            // The badge image is chosen by language even when the badge is hidden.
            if ("en".equals(getData.getString("app_language", ""))) {
                isnew.setImageResource(R.drawable.newoffersen);
            } else
                isnew.setImageResource(R.drawable.newoffersar);

        } catch (Exception e) {
        }


    }

    @Override
    protected void onDestroy() {
        // Closes the cursor kept open since onCreate, then the adapter that produced it, before
        // the base class teardown.
        cursor.close();
        Offershelper.close();
        super.onDestroy();
    }

    /**
     * Sends a Subscribe request for the offer and shows the outcome in a dialog; it runs on an
     * AsyncTask worker, so each dialog and toast is posted through runOnUiThread.
     */
    public void getdatafromApi(String offernamespace ,String definitionID ,final String msisdn_number) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {


                // The same timestamp goes into the URL, the signed message and the value list.
                String timestamp = String.valueOf(System.currentTimeMillis());

                try {
                    // Integer.parseInt normalises both IDs, so "007" is sent as 7; a non-numeric
                    // part throws and ends in the failure toast below.
                    String resultjson = new JsonApiClass(getBaseContext(), new URL("https://api.provider.example:8243/services/ZCAPIs/POST?ACTION=Subscribe&ID=249" + msisdn_number + "&TS=" + timestamp + "&MSISDN=249" + msisdn_number + "&NameSpace="+String.valueOf(Integer.parseInt(offernamespace))+"&DefinitionID="+String.valueOf(Integer.parseInt(definitionID))),
                            zc.hmacSha256("ZaincareAPIs/Gateway?ID=" + Token + "&TS=" + timestamp, "HMAC_SECRET_PLACEHOLDER"), "ACTION,TS,ID,MSISDN,NameSpace,DefinitionID",
                            "Subscribe," + timestamp + ",249" + msisdn_number + ",249" + msisdn_number + ","+String.valueOf(Integer.parseInt(offernamespace))+","+String.valueOf(Integer.parseInt(definitionID))).getJsonResponsPOST();

                    JSONObject responseObject = new JSONObject(resultjson);
                    // Both messages are read before either is used, so a response without the
                    // nested ResponseMessage goes to the failure toast even when the top-level
                    // message is present.
                    final String ServerResponseMsg = responseObject.getJSONObject("returnValue").getJSONObject("map").getJSONObject("return").getJSONObject("map").getString("ResponseMessage");
                    final String ResponseMsg = responseObject.getString("responseMessage");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A top-level responseMessage of "192" shows the unauthorized text;
                            // any other value shows the server message, titled with the number.
                            if (ResponseMsg.equals("192")) {
                                new AlertDialog.Builder(OfferDescription_Activity.this, R.style.AlertDialogCustom)
                                        .setTitle(getResources().getString(R.string.offers))
                                        .setMessage(getResources().getString(R.string.unauthorizedmsg))
                                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // do nothing
                                            }
                                        })

                                        .setIcon(R.drawable.ic_info_black_24dp)
                                        .show();
                            } else {

                                new AlertDialog.Builder(OfferDescription_Activity.this, R.style.AlertDialogCustom)
                                        .setTitle(msisdn_number)
                                        .setMessage(ServerResponseMsg)
                                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // do nothing
                                            }
                                        })

                                        .setIcon(R.drawable.ic_info_black_24dp)
                                        .show();
                            }
                        }
                    });


                } catch (Exception e) {

                    // Reached on any request, parsing or ID format error; the text is a fixed
                    // English string, not a resource.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), "Your request is faild please check your internet or Send SMS", Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Staff get an information dialog with no subscribe action; every other segment gets a
     * confirmation that puts Tariff and the rounded tax into the offersubscribtionmsg text.
     */
    private void showAlert(int offerPosition, String msg, String Tariff,String mysegment,String diff,final String offernamespace,final String definitionID)
    {
        if (mysegment.equals("Staff")){
            new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setTitle(msg)
                    .setMessage(getString(R.string.offersubmsgstaff))

                    .setNegativeButton(android.R.string.no,  new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    })


                    .setIcon(R.drawable.ic_info_black_24dp)


                    .show();
        }else {

            // diff arrives as text and is parsed back to a float before rounding; for "17.0" the
            // rounded value 17 goes into the message.
            BigDecimal bg = zc.round(Float.valueOf(diff), 2);
            new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                        .setTitle(msg)
                    .setMessage(getString(R.string.offersubscribtionmsg, Tariff, bg))

                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Not cancelable, so it stays until onPostExecute dismisses it after
                            // the request finishes.
                            progdialog = new ProgressDialog(OfferDescription_Activity.this);
                            progdialog.setCancelable(false);
                            new AsyncTask<Void,Void,Void>(){
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progdialog.setMessage(getResources().getString(R.string.loading));
                                    progdialog.show();
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    // The isShowing check avoids dismissing a dialog that is no
                                    // longer shown.
                                    if (progdialog.isShowing())
                                        progdialog.dismiss();
                                }

                                @Override
                                protected Void doInBackground(Void... voids) {
                                    // Raises the priority of the worker thread that runs this
                                    // task.
                                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                                    // Blocks the worker for the whole request; the result reaches
                                    // the user through the dialogs posted inside getdatafromApi.
                                    getdatafromApi(offernamespace ,definitionID,msisdn);

                                    return null;
                                }
                            }.execute();



                            // Runs right after execute returns, so the subscribe action is logged
                            // before the request completes, whatever its result; it reads OfferID
                            // from the cursor kept open since onCreate.
                            Offershelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Interaction", "Subscribe", "Offer",cursor.getString(cursor.getColumnIndexOrThrow("OfferID")).trim());
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    }).setIcon(R.drawable.ic_info_black_24dp).show();
        }

    }
}
