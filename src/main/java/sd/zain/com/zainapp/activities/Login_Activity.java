/*
 * Runs the sign-in screen, where a user requests an SMS code for a phone number, enters as a
 * guest, switches the UI language or opens outside pages. A sign-in click checks for a 9-character
 * number and at least 60 seconds since the time stored under "last_try_date", then calls
 * getDatafromApi on a background AsyncTask with action "GenerateSMSCode". getDatafromApi sends a
 * signed POST, reads a nested "ResponseCode", and posts UI work back to the main thread: on "100"
 * it saves the number, logs the login, stamps the try count and time, and opens
 * LoginVerification_Activity. A top-level "responseCode" of "190" instead shows a dialog leading
 * to the date settings.
 */
package sd.zain.com.zainapp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.globalclasses.LocaleManager;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class Login_Activity extends BaseActivity {

    String msisdn;
    private EditText phonetextview;
    ZainCareDbAdapter helper;
    /**
     * Read side of the default shared preferences; editor writes to the same file, so values
     * written through editor show up here once committed.
     */
    SharedPreferences getData;
    SharedPreferences.Editor editor;
    String currentlang;
    Button resendbtn;
    ZainCare2 zainCare;
    ImageView zainimg,fbimg,ytimg,instimg,gimg,twimg;
    Button guestbtn;
    SharedPreferences  sharedpreferences;
    ImageView langimgview;
    private BroadcastReceiver smsreceiver;

    /**
     * Request code sent with the single permission request built in checkAndRequestPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Stores the language through LocaleManager, then starts this activity again with the intent
     * that launched it, so the restarted screen keeps its original extras.
     */
    private void setNewLocale(AppCompatActivity mContext, String language) {
        LocaleManager.setNewLocale(this, language);
        Intent intent = mContext.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);/** To ensure new language will be applied on all activity and not only the current */
        startActivity(intent);
    }

    private static final int REQUEST_READ_CONTACTS = 0;
    private View mProgressView;
    private LinearLayout mLoginFormView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginlayout);
        // Its boolean result isn't used; onCreate goes on whether or not a permission request is
        // now pending.
        checkAndRequestPermissions();
        zainCare = new ZainCare2(this);
        // getBaseContext() and getApplicationContext() on the next lines both resolve to this
        // app's single default preferences file, so editor and getData share state.
        editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        langimgview=(ImageView) findViewById(R.id.langimgview);
        zainCare = new ZainCare2(this);
        getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final ProgressBar Bar = (ProgressBar) findViewById(R.id.loading);
        final LinearLayout holder =(LinearLayout)findViewById(R.id.logincontainer);
        phonetextview=(EditText)findViewById(R.id.phonetxt);
        signinbtn=(Button)findViewById(R.id.loginbtn);
        guestbtn=(Button)findViewById(R.id.guestbtn);
        // Read once per onCreate; since setNewLocale restarts the activity, a switch is picked up
        // by the fresh onCreate rather than by updating this field.
        currentlang= LocaleManager.getLanguagePref(getBaseContext());
        // The icon shows the language a tap would switch to: "en" shows the Arabic icon, and any
        // other value, "ar" included, shows the English one.
        if(currentlang.equals("en"))
        {
            langimgview.setImageResource(R.drawable.ic_ar);
        }else
        {
            langimgview.setImageResource(R.drawable.ic_en);
        }

        langimgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView image = ( ImageView) view;
                Locale mLocale = Locale.getDefault();    // get the locale
                String LangId = mLocale.toString();            // get the language id
                // currentlang doesn't change between the two checks, so at most one branch runs; a
                // value other than "ar" or "en" makes the tap do nothing.
                if (currentlang.equals("ar")) {
                    setNewLocale(Login_Activity.this, "en");
                    langimgview.setImageResource(R.drawable.ic_en);
                }
                if (currentlang.equals("en")) {
                    setNewLocale(Login_Activity.this, "ar");
                    langimgview.setImageResource(R.drawable.ic_ar);
                }
            }
        });

        signinbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throttle: a new code may be requested only when more than 60 seconds have passed
                // since the last successful request recorded by getDatafromApi.
                if (isValidPhonenumber()) {
                    // The empty default, when no code has been requested yet, can't be parsed, so
                    // that case goes to the ParseException branch and is sent with no wait.
                    String previousDate = getData.getString("last_try_date","");
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    // The current time is formatted and parsed back through the same pattern, so
                    // both dates carry whole seconds and the difference compares like with like.
                    String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
                            Locale.US).format(new Date());
                    Date date1,date2;
                    try {
                         date1 = formatter.parse(previousDate);
                         date2 = formatter.parse(currentDateandTime);
                        // Example: a stored time 45 seconds ago gives 45000 ms, so seconds is 45
                        // and the else branch reports 15 remaining; 90 seconds ago gives 90 and
                        // the request is sent.
                        long difference = date2.getTime() - date1.getTime();
                        long diffMinutes = difference / (60 * 1000) % 60;
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);
                        // Strictly greater: exactly 60 seconds still blocks and reports 0
                        // remaining. A stored time in the future, for instance after the clock was
                        // moved back, gives a negative value and also blocks, reporting more than
                        // 60.
                        if(seconds>60) {
                            // onPreExecute hides the form and both buttons behind the progress
                            // bar; onPostExecute restores them once getDatafromApi returns. The
                            // result toast or navigation is posted separately by getDatafromApi
                            // through runOnUiThread.
                            new AsyncTask<Void, Void, Void>() {
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    Bar.setVisibility(View.VISIBLE);
                                    holder.setVisibility(View.INVISIBLE);
                                    signinbtn.setVisibility(View.INVISIBLE);
                                    guestbtn.setVisibility(View.INVISIBLE);
                                }

                                protected void onPostExecute(Void result) {
                                    super.onPostExecute(result);
                                    Bar.setVisibility(View.INVISIBLE);
                                    holder.setVisibility(View.VISIBLE);
                                    signinbtn.setVisibility(View.VISIBLE);
                                    guestbtn.setVisibility(View.VISIBLE);
                                }

                                @Override
                                protected Void doInBackground(Void... arg0) {
                                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                                    // Manufacturer and model, sent as the Terminal field on the
                                    // non-validation branch of getDatafromApi.
                                    String device_details = Build.MANUFACTURER + " " + Build.MODEL;
                                    String action = "GenerateSMSCode";
                                    // smsCode and notifToken are null because "GenerateSMSCode"
                                    // takes the branch that sends only the Terminal value.
                                    getDatafromApi(action,device_details,phonetextview.getText().toString(),null  ,null  ) ;

                                    return null;
                                }

                            }.execute();
                        }else
                        {
                            // Seconds still to wait before the 60-second gap is reached, inserted
                            // into the localized message.
                            long remaining = 60- seconds;
                            Toast.makeText(getBaseContext(), getString(R.string.trylimitmsg, String.valueOf(remaining)), Toast.LENGTH_LONG).show();
                        }

                    } catch (ParseException e) {
                        // Any last_try_date that fails to parse, including the empty default on
                        // first use, ends up here, and the request is sent without the 60-second
                        // check.
                        e.printStackTrace();
                        // Same task as the throttled path above, so both paths hide and restore
                        // the form the same way.
                        new AsyncTask<Void, Void, Void>() {
                            protected void onPreExecute() {
                                super.onPreExecute();
                                Bar.setVisibility(View.VISIBLE);
                                holder.setVisibility(View.INVISIBLE);
                                signinbtn.setVisibility(View.INVISIBLE);
                                guestbtn.setVisibility(View.INVISIBLE);
                            }

                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                Bar.setVisibility(View.INVISIBLE);
                                holder.setVisibility(View.VISIBLE);
                                signinbtn.setVisibility(View.VISIBLE);
                                guestbtn.setVisibility(View.VISIBLE);
                            }

                            @Override
                            protected Void doInBackground(Void... arg0) {
                                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                                String device_details = Build.MANUFACTURER + " " + Build.MODEL;
                                String action = "GenerateSMSCode";
                                getDatafromApi(action,device_details,phonetextview.getText().toString(),null  ,null  ) ;

                                return null;
                            }

                        }.execute();
                    }
                }
            }
        });
        // Guest entry records only a "Guest" segment and no number, then finishes this screen so
        // Back from HomeActivity doesn't return to sign-in.
        guestbtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = PreferenceManager
                                .getDefaultSharedPreferences(v.getContext()).edit();

                        editor.putString("sim_segment","Guest");
                        editor.commit();
                        Intent registerIntent = new Intent(getBaseContext(), HomeActivity.class);
                        startActivity(registerIntent);
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
        );
        zainimg = (ImageView) findViewById(R.id.zainview);
        gimg=(ImageView) findViewById(R.id.googlelogo);
        instimg=(ImageView) findViewById(R.id.instlogo);
        ytimg=(ImageView) findViewById(R.id.youtubelogo);
        twimg=(ImageView) findViewById(R.id.twitterlogo);
        fbimg=(ImageView) findViewById(R.id.fblogo);
        // Each logo passes one fixed address to zainCare.surf; the handlers differ only in the
        // address.
        zainimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.carrier.example/Arabic/Pages/Home.aspx";
                zainCare.surf(url);
            }
        });
        gimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://plus.google.com/000000000000000000000/posts";
                zainCare.surf(url);
            }
        });
        instimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://instagram.com/examplecarrier";
                zainCare.surf(url);
            }
        });
        ytimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.youtube.com/user/ExampleCarrierTV";
                zainCare.surf(url);
            }
        });
        twimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://twitter.com/ExampleCarrier";
                zainCare.surf(url);
            }
        });
        fbimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.facebook.com/ExampleCarrier";
                zainCare.surf(url);
            }
        });
    }

    /**
     * Assigned in onCreate and reused by both background tasks to hide and show the button.
     */
    Button signinbtn;
    /**
     * The emptiness test trims, but the length test counts the raw text, so leading or trailing
     * spaces count toward the nine characters. Every failing case shows the same toast before
     * returning false.
     */
    public boolean isValidPhonenumber() {
        if (!phonetextview.getText().toString().trim().equals("")) {
            if (phonetextview.getText().length() == 9)
                return true;
        }
        Toast.makeText(getBaseContext(), R.string.invalidphonenumber, Toast.LENGTH_LONG).show();
        return false;
    }
    /**
     * Collects only the permissions not yet granted and asks for them in one request; returns true
     * only when nothing had to be requested.
     */
    private boolean checkAndRequestPermissions() {
        int internetPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int DNDPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NOTIFICATION_POLICY);


        List<String> listPermissionsNeeded = new ArrayList<>();


        if (internetPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        }
        if (DNDPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }
    /**
     * Performs a blocking network call on the calling thread, which is why the sign-in click runs
     * it inside doInBackground. action chooses the request shape: "ValidateCodeGenToken" sends
     * smsCode and notifToken, and any other action sends terminal instead.
     */
    public void getDatafromApi(final String action,String terminal,String msisdn,String smsCode,final  String notifToken){
        // On FROYO or earlier the method does nothing at all: no request, no toast.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            // Lifts StrictMode's thread checks for the calling thread, so network and disk work on
            // it isn't reported or stopped.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                // One timestamp in milliseconds feeds the URL, the signed string and the form
                // values; all three must carry the same value.
                String timestamp = String.valueOf(System.currentTimeMillis());
                if (action.equals("ValidateCodeGenToken")) {
                    String ID = msisdn;
                    // The number is sent twice, as ID and as MSISDN.
                    String URL = "https://api.carrier.example:8243/services/ZCAPIs/AUTHENTICATE?ACTION=" + action + "&ID=" + ID + "&TS=" + timestamp + "&MSISDN=" + ID + "&SMSCode=" + smsCode+ "&NotifToken=" + notifToken;
                    // Passes the URL, an HMAC-SHA256 signature over a string built from ID and TS,
                    // and two comma-separated lists of field names and values that pair up by
                    // position, so their orders must stay in step.
                    JsonApiClass json = new JsonApiClass(getBaseContext(),new URL(URL),
                            zainCare.hmacSha256("ZaincareAPIs/Gateway?ID=" + ID + "&TS=" + timestamp, "HMAC_SECRET_PLACEHOLDER"),"ACTION,TS,ID,MSISDN,SMSCode,NotifToken",action+","+timestamp+","+ID+","+ID+","+smsCode+","+notifToken);
                    // If the reply isn't a JSON object, the constructor throws and the outer catch
                    // shows the connection toast.
                    String jsonResponse = json.getJsonResponsPOST();
                    final JSONObject allmydata = new JSONObject(jsonResponse);
                    try {
                        // Walks returnValue → map → return → map → ResponseCode; any missing level
                        // throws, and the inner catch then looks for a top-level "responseCode".
                        final String code = allmydata.getJSONObject("returnValue").getJSONObject("map").getJSONObject("return").getJSONObject("map").getString("ResponseCode");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only "100" counts as success; any other code shows the
                                // invalid-number toast.
                                if (code.equals("100")) {
                                    editor.putString("msisdn",phonetextview.getText().toString());
                                    editor.commit();
                                    // The log row is written with a helper opened and closed right
                                    // here, so nothing stays open once the Runnable ends.
                                    helper = new ZainCareDbAdapter(getBaseContext());
                                    helper.open();
                                    helper.AddActivities_Log(phonetextview.getText().toString(),"Convergence","Login","Login",getData.getString("app_language", ""));
                                    helper.close();

                                    Intent registerIntent = new Intent(getBaseContext(), LoginVerification_Activity.class);
                                    // The count and the timestamp below are what the next sign-in
                                    // click reads; they are written only on success, so a failed
                                    // request doesn't start the 60-second wait.
                                    editor.putInt("try_count", getData.getInt("try_count",  0)+1);
                                    String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
                                            Locale.US).format(new Date());
                                    editor.putString("last_try_date",  currentDateandTime);
                                    // Committed before navigating, so the next screen reads the
                                    // saved number and time.
                                    editor.commit();
                                    // This screen isn't finished, so Back from verification
                                    // returns to it.
                                    startActivity(registerIntent);
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                } else {

                                    Toast.makeText(getBaseContext(), getResources().getString(R.string.invalidnumber), Toast.LENGTH_LONG).show();

                                }
                            }
                        });
                    }catch (Exception e){
                        // If "responseCode" is also missing, getString throws out of this catch to
                        // the outer one, which shows the connection toast. Codes other than "190"
                        // show nothing.
                        String responseCode = allmydata.getString("responseCode");
                        if(responseCode.equals("190")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // "Adjust" opens the system date settings with request code 0;
                                    // "Cancel" only closes the dialog.
                                    new android.app.AlertDialog.Builder(Login_Activity.this,R.style.AlertDialogCustom)
                                            .setTitle(getResources().getString(R.string.adjust))
                                            .setMessage(R.string.adjustdatetime)
                                            .setPositiveButton(R.string.adjust, new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int whichButton)
                                                {

                                                    Intent i = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                                                    startActivityForResult(i,0);
                                                }})
                                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int whichButton)
                                                {
                                                }
                                            })
                                            .setIcon(R.drawable.ic_info_black_24dp)
                                            .show();
                                }
                            });
                        }
                    }

                } else {
                    // Code-request branch: the same success and error handling as above, but with
                    // the Terminal field instead of SMSCode and NotifToken.
                    String ID = msisdn;
                    String URL = "https://api.carrier.example:8243/services/ZCAPIs/AUTHENTICATE?ACTION=" + action + "&ID=" + ID + "&TS=" + timestamp + "&MSISDN=" + ID + "&Terminal=" + terminal;
                    JsonApiClass json = new JsonApiClass(getBaseContext(),new URL(URL),
                            zainCare.hmacSha256("ZaincareAPIs/Gateway?ID=" + ID + "&TS=" + timestamp, "HMAC_SECRET_PLACEHOLDER"),"ACTION,TS,ID,MSISDN,Terminal",action+","+timestamp+","+ID+","+ID+","+terminal);
                    String jsonResponse = json.getJsonResponsPOST();
                    final JSONObject allmydata = new JSONObject(jsonResponse);
                    try {
                        // Same nested path as the validation branch; a missing level sends control
                        // to the inner catch.
                        final String code = allmydata.getJSONObject("returnValue").getJSONObject("map").getJSONObject("return").getJSONObject("map").getString("ResponseCode");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On "100" this branch stores the number, logs, stamps the try
                                // time and opens verification, the same as the validation branch.
                                if (code.equals("100")) {
                                    editor.putString("msisdn",phonetextview.getText().toString());
                                    editor.commit();
                                    helper = new ZainCareDbAdapter(getBaseContext());
                                    helper.open();
                                    helper.AddActivities_Log(phonetextview.getText().toString(),"Convergence","Login","Login",getData.getString("app_language", ""));
                                    helper.close();

                                    Intent registerIntent = new Intent(getBaseContext(), LoginVerification_Activity.class);
                                    // Read and written through separate objects; getData sees the
                                    // increment only after the commit below.
                                    editor.putInt("try_count", getData.getInt("try_count",  0)+1);
                                    String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
                                            Locale.US).format(new Date());
                                    editor.putString("last_try_date",  currentDateandTime);
                                    editor.commit();
                                    startActivity(registerIntent);
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                } else {

                                    Toast.makeText(getBaseContext(), getResources().getString(R.string.invalidnumber), Toast.LENGTH_LONG).show();

                                }
                            }
                        });
                    }catch (Exception e){
                        // A missing top-level code throws on to the outer catch, whose toast then
                        // covers it.
                        String responseCode = allmydata.getString("responseCode");
                        if(responseCode.equals("190")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same date-settings prompt as the validation branch.
                                    new android.app.AlertDialog.Builder(Login_Activity.this,R.style.AlertDialogCustom)
                                            .setTitle(getResources().getString(R.string.adjust))
                                            .setMessage(R.string.adjustdatetime)
                                            .setPositiveButton(R.string.adjust, new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int whichButton)
                                                {

                                                    Intent i = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                                                    startActivityForResult(i,0);
                                                }})
                                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int whichButton)
                                                {
                                                }
                                            })
                                            .setIcon(R.drawable.ic_info_black_24dp)
                                            .show();
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                // This runs from the background task, so the toast is posted to the UI thread.
                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A fixed English text rather than a string resource, so it doesn't
                            // follow the language switch.
                            Toast.makeText(getBaseContext(), "Your request is faild please check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                } catch (Exception ee) {
                    // Catches a failure while posting the toast so it can't escape the background
                    // task.
                    ee.printStackTrace();
                }
            }
        }
    }
}
