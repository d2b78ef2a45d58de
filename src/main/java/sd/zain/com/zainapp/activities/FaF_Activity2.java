/*
 * Shows six FAF numbers from the separate faf1_pref to faf6_pref preferences in fixed text views,
 * and lets the first slot's add icon send a FafAdd request. A single AlertDialog is created in
 * onCreate and reused, with each tap on add1 replacing its title, input view and buttons before
 * showing it. getDatafromApi builds the same signed POST as the list screen but only shows the
 * returned Result as a toast and stores nothing. The six text views therefore keep their values
 * until the activity is created again.
 */
package sd.zain.com.zainapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;

import org.json.JSONObject;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class FaF_Activity2 extends BaseActivity {

    SharedPreferences getData;
    String msisdn,token;
    ZainCare2 zc ;

    /**
     * Filled once in onCreate from faf1_pref through faf6_pref, and nothing in this class writes
     * those keys.
     */
    TextView faf1,faf2,faf3,faf4,faf5,faf6;
    /**
     * Only add1 is looked up and given a listener.
     */
    ImageView add1,add2,add3,add4,add5,add6;



    /**
     * A single dialog instance, reused for every tap on add1.
     */
    AlertDialog alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fnf_layout);
        getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        msisdn = getData.getString("msisdn_pref", "");
        token = getData.getString("token_pref", "");
        ZainCareDbAdapter zainCareDbAdapter = new ZainCareDbAdapter(this);
        zainCareDbAdapter.open();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Logs one View entry for the FAF screen each time the activity is created.
        zainCareDbAdapter.AddActivities_Log(prefs.getString("msisdn_pref", ""),
                "Convergence",
                "View",
                "FAF",
                prefs.getString("app_language", ""));
        zc =new ZainCare2(getBaseContext());
        faf1 = (TextView)findViewById(R.id.fnf1);
        faf2 = (TextView)findViewById(R.id.fnf2);
        faf3 = (TextView)findViewById(R.id.fnf3);
        faf4 = (TextView)findViewById(R.id.fnf4);
        faf5 = (TextView)findViewById(R.id.fnf5);
        faf6 = (TextView)findViewById(R.id.fnf6);

        // A missing key shows as empty text.
        faf1.setText(prefs.getString("faf1_pref", ""));
        faf2.setText(prefs.getString("faf2_pref", ""));
        faf3.setText(prefs.getString("faf3_pref", ""));
        faf4.setText(prefs.getString("faf4_pref", ""));
        faf5.setText(prefs.getString("faf5_pref", ""));
        faf6.setText(prefs.getString("faf6_pref", ""));

        alert =new AlertDialog.Builder(this).create();
        add1 =(ImageView)findViewById(R.id.add1);
        add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.setTitle(getResources().getString(R.string.addfaftitle));
                // A fresh EditText is made on each tap, and setView swaps it into the reused
                // dialog.
                final EditText input = new EditText(getBaseContext());
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setRawInputType(Configuration.KEYBOARD_12KEY);
                alert.setView(input);

                // Calling setButton on the same dialog replaces the listener set by the previous
                // tap, so each positive press reads the current EditText.
                alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.addfaf), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request goes over the network, so it runs off the UI thread.
                        final String member = input.getText().toString();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // member is sent exactly as typed, with no length check or
                                // leading-zero removal, while NEWMEMBER and OLDMEMBER become the
                                // text null.
                                getDatafromApi("FafAdd", msisdn, member, null, null);
                            }
                        }).start();
                    }
                });
                // The negative button only closes the dialog.
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // The window background is set again on every tap before the dialog is shown.
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#026872")));

                //Then show the dialog
                alert.show();
            }
        });
    }



    /**
     * Sends one FAF action and reports the server's Result as a long toast. It runs on the plain
     * thread started from the add dialog.
     */
    public void getDatafromApi(String ZAincare_Function,String MSISDN,String MEMBER,String NEWMEMBER,String OLDMEMBER) {

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
             StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
             StrictMode.setThreadPolicy(policy);

            try {


                // The same timestamp is used in the URL, the value list and the hmacSha256 input.
                String Timestamp = String.valueOf(System.currentTimeMillis());
                try {


                    JsonApiClass json = new JsonApiClass(
                            getBaseContext(),

                            new URL("https://api.operator.example:8243/services/ZCAPIs/POST?ACTION=Faf&ID=" + MSISDN + "&TS=" + Timestamp + "&MSISDN=" + MSISDN + "&Function=" + ZAincare_Function + "&MEMBER="+MEMBER+"&NEWMEMBER="+NEWMEMBER+"&OLDMEMBER="+OLDMEMBER+""),

                            zc.hmacSha256("ServiceAPIs/Gateway?ID=" + token + "&TS=" + Timestamp,"HMAC_SECRET_PLACEHOLDER"),


                            "ACTION,TS,ID,MSISDN,Function,MEMBER,NEWMEMBER,OLDMEMBER",


                            "Faf," + Timestamp + "," + MSISDN + "," + MSISDN + ","+ZAincare_Function+","+MEMBER+","+NEWMEMBER+","+OLDMEMBER+""
                    );

                    String resultString = json.getJsonResponsPOST();

                    JSONObject jsonMainNode = new JSONObject(resultString);

                    // Unwraps returnValue.map.return.map. A missing level or Result key throws
                    // into the failure toast below, because this version has no responseMessage
                    // check.
                    jsonMainNode = jsonMainNode.getJSONObject("returnValue").getJSONObject("map").getJSONObject("return").getJSONObject("map");

                    final String msg = jsonMainNode.getString("Result");


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    });

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), "Your request is faild please check your internet or Send SMS", Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }
            }catch(
                    Exception e)

            {
                e.printStackTrace();
            }
        }
    }
}
