package sd.zain.com.zainapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

/**
 * Screen where the user changes their PIN; the request runs off the UI thread and the server's
 * reply is shown in a dialog.
 */
public class ChangePin_Activity extends BaseActivity  {
    EditText newpintxt,confirmnewpintxt,currnetpintxt;
    ZainCareDbAdapter helper;
    String msisdn;
    String token;
    SharedPreferences getData;
    ZainCare2 zc;
    Button changepinbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepin_layout);

        currnetpintxt= (EditText) findViewById(R.id.oldpintxt);
        newpintxt= (EditText) findViewById(R.id.newpintxt);
        confirmnewpintxt= (EditText) findViewById(R.id.confirmnewpintxt);
        getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        msisdn=getData.getString("msisdn_pref","");
        token=getData.getString("token_pref","");
        helper = new ZainCareDbAdapter(getBaseContext());
        helper.open();
        helper.AddActivities_Log(getData.getString("msisdn_pref",""),"Convergence","View","Call Me",getData.getString("app_language",""));

        changepinbtn= (Button) findViewById(R.id.changepinbtn);
        zc=new ZainCare2(ChangePin_Activity.this);

        changepinbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only client-side check is that the new PIN and its confirmation match
                // exactly; empty fields pass if both are empty.
                if (newpintxt.getText().toString().equals(confirmnewpintxt.getText().toString())) {
                    final ProgressDialog progdialog = new ProgressDialog(ChangePin_Activity.this);
                    progdialog.setCancelable(false);
                    // The request runs in an AsyncTask so the network call stays off the UI
                    // thread; the dialog is non-cancelable until onPostExecute dismisses it.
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
                        protected Void doInBackground(Void... arg0) {
                            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                            // The field texts are read on the background thread, after the dialog
                            // is already showing.
                            getdatafromApi(msisdn, currnetpintxt.getText().toString(), newpintxt.getText().toString(), confirmnewpintxt.getText().toString());
                            return null;
                        }
                    }.execute();
                    // This log entry is written as soon as the task is queued, before any server
                    // reply, so it records the attempt, not the outcome.
                    helper.AddActivities_Log(getData.getString("msisdn_pref",""), "Interaction", "Change Pin","Change Pin",getData.getString("app_language",""));

                }

                else {
                    Toast.makeText(getBaseContext(),getResources().getString(R.string.confirmpinisnotvalid),Toast.LENGTH_LONG).show();
                }
            }
        });


    }
    // sends the change PIN request and shows the server response
    public void getdatafromApi(String msisdn,String currentpin,String newpin,String confirmpin) {
        // Below this API level the method does nothing at all, so the user sees no dialog and no
        // toast.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                String strJSONReturn;
                JSONObject jObj;
                // The same millisecond timestamp goes into the URL, the signed string and the
                // posted values, so all three must use this one variable.
                String getTS=String.valueOf(System.currentTimeMillis());
                URL url = new URL("https://apps.operator.example:8243/services/ZCAPIs/POST?ACTION=ChangePIN&ID="+URLEncoder.encode(msisdn, "UTF-8")+"&TS="+getTS+"&MSISDN="+URLEncoder.encode(msisdn, "UTF-8"));
               // The signed string uses the stored token as ID, while the URL and posted values
               // use the msisdn. The value list must stay in the same order as the comma-separated
               // name list: ACTION, TS, ID, MSISDN, OldPIN, NewPIN.
               JsonApiClass jClass = new JsonApiClass(getBaseContext(), url,zc.hmacSha256("ZaincareAPIs/Gateway?ID="+token+"&TS="+getTS, "HMAC_SECRET_PLACEHOLDER"),"ACTION,TS,ID,MSISDN,OldPIN,NewPIN","ChangePIN"+","+getTS+","+msisdn+","+msisdn+","+currentpin+","+newpin);
                strJSONReturn = jClass.getJsonResponsPOST();
                jObj = new JSONObject(strJSONReturn);


                try {
                    // A successful reply nests the message as
                    // returnValue.map.return.map.ResponseMessage; a missing level throws and drops
                    // to the catch below.
                    final String ServerResponseMsg = jObj.getJSONObject("returnValue").getJSONObject("map").getJSONObject("return").getJSONObject("map").getString("ResponseMessage");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(ChangePin_Activity.this,R.style.AlertDialogCustom)
                                    .setTitle(getResources().getString(R.string.changepin))
                                    .setMessage(ServerResponseMsg)
                                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(R.drawable.ic_info_black_24dp)
                                    .show();

                        }
                    });

                }
                catch (Exception ex)
                {
                    // When the nested path is missing, the reply is read as a flat error with
                    // responseMessage. Only "UnAuthorized" gets a dialog; any other value is
                    // silent. A missing key throws into the outer catch, which shows "Failed".
                    String ServerResponseMsg=jObj.getString("responseMessage");
                  if(ServerResponseMsg.equals("UnAuthorized")) {
                      runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              new AlertDialog.Builder(ChangePin_Activity.this, R.style.AlertDialogCustom)
                                      .setTitle(getResources().getString(R.string.changepin))
                                      .setMessage(getResources().getString(R.string.unauthorizedmsg))
                                      .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                          public void onClick(DialogInterface dialog, int which) {
                                          }
                                      })
                                      .setIcon(R.drawable.ic_info_black_24dp)
                                      .show();
                          }
                      });
                  }

                }

            } catch (Exception e) {

                // called from a background thread, so the toast is posted to the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), "Failed", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
            }
        }



    }

}
