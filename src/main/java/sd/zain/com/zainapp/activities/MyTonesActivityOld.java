/*
 * Fetches the subscriber's tone subscriptions from the Tones API and shows each tone's code, name
 * and expiry date. onCreate logs the visit, shows the loading view and starts a worker thread that
 * calls getDatafromApi. The result is kept in the recs field and parsed on the UI thread. The
 * response may hold an array under myArrayList, whose tone names are looked up locally through
 * getToneName, or a single map whose names come straight from the response. getDatafromApi signs
 * each request with hmacSha256 over the stored token and the same timestamp that is sent in the
 * URL.
 */
package sd.zain.com.zainapp.activities;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;

import java.net.URL;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.AnalyticsApplication;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

/**
 * Screen that lists up to five subscribed tones for the stored number; the list is fetched on a
 * worker thread started in onCreate and shown on the UI thread.
 */
public class MyTonesActivityOld extends BaseActivity  {
    TextView tonecode1, tonename1, toneexpdate1;
    TextView tonecode2, tonename2, toneexpdate2;
    TextView tonecode3, tonename3, toneexpdate3;
    TextView tonecode4, tonename4, toneexpdate4;
    TextView tonecode5, tonename5, toneexpdate5;
    /**
     * Default shared preferences; msisdn_pref, token_pref and app_language are read from here.
     */
    SharedPreferences getData;
    String msisdn;
    ZainCareDbAdapter myTonesHelper;
    /**
     * Written by the worker thread and read by the UI runnable posted right after it is set; null
     * when the request or the response parsing failed.
     */
    JSONObject recs;

    /**
     * Goes into the signed message in getDatafromApi, not into the request URL.
     */
    String token;
    static Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytones_layout);
        // Opened here and left open so getToneName can query the La7ina table while the response
        // is parsed.
        myTonesHelper = new ZainCareDbAdapter(getBaseContext());
        myTonesHelper.open();

        getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        tonecode1 = (TextView) findViewById(R.id.tonecode);
        tonename1 = (TextView) findViewById(R.id.tonename);
        toneexpdate1 = (TextView) findViewById(R.id.toneexpdate);

        // An empty string when no number is stored, which is still sent with the 249 prefix.
        msisdn = getData.getString("msisdn_pref", "");
        token = getData.getString("token_pref", "");
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Logs the screen visit with the stored number and language before any network work
        // starts.
        myTonesHelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "My Tones", "My Tones", getData.getString("app_language", ""));

        // The list stays hidden behind the loading view until a response has been parsed.
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        findViewById(R.id.maincontainer).setVisibility(View.INVISIBLE);
        // The network call runs on a worker thread and the rows are filled on the UI thread; a null
        // result reaches the outer catch and the loading view stays visible.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the HTTP call returns; the field is set before
                // the parsing runnable is posted, so that runnable reads the new value.
                recs = getDatafromApi("MyTones", msisdn, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            try {
                                // Throws JSONException when myArrayList is missing or is not an
                                // array, which moves control to the single-object branch below.
                                JSONArray myjsonArray = recs.getJSONArray("myArrayList");


                                for (int i = 0; i < myjsonArray.length(); i++) {
                                    // Each element has its own try, so a bad element is logged and
                                    // the remaining elements are still processed.
                                    try {
                                        JSONObject jsonObject = myjsonArray.getJSONObject(i);
                                        // This local recs shadows the field; inside the loop it is
                                        // one element's map, not the whole toneList.
                                        JSONObject recs = jsonObject.getJSONObject("map");


                                        String TonName;
                                        // Tone names come from the local La7ina table in the app language, not
                                        // from the API response.
                                        if ("en".equals(Locale.getDefault().getLanguage())) {
                                            TonName = getToneName(recs.getString("ToneID"), "en");
                                        } else {
                                            TonName = getToneName(recs.getString("ToneID"), "ar");
                                        }
                                        // The index selects the row: 0 fills the first row and 4
                                        // the fifth; entries at index 5 or later match no branch
                                        // and are not shown.
                                        if (i == 0) {
                                            tonecode1.setText(recs.getString("ToneID"));
                                            tonename1.setText(TonName);
                                            toneexpdate1.setText(recs.getString("ExpDate"));

                                        }
                                        if (i == 1) {
                                            tonecode2.setText(recs.getString("ToneID"));
                                            tonename2.setText(TonName);
                                            toneexpdate2.setText(recs.getString("ExpDate"));

                                        }
                                        if (i == 2) {
                                            tonecode3.setText(recs.getString("ToneID"));
                                            tonename3.setText(TonName);
                                            toneexpdate3.setText(recs.getString("ExpDate"));

                                        }
                                        if (i == 3) {
                                            tonecode4.setText(recs.getString("ToneID"));
                                            tonename4.setText(TonName);
                                            toneexpdate4.setText(recs.getString("ExpDate"));

                                        }
                                        if (i == 4) {
                                            tonecode5.setText(recs.getString("ToneID"));
                                            tonename5.setText(TonName);
                                            toneexpdate5.setText(recs.getString("ExpDate"));

                                        }
                                    } catch (Exception E) {
                                        E.printStackTrace();
                                    }
                                }

                                // The container is revealed after the array path and after the single-object
                                // fallback.
                                findViewById(R.id.loading).setVisibility(View.INVISIBLE);
                                findViewById(R.id.maincontainer).setVisibility(View.VISIBLE);


                            } catch (JSONException e) {

                                // Reads the tone fields straight from toneList's own map when it
                                // holds no myArrayList array.
                                try {

                                    JSONObject recs_obj = recs.getJSONObject("map");
                                    String TonName;
                                    // Unlike the array branch, the name comes from EngName or
                                    // ArName in the response and not from the La7ina table.
                                    if ("en".equals(Locale.getDefault().getLanguage())) {
                                        TonName = recs_obj.getString("EngName");
                                    } else {
                                        TonName = recs_obj.getString("ArName");
                                    }
                                    tonecode1.setText(recs_obj.getString("ToneID"));
                                    tonename1.setText(TonName);
                                    toneexpdate1.setText(recs_obj.getString("ExpDate"));
                                    // If any field is missing here, the catch below runs first and
                                    // the loading view stays shown.
                                    findViewById(R.id.loading).setVisibility(View.INVISIBLE);
                                    findViewById(R.id.maincontainer).setVisibility(View.VISIBLE);
                                } catch (JSONException E) {
                                    E.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();


    }

    /**
     * val is the ToneID from the response; returns whatever the adapter's getString gives for the
     * one-column query.
     */
    public String getToneName(String val, String language) {
        String sql;
        // escape quotes so the code cannot break out of the SQL literal
        String code = val == null ? null : val.replace("'", "''");

        // Only the exact value "en" selects Tone_En; any other language, including an empty one,
        // reads the Arabic Tone column.
        if ("en".equals(language)) {
            sql = "Select Tone_En from La7ina where Code='" + code + "'";
        } else {
            sql = "Select Tone from La7ina where Code='" + code + "'";

        }

        return myTonesHelper.getString(sql);
    }

    /**
     * Returns the toneList object, or null when the SDK check fails, the request throws or the
     * nested path is absent. functoin becomes the Function parameter and msisdn_number is sent
     * with a 249 prefix.
     */
    public JSONObject getDatafromApi(String functoin, String msisdn_number, String serial) {

        JSONObject resposnsdata = null;
        String resultjson = "";
        // permitAll lets the blocking HTTP call run on whatever thread calls this; onCreate calls it
        // from a worker thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {

                // One timestamp is shared by the URL, the signed message and the value list, so
                // all of them carry the same TS.
                String timestamp = String.valueOf(System.currentTimeMillis());

                try {
                    // The URL query and the two comma-separated strings carry the same fields;
                    // names and values are paired by position, so TS pairs with the timestamp and
                    // Function with functoin.
                    resultjson = new JsonApiClass(getBaseContext(), new URL("https://api.provider.example:8243/services/ZCAPIs/POST?ACTION=Tones&ID=249" + msisdn_number + "&TS=" + timestamp + "&MSISDN=249" + msisdn_number + "&Function=" + functoin),
                            hmacSha256("ZaincareAPIs/Gateway?ID=" + token + "&TS=" + timestamp, "HMAC_SECRET_PLACEHOLDER"), "ACTION,TS,ID,MSISDN,Function",
                            "Tones," + timestamp + ",249" + msisdn_number + ",249" + msisdn_number + "," + functoin).getJsonResponsPOST();
                    JSONObject responseObject = new JSONObject(resultjson);
                    try {
                        // Walks returnValue, map, return, map, SubscTones, map, toneList; any
                        // missing level throws and leads to the responseMessage check.
                        resposnsdata = responseObject.getJSONObject("returnValue").getJSONObject("map").getJSONObject("return").getJSONObject("map").getJSONObject("SubscTones").getJSONObject("map").getJSONObject("toneList");
                        return resposnsdata;

                    } catch (final Exception e) {


                        try {

                            // Reached only when the tone path is absent; an UnAuthorized message
                            // shows a toast on the UI thread, and the method still returns null.
                            String responseMessage = responseObject.getString("responseMessage");
                            if (responseMessage.equals("UnAuthorized")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getBaseContext(), getResources().getString(R.string.unauthorizedmsg), Toast.LENGTH_LONG).show();
                                    }
                                });


                            }
                        } catch (final Exception messageError) {
                            try {
                                messageError.printStackTrace();
                            } catch (final Exception printError) {
                                printError.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e) {


                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null on every failure path, and also on SDK versions at or below FROYO, where no request
        // is made.
        return resposnsdata;
    }

    /**
     * The first argument is the message and the second the HMAC key; returns the Base64 text of the
     * 32-byte digest.
     */
    public String hmacSha256(String value, String key) throws DecoderException, Exception {
        // The key and the message are both encoded as UTF-8 before hashing, so non-ASCII text
        // gives the same bytes on every device.
        byte[] keyByte = key.getBytes("UTF-8");
        final SecretKeySpec secret_key = new SecretKeySpec(keyByte, "HmacSHA256");
        final Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(secret_key);
        byte[] digest = mac.doFinal(value.getBytes("UTF-8"));
        // Base64 of the 32-byte digest is 44 characters: 32 bytes fill 11 groups of three with one
        // byte short, so the text ends in one equals sign.
        byte[] base64bytes = Base64.encodeBase64(digest);
        return new String(base64bytes, "UTF-8");
    }
}
