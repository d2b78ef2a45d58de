/*
 * Runs the second step of a phone-number login: the user types a 5-character SMS code, verify
 * sends it with the stored msisdn and the OneSignal id to an AUTHENTICATE endpoint, and on
 * response code 100 the returned token is saved, the profile is fetched into default shared
 * preferences, and SyncData_Activity starts in a cleared task. Resend asks the same endpoint for a
 * new code, at most once per 60 seconds, using the last_try_date preference. Network calls run in
 * AsyncTask.doInBackground, and results reach the UI through runOnUiThread or onPostExecute. Each
 * JsonApiClass request carries a Base64 HMAC-SHA256 over an ID and a millisecond timestamp.
 */
package sd.zain.com.zainapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.onesignal.OneSignal;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.globalclasses.SmsListener;
import sd.zain.com.zainapp.globalclasses.SmsReceiver;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

/**
 * The public verify and resend methods block on network calls, so the click handlers call them
 * from AsyncTask.doInBackground rather than from the UI thread.
 */
public class LoginVerification_Activity extends BaseActivity {

    private static final int REQUEST_READ_CONTACTS = 0;

    // UI references.
    private EditText verificationtxt;

    Button verifybtn, resendbtn;
    ImageView zainimg, gimg, instimg, ytimg, twimg, fbimg;
    ZainCareDbAdapter helper;
    /**
     * notificationtoken is filled by the OneSignal callback in onCreate and stays null until that
     * callback has run with a registration id.
     */
    String msisdn, notificationtoken;
    /**
     * getData and editor both refer to the default shared preferences; getData reads, and editor
     * collects writes that take effect only at commit.
     */
    SharedPreferences getData;
    SharedPreferences sharedpreferences;
    ZainCare2 zc;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_layout);
        //Init global parmaeters
        zc = new ZainCare2(this);
        //Init SharedPref
        getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One editor is kept for the activity's life and shared by the resend handler and verify;
        // each caller commits its own puts, and commit writes synchronously.
        editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();

        //Get Data From SharedPref
        msisdn = getData.getString("msisdn", "");

        // The handler may run after onCreate returns; it stores the user id, not the registration
        // id, and only when a registration id is present.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId);

                if (registrationId != null) {
                    notificationtoken = userId;

                }

            }
        });

        // Set up the login form.

        verificationtxt = findViewById(R.id.verificationtxt);

        verifybtn = findViewById(R.id.verifybtn);
        resendbtn = findViewById(R.id.resendbtn);

        final ProgressBar Bar = findViewById(R.id.loading);
        final LinearLayout holder = findViewById(R.id.logincontainer);

        helper = new ZainCareDbAdapter(LoginVerification_Activity.this);
        // open is called once here, before any click can reach helper.AddActivities_Log inside
        // verify.
        helper.open();

        // The listener only logs and toasts the received text; it does not fill verificationtxt.
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                Log.d("Text",messageText);

                Toast.makeText(LoginVerification_Activity.this,"Message: "+messageText,Toast.LENGTH_LONG).show();

            }
        });


        verifybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bar.setVisibility(View.VISIBLE);
                // The form is hidden while verify runs; onPostExecute shows it and both buttons
                // again whatever the outcome, while toasts and navigation come from verify itself.
                holder.setVisibility(View.INVISIBLE);

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        Bar.setVisibility(View.INVISIBLE);
                        holder.setVisibility(View.VISIBLE);
                        verifybtn.setVisibility(View.VISIBLE);
                        resendbtn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                        verify();
                        return null;
                    }
                }.execute();
            }
        });


        resendbtn.setOnClickListener(new
                                             View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     // Throttles resend to one request per minute.
                                                     // Example: stored time 10:00:00 and now 10:00:45
                                                     // give 45 seconds, so the toast reports 15 more
                                                     // seconds; at 10:01:30 it is 90 seconds and a new
                                                     // code is requested. If no date was stored, parsing
                                                     // the empty string throws ParseException and the
                                                     // catch below only prints it.
                                                     String lastTryDate = getData.getString("last_try_date", "");
                                                     SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                     String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
                                                     Date d1 = null;

                                                     try {
                                                         d1 = formatter.parse(lastTryDate);
                                                         Date d2 = formatter.parse(currentDate);
                                                         //in milliseconds
                                                         long diff = d2.getTime() - d1.getTime();
                                                         long diffMinutes = diff / (60 * 1000) % 60;
                                                         // The whole difference is converted to seconds, so
                                                         // gaps longer than an hour still count as more than
                                                         // 60.
                                                         long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                                                         // The test is strict: exactly 60 seconds after the
                                                         // last try still takes the else branch and the toast
                                                         // reports 0.
                                                         if (seconds > 60) {
                                                             Bar.setVisibility(View.VISIBLE);
                                                             holder.setVisibility(View.INVISIBLE);

                                                             new AsyncTask<Void, Void, Void>() {
                                                                 @Override
                                                                 protected void onPreExecute() {
                                                                     super.onPreExecute();
                                                                 }

                                                                 @Override
                                                                 protected void onPostExecute(Void result) {
                                                                     super.onPostExecute(result);
                                                                     Bar.setVisibility(View.INVISIBLE);
                                                                     holder.setVisibility(View.VISIBLE);
                                                                 }

                                                                 @Override
                                                                 protected Void doInBackground(Void... voids) {
                                                                     Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                                                                     resend();
                                                                     return null;
                                                                 }
                                                             }.execute();

                                                             // The counter and timestamp are written right after
                                                             // the task starts, not after it succeeds, so a
                                                             // failed request still opens a new 60-second window.
                                                             editor.putInt("try_count", getData.getInt("try_count", 0) + 1);
                                                             editor.putString("last_try_date", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date()));
                                                             editor.commit();

                                                             // Counts down 60 seconds in 1-second ticks, showing
                                                             // whole seconds left (59400 ms shows "59"); the
                                                             // button stays disabled until onFinish restores its
                                                             // label.
                                                             new CountDownTimer(60000, 1000) {
                                                                 public void onTick(long millisUntilFinished) {
                                                                     resendbtn.setText("" + millisUntilFinished / 1000);
                                                                     resendbtn.setEnabled(false);
                                                                 }

                                                                 public void onFinish() {
                                                                     resendbtn.setText(getResources().getString(R.string.resend));
                                                                     resendbtn.setEnabled(true);
                                                                 }
                                                             }.start();
                                                         } else {
                                                             // The remaining wait, 60 minus the elapsed seconds,
                                                             // is passed as the argument of the trylimitmsg
                                                             // string.
                                                             Toast.makeText(getBaseContext(), getString(R.string.trylimitmsg, String.valueOf(60 - seconds)), Toast.LENGTH_LONG).show();
                                                         }
                                                     } catch (ParseException e) {
                                                         e.printStackTrace();
                                                     }
                                                 }
                                             }

        );

        //Footer Button

        zainimg = findViewById(R.id.zainview);
        gimg = findViewById(R.id.googlelogo);
        instimg = findViewById(R.id.instlogo);
        ytimg = findViewById(R.id.youtubelogo);
        twimg = findViewById(R.id.twitterlogo);
        fbimg = findViewById(R.id.fblogo);

        zainimg.setOnClickListener(new
                                           View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   //Open the operator's website
                                                   zc.surf("http://www.carrier.example/Arabic/Pages/Home.aspx");
                                               }
                                           }

        );


        gimg.setOnClickListener(new
                                        View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                zc.surf("https://plus.google.com/000000000000000000000/posts");

                                            }
                                        }

        );
        instimg.setOnClickListener(new
                                           View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   zc.surf("http://instagram.com/examplecarrier");
                                               }
                                           }

        );
        ytimg.setOnClickListener(new
                                         View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 zc.surf("https://www.youtube.com/user/ExampleCarrierTV");
                                             }
                                         }

        );
        twimg.setOnClickListener(new
                                         View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 zc.surf("https://twitter.com/ExampleCarrier");
                                             }
                                         }

        );
        fbimg.setOnClickListener(new
                                         View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 zc.surf("https://www.facebook.com/ExampleCarrier");
                                             }
                                         }

        );

    }

    /**
     * Sends GenerateSMSCode with a terminal string built as "manufacturer model"; the returned
     * object is discarded, so the user only sees the failure toast that getDatafromApi posts
     * itself.
     */
    public void resend() {

        getDatafromApi("GenerateSMSCode", Build.MANUFACTURER + " " + Build.MODEL, msisdn, null, null);

    }

    /**
     * Runs on a background thread with three outcomes: the review-number shortcut, a server check
     * when the code has 5 characters, or an invalid-code toast with no network call.
     */
    public void verify() {
        final String strManufacturer = Build.MANUFACTURER;
        String terminal = strManufacturer + " " + Build.MODEL;


        // A review number skips the code check only when a setting names it; none does by default.
        if (msisdn.equals(getData.getString("review_msisdn", ""))) {
            // CLEAR_TOP on the new intent plus finishAffinity on this activity keeps the back
            // button from returning to the login screens.
            Intent backtologin = new Intent(getBaseContext(), SyncData_Activity.class);
            backtologin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            // Redirects
            startActivity(backtologin);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } else if (verificationtxt.getText().toString().length() == 5) {
            // getDatafromApi returns null on any failure after posting its own toast, so a null
            // here leads to a second, invalid-code toast below.
            final JSONObject req = getDatafromApi("ValidateCodeGenToken", terminal, msisdn, verificationtxt.getText().toString(), notificationtoken);
            // The profile is fetched here, on the background thread, before the UI thread goes on.
            if (req != null && req.optString("ResponseCode").equals("100")) {
                // The token from Result is passed as value and is signed in place of msisdn in the
                // profile request's HMAC.
                getprofiledatafromApi(msisdn, req.optString("Result"));
            }

            // Response handling: 100 saves the token, logs, and navigates; 150 shows the
            // invalid-or-expired message; any other code shows nothing; a missing ResponseCode or
            // Result key throws JSONException and opens the dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (req == null) {
                            Toast.makeText(getBaseContext(), R.string.invalidcode, Toast.LENGTH_LONG).show();
                            return;
                        } else if (req.getString("ResponseCode").equals("100")) {
                            String token = req.getString("Result");
                            editor.putString("token_pref", token);
                            // The token is committed before navigation so that the next activity
                            // can read token_pref.
                            editor.commit();

                            helper.AddActivities_Log(msisdn, "Convergence", "Login", "Login Verification", "Login Verification");

                            Intent backtologin = new Intent(getBaseContext(), SyncData_Activity.class);
                            backtologin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // finishAffinity finishes this activity and those below it with the
                            // same affinity before the new activity starts.
                            finishAffinity();
                            // Redirects
                            startActivity(backtologin);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else if (req.getString("ResponseCode").equals("150")) {
                            Toast.makeText(getBaseContext(), R.string.invalidorexpiredcode, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // The dialog's only button has an empty handler, so pressing it just
                        // closes the dialog.
                        AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(LoginVerification_Activity.this, R.style.AlertDialogCustom)
                                .setTitle("")
                                .setMessage(getString(R.string.invalidcode))
                                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                                .setIcon(R.drawable.ic_info_black_24dp);
                        Alertbuilder.show();

                    }


                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(), R.string.invalidcode, Toast.LENGTH_LONG).show();
                }
            });

        }

    }

    /**
     * Builds the AUTHENTICATE request for either action, posts it through JsonApiClass, and
     * returns the inner map of the response, or null on any failure.
     */
    public JSONObject getDatafromApi(String action, String terminal, String msisdn, String smsCode, String notifToken) {

        try{
            // From API level 9 up the thread policy permits all operations; on API 8 or lower the
            // method returns null without a request.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            } else {
                return null;
            }
            URL url;
            JsonApiClass jsonClass;

            // TS is milliseconds since the epoch; the same string goes into the URL, the field
            // list, and the signed text, so all three match.
            String TS = String.valueOf(System.currentTimeMillis());
            // ValidateCodeGenToken sends SMSCode and NotifToken; every other action, such as
            // GenerateSMSCode, sends Terminal. The field names and values are comma lists matched
            // by position, six names to six values here and five to five below.
            if (action.equals("ValidateCodeGenToken")) {
                url = new URL("https://apps.carrier.example:8243/services/ZCAPIs/AUTHENTICATE?ACTION=" + action + "&ID=" + msisdn + "&TS=" + TS + "&MSISDN=" + msisdn + "&SMSCode=" + smsCode + "&NotifToken=" + notifToken);
                // The signed text covers only ID and TS, so a caller signs
                // "ZaincareAPIs/Gateway?ID=" plus msisdn plus "&TS=" plus TS whatever the action.
                jsonClass = new JsonApiClass(getBaseContext(), url, hmacSha256("ZaincareAPIs/Gateway?ID=" + msisdn + "&TS=" + TS, "HMAC_SECRET_PLACEHOLDER"), "ACTION,TS,ID,MSISDN,SMSCode,NotifToken", action + "," + TS + "," + msisdn + "," + msisdn + "," + smsCode + "," + notifToken);
            } else {
                url = new URL("https://apps.carrier.example:8243/services/ZCAPIs/AUTHENTICATE?ACTION=" + action + "&ID=" + msisdn + "&TS=" + TS + "&MSISDN=" + msisdn + "&Terminal=" + terminal);
                jsonClass = new JsonApiClass(getBaseContext(), url, hmacSha256("ZaincareAPIs/Gateway?ID=" + msisdn + "&TS=" + TS, "HMAC_SECRET_PLACEHOLDER"), "ACTION,TS,ID,MSISDN,Terminal", action + "," + TS + "," + msisdn + "," + msisdn + "," + terminal);
            }


            String response = jsonClass.getJsonResponsPOST();
            JSONObject jObj = new JSONObject(response);

            // The result sits four levels deep at returnValue.map.return.map; if any level is
            // missing, JSONException leads to the catch and null.
            JSONObject jObjResponse = jObj.getJSONObject("returnValue").getJSONObject("map").getJSONObject("return").getJSONObject("map");
            return jObjResponse;
        } catch (Exception e) {
            try {
                // This runs on a background thread, so the toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), "Your request is faild please check your internet or Send SMS", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();

            } catch (Exception ee) {
                ee.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Returns the Base64 text of an HMAC-SHA256 over the UTF-8 bytes of value, keyed by the UTF-8
     * bytes of key. The 32-byte digest always becomes 44 characters, one of them a padding "=".
     */
    public String hmacSha256(String value, String key)
            throws DecoderException,
            Exception {
        String type = "HmacSHA256";
        byte[] bytes = key.getBytes("UTF-8");
        SecretKeySpec secret = new SecretKeySpec(bytes, type);
        Mac mac = Mac.getInstance(type);
        mac.init(secret);
        bytes = mac.doFinal(value.getBytes("UTF-8"));
        return new String(Base64.encodeBase64(bytes), "UTF-8");
    }

    /**
     * Returns the named value as a string, or "" when the key is absent, the value cannot be read
     * as a string, or jsonObject is null, since every exception is swallowed.
     */
    public String checkjsonobject(JSONObject jsonObject, String objname) {
        String Result = "";
        try {
            Result = jsonObject.getString(objname);
        } catch (Exception ex) {

        }
        return Result;
    }

    /**
     * Fetches the GetProfile data for msisdn and copies its fields into default shared
     * preferences; value is the session token and is used only in the signature.
     */
    public void getprofiledatafromApi(String msisdn, String value) {
        URL url;
        String response;
        // On API level 8 or lower nothing is fetched and no preference changes.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                String TS = String.valueOf(System.currentTimeMillis());
                try {
                    url = new URL("https://apps.carrier.example:8243/services/ZCAPIs/POST?ACTION=GetProfile&ID=" + msisdn + "&TS=" + TS + "&MSISDN=" + msisdn);
                    // The signed text uses value rather than msisdn as its ID, while the URL and
                    // field list still carry msisdn.
                    JsonApiClass jsonClass = new JsonApiClass(getBaseContext(), url, hmacSha256("ZaincareAPIs/Gateway?ID=" + value + "&TS=" + TS, "HMAC_SECRET_PLACEHOLDER"), "ACTION,TS,ID,MSISDN", "GetProfile," + TS + "," + msisdn + "," + msisdn);
                    response = jsonClass.getJsonResponsPOST();
                    JSONObject jObj = new JSONObject(response);
                    JSONObject jObjResponse = jObj.getJSONObject("returnValue").getJSONObject("map").getJSONObject("return").getJSONObject("map");

                    // A separate editor is used here, and commit comes only after every put, so
                    // any exception before commit leaves all stored profile values unchanged.
                    SharedPreferences.Editor profileEditor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();

                    // A missing field is stored as "" through checkjsonobject instead of failing
                    // the whole profile.
                    profileEditor.putString("msisdn_pref", checkjsonobject(jObjResponse, "msisdn"));
                    profileEditor.putString("sim_segment", checkjsonobject(jObjResponse, "segment"));
                    // The same segment value is written to two keys, sim_segment and
                    // display_segment.
                    profileEditor.putString("display_segment", checkjsonobject(jObjResponse, "segment"));
                    profileEditor.putString("subscribedquota_pref", checkjsonobject(jObjResponse, "subscribedQuota"));
                    profileEditor.putString("remainingquota_pref", checkjsonobject(jObjResponse, "remainingQuota"));
                    profileEditor.putString("balance_pref", checkjsonobject(jObjResponse, "balance"));
                    profileEditor.putString("serviceClassName_pref", checkjsonobject(jObjResponse, "serviceClassName"));
                    profileEditor.putString("UnbilledAmount_pref", checkjsonobject(jObjResponse, "UnbilledAmount"));
                    profileEditor.putString("dueAmount_pref", checkjsonobject(jObjResponse, "dueAmount"));
                    try {
                        // invoiceDate arrives as "yyyy-MM-dd'T'HH:mm:ss" and is stored as "dd MMM
                        // yy" with English month names; if it is missing or unparseable,
                        // invoiceDate_pref is not written and keeps any earlier value.
                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat output = new SimpleDateFormat("dd MMM yy", Locale.ENGLISH);
                        profileEditor.putString("invoiceDate_pref", output.format(input.parse(checkjsonobject(jObjResponse, "invoiceDate"))));
                    } catch (Exception ex) {
                    }
                    profileEditor.putString("puk_pref", checkjsonobject(jObjResponse, "PUK"));
                    // The six values are joined in order with commas, so the string always has
                    // five commas; with only faf1 present it is that number followed by ",,,,,".
                    profileEditor.putString("faf_pref", checkjsonobject(jObjResponse, "faf1") + "," + checkjsonobject(jObjResponse, "faf2") + "," + checkjsonobject(jObjResponse, "faf3") + "," + checkjsonobject(jObjResponse, "faf4") + "," + checkjsonobject(jObjResponse, "faf5") + "," + checkjsonobject(jObjResponse, "faf6"));
                    profileEditor.putString("simserial_pref", checkjsonobject(jObjResponse, "simSerial"));
                    profileEditor.commit();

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
