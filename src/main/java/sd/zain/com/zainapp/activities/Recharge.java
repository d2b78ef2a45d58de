package sd.zain.com.zainapp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URL;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class Recharge extends BaseActivity {
    LinearLayout phonenumbercontainer;
    ImageView selectcontactimg;
    RadioButton mysim, otherphone, datacards;
    RadioGroup radioGroup;
    Spinner sp;
    SharedPreferences getData;
    String msisdn, token;
    ZainCare2 zc;
    EditText rechargetxt, phonetxt;
    Button rechargebtn;
    private static final String TAG = BalanceTransfere.class.getSimpleName();
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    private Uri uriContact;
    private String contactID;
    Cursor cursor;
    private ZainCareDbAdapter helper;

    public  String getDataCardtxt(int i) {
        String displayvalue = "";
        try {
            cursor = helper.ExecuteCommand("SELECT _id, MSISDN,ISDEFAULT FROM DataCards Where _id=" + i + " order by ISDEFAULT desc");
            int isdefaultdata = cursor.getInt(cursor.getColumnIndex("ISDEFAULT"));
            displayvalue = cursor.getString(cursor.getColumnIndex("MSISDN"));
        } catch (Exception e) {
        }
        return displayvalue;
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            ArrayList<String> lables = new ArrayList<String>();
            try {
               if (!getDataCardtxt(1).equals("")) lables.add(getDataCardtxt(1));
            } catch (Exception e) {
            }
            try {
                if (!getDataCardtxt(2).equals("")) lables.add(getDataCardtxt(2));
            } catch (Exception e) {
            }
            try {
                if (!getDataCardtxt(3).equals("")) lables.add(getDataCardtxt(3));
            } catch (Exception e) {
            }

            ArrayAdapter<String> dataAdapter;
            // Creating adapter for spinner
            dataAdapter = new ArrayAdapter<String>(this, R.layout.spinneritem, R.id.itemtv, lables);
            sp.setAdapter(dataAdapter);
            cursor = helper.ExecuteCommand("SELECT MSISDN FROM DataCards Where ISDEFAULT=1");
            int pos = dataAdapter.getPosition(String.valueOf(cursor.getInt(0)));
            sp.setSelection(pos);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_layout);
        helper = new ZainCareDbAdapter(getBaseContext());
        helper.open();
        //get data from shared preferences
        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        msisdn = getData.getString("msisdn_pref", "");
        token = getData.getString("token_pref", "");
        ProgressBar bar = (ProgressBar) findViewById(R.id.loading);
        LinearLayout holder = (LinearLayout) findViewById(R.id.holder);
        helper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Recharge", getData.getString("app_language", ""));
        rechargetxt = (EditText) findViewById(R.id.rechargetxt);
        phonetxt = (EditText) findViewById(R.id.phonenumber);
        rechargebtn = (Button) findViewById(R.id.rechargebtn);
        mysim = (RadioButton) findViewById(R.id.ismysim);
        otherphone = (RadioButton) findViewById(R.id.isotherphone);
        datacards = (RadioButton) findViewById(R.id.isdatacard);
        sp = (Spinner) findViewById(R.id.phonenumberspinner);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);

        zc = new ZainCare2(this);
        phonenumbercontainer = (LinearLayout) findViewById(R.id.phonecontainer);
        selectcontactimg = (ImageView) findViewById(R.id.selectcontacimageview);
        try {
            ArrayList<String> lables = new ArrayList<String>();
            try {
                if (!getDataCardtxt(1).equals("")) lables.add(getDataCardtxt(1));
            } catch (Exception e) {
            }
            try {
                if (!getDataCardtxt(2).equals("")) lables.add(getDataCardtxt(2));
            } catch (Exception e) {
            }
            try {
                if (!getDataCardtxt(3).equals("")) lables.add(getDataCardtxt(3));
            } catch (Exception e) {
            }

            ArrayAdapter<String> dataAdapter;
            // Creating adapter for spinner
            dataAdapter = new ArrayAdapter<String>(this, R.layout.spinneritem, R.id.itemtv, lables);
            sp.setAdapter(dataAdapter);
            cursor = helper.ExecuteCommand("SELECT MSISDN FROM DataCards Where ISDEFAULT=1");
            int pos = dataAdapter.getPosition(String.valueOf(cursor.getInt(0)));
            sp.setSelection(pos);
        } catch (Exception e) {

        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.isdatacard) {
                    if (sp.getAdapter().getCount() == 0) {
                        new AlertDialog.Builder(Recharge.this,R.style.AlertDialogCustom)
                                .setTitle(getResources().getString(R.string.recharge))
                                .setMessage(R.string.nofavoritenumbermsg)
                                .setPositiveButton(getResources().getString(R.string.addfavorite), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getBaseContext(), DataCards_Activity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(R.drawable.ic_info_black_24dp).show();
                    } else {
                        sp.setVisibility(View.VISIBLE);
                        phonenumbercontainer.setVisibility(View.GONE);
                    }

                } else if (i == R.id.isotherphone) {
                    sp.setVisibility(View.GONE);
                    phonenumbercontainer.setVisibility(View.VISIBLE);

                } else {
                    sp.setVisibility(View.GONE);
                    phonenumbercontainer.setVisibility(View.GONE);

                }
            }

        });
        selectcontactimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] perm = {Manifest.permission.READ_CONTACTS};
                if (zc.checkandrequestpermissions(perm, Recharge.this)) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
                }
            }
        });
        rechargebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (datacards.isChecked() && sp.getCount() == 0 || otherphone.isChecked() && (phonetxt.getText().toString().equals("") || phonetxt.getText().toString().length() < 9) || mysim.isChecked() && msisdn.equals("")) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.invalidnumber), Toast.LENGTH_LONG).show();
                } else if (rechargetxt.getText().toString().length() != 15) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.invalid_digitslingth), Toast.LENGTH_LONG).show();
                } else {
                    final ProgressDialog progdialog = new ProgressDialog(Recharge.this);
                    progdialog.setCancelable(false);
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            progdialog.setMessage(getResources().getString(R.string.loading));
                            progdialog.show();
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            if (progdialog.isShowing()) {
                                progdialog.dismiss();
                            }
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                            recharge();
                            return null;
                        }
                    }.execute();
                }
            }
        });
    }

    public void recharge() {
        if (datacards.isChecked()) {
            getdatafromApi(msisdn, rechargetxt.getText().toString(), sp.getSelectedItem().toString());
            helper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Interaction", "Recharge", sp.getSelectedItem().toString(), getData.getString("app_language", ""));
        } else if (otherphone.isChecked()) {
            String targetMsisdn = phonetxt.getText().toString().substring(phonetxt.getText().toString().length() - 9);
            getdatafromApi(msisdn, rechargetxt.getText().toString(), targetMsisdn);
            helper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Interaction", "Recharge", targetMsisdn, getData.getString("app_language", ""));
        } else {
            getdatafromApi(msisdn, rechargetxt.getText().toString(), msisdn);
            helper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Interaction", "Recharge", msisdn, getData.getString("app_language", ""));
        }
    }

    public void getdatafromApi(final String subspno, final String digit, final String targetMsisdn) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                String TS = String.valueOf(System.currentTimeMillis());
                JSONObject res;
                try {
                    URL url = new URL("https://apps.example:8243/services/ZCAPIs/POST?ACTION=Refill&ID=" + subspno + "&TS=" + TS + "&MSISDN=" + targetMsisdn + "&&Voucher=" + digit);
                    JsonApiClass api = new JsonApiClass(getBaseContext(), url, hmacSha256("ZaincareAPIs/Gateway?ID=" + token + "&TS=" + TS, "HMAC_KEY_PLACEHOLDER"), "ACTION,TS,ID,MSISDN,Voucher", "Refill," + TS + "," + subspno + "," + targetMsisdn + "," + digit);
                    res = new JSONObject(api.getJsonResponsPOST());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    final JSONObject returns = res.getJSONObject("returnValue").getJSONObject("map").getJSONObject("return").getJSONObject("map");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String message = "";

                                if (returns.getString("Result").equals("0"))
                                    message = getResources().getString(R.string.done);
                                else if (returns.getString("ResponseCode").equals("101"))
                                    message = getResources().getString(R.string.invalidnumber);
                                else if (returns.getString("Result").equals("119"))
                                    message = getResources().getString(R.string.invalid_digitslingth);
                                else if (returns.getString("Result").equals("108"))
                                    message = getResources().getString(R.string.cardisused);
                                else message = getResources().getString(R.string.invalid_digitslingth);

                                new AlertDialog.Builder(Recharge.this,R.style.AlertDialogCustom)
                                        .setTitle(getResources().getString(R.string.recharge))
                                        .setMessage(message)
                                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .setIcon(R.drawable.ic_info_black_24dp).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new AlertDialog.Builder(Recharge.this,R.style.AlertDialogCustom)
                                        .setTitle(getResources().getString(R.string.recharge))
                                        .setMessage(getResources().getString(R.string.invalidnumber))
                                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .setIcon(R.drawable.ic_info_black_24dp).show();
                            }

                        }
                    });
                } catch (Exception f) {
                    try {
                        if (res.getString("responseMessage").equals("UnAuthorized"))
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getBaseContext(), getResources().getString(R.string.unauthorizedmsg), Toast.LENGTH_LONG).show();
                                }
                            });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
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

    public String hmacSha256(String msg, String keyString) throws DecoderException, java.lang.Exception {
        byte[] keyBytes = keyString.getBytes("UTF-8");
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA256");
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        sha256_HMAC.init(signingKey);
        byte[] macBytes = sha256_HMAC.doFinal(msg.getBytes("UTF-8"));
        return new String((Base64.encodeBase64(macBytes)), "UTF-8");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_PICK_CONTACTS: {
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "Response: " + data.toString());
                    uriContact = data.getData();
                    retrieveContactNumber();

                }
            }
            break;
        }
    }

    private void retrieveContactNumber() {

        String contactNumber = null;

        ContentResolver cr = getContentResolver();
        // getting contacts ID
        Cursor cursorID = cr.query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);
        if (cursorID.moveToFirst()) {
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }
        cursorID.close();
        Log.d(TAG, "Contact ID: " + contactID);
        // Using the contact ID now we will get contact phone number
        Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,

                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = "
                        + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE //Mobile number information only
                ,
                new String[]{contactID},
                null);
        if (phoneCursor.moveToFirst()) {
            contactNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        phoneCursor.close();

        phonetxt.setText(zc.Crop_MSISDN_local(contactNumber));

        Log.d(TAG, "Contact Phone Number: " + contactNumber);
    }
}
