/*
 * Runs a balance transfer from the user's stored number to another number. The target is either a
 * saved data-card number picked in a spinner or a number typed or picked from contacts. onCreate
 * reads the user's number and token from default shared preferences. It fills the spinner from the
 * DataCards table through getDataCardtxt, and onResume rebuilds the spinner the same way. It also
 * wires a radio group that swaps the spinner and phone field. The transfer button validates input
 * and asks for confirmation, then runs getdatafromApi on an AsyncTask worker, which posts a signed
 * request and shows the reply in a dialog on the UI thread.
 */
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class BalanceTransfere extends BaseActivity {
    /**
     * Default shared preferences, read for the user's number, token, and app language used in
     * every activity-log entry.
     */
    SharedPreferences getData;
    /**
     * Both are read once in onCreate; msisdn is sent as the sender, and token only feeds the HMAC
     * input, never the URL.
     */
    String msisdn, token;
    Spinner sp;
    RadioGroup radioGroup;
    RadioButton otherphone, datacards;
    ImageView selectcontactimg, img;
    EditText phonetxt, amounttxt, pin;
    Button transferebtn;
    private String contactID;
    private Uri uriContact;
    /**
     * Shared by getDataCardtxt and the default-row queries, so each query replaces the previous
     * cursor held here.
     */
    Cursor cursor;
    private static final String TAG = BalanceTransfere.class.getSimpleName();
    /**
     * Matched in onActivityResult; both contact-picker launches use this same code.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    private ZainCareDbAdapter helper;
    /**
     * Built once in onCreate and reused for every confirmation; its message and both buttons are
     * set again on each valid click.
     */
    AlertDialog alertDialog;
    ZainCare2 zc ;

    public String getDataCardtxt(int id) {

        try {
            // Reads only the row whose _id equals id, so id is a table key, not a
            // spinner index. Any failure, including an empty cursor, returns "" instead of
            // throwing.
            cursor = helper.ExecuteCommand("SELECT _id, MSISDN,ISDEFAULT FROM DataCards Where _id=" + id + " order by ISDEFAULT desc");
            // The value is discarded; a failed read here jumps to the catch, so the method returns
            // "" instead of a number.
            cursor.getInt(2);
            // The number is read by column name, so it does not depend on MSISDN being the second
            // column.
            return cursor.getString(cursor.getColumnIndex("MSISDN"));
        } catch (Exception ex) {
            return "";
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Rebuilding here means numbers added in DataCards_Activity, reached from the
            // no-favorites dialog, appear when the user returns. On first start this runs right
            // after the identical fill in onCreate.
            ArrayList<String> arrayList = new ArrayList<String>();
            try {
                // Only rows with _id 1, 2 and 3 are tried, each queried twice (check, then add);
                // if rows 1 and 3 exist the list is [number of row 1, number of row 3], in _id
                // order.
                if (!getDataCardtxt(1).equals("")) {
                    arrayList.add(getDataCardtxt(1));
                }
            } catch (Exception ex) {
            }
            try {
                if (!getDataCardtxt(2).equals("")) {
                    arrayList.add(getDataCardtxt(2));
                }
            } catch (Exception ex) {
            }
            try {
                if (!getDataCardtxt(3).equals("")) {
                    arrayList.add(getDataCardtxt(3));
                }
            } catch (Exception ex) {
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinneritem, R.id.itemtv, arrayList);
            sp.setAdapter(adapter);
            cursor = helper.ExecuteCommand("SELECT MSISDN FROM DataCards Where ISDEFAULT=1");
            // Column 0 is the MSISDN read as an int, so the match below compares its decimal text,
            // e.g. 912345678 becomes "912345678", against the spinner strings; getPosition returns
            // -1 when nothing matches.
            int id = cursor.getInt(0);
            int defultposition = adapter.getPosition(String.valueOf(id));
            sp.setSelection(defultposition);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_transfere);

        // The helper must be open and pointed at DataCards before any getDataCardtxt call;
        // onResume relies on this and on sp being set here.
        helper = new ZainCareDbAdapter(this);
        helper.open();
        helper.SetTableName("DataCards");
        getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        msisdn = getData.getString("msisdn_pref", "");
        token = getData.getString("token_pref", "");
        // Records that this screen was viewed, keyed by the user's number and language.
        helper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Balance Transfere", getData.getString("app_language", ""));

        sp = (Spinner) findViewById(R.id.phonenumberspinner);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        otherphone = (RadioButton) findViewById(R.id.isotherphone);
        datacards = (RadioButton) findViewById(R.id.isdatacard);
        selectcontactimg = (ImageView) findViewById(R.id.selectcontacimageview);
        phonetxt = (EditText) findViewById(R.id.phonenumber);
        amounttxt = (EditText) findViewById(R.id.amounttxt);
        pin = (EditText) findViewById(R.id.pinttxt);
        transferebtn = (Button) findViewById(R.id.transferebtn);
        final LinearLayout phonecontainer = (LinearLayout) findViewById(R.id.phonecontainer);
        final LinearLayout datacardcontainer = (LinearLayout) findViewById(R.id.datacardcontainer);


        // Switches which input is visible; the transfer button later decides the target from which
        // radio is checked, not from visibility.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.isdatacard) {
                    // With no saved cards the containers are not switched, so the data-card radio
                    // stays checked while the phone field is shown, and the transfer button then
                    // rejects the empty spinner.
                    if (sp.getAdapter().getCount() == 0) {
                        new AlertDialog.Builder(BalanceTransfere.this, R.style.AlertDialogCustom)
                                .setTitle(getResources().getString(R.string.recharge))
                                .setMessage(R.string.nofavoritenumbermsg)
                                .setPositiveButton(getResources().getString(R.string.addfavorite), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the card list; onResume refills the spinner when
                                        // the user comes back.
                                        Intent intent = new Intent(getBaseContext(), DataCards_Activity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Do nothing
                                    }
                                })
                                .setIcon(R.drawable.ic_info_black_24dp)
                                .show();
                    } else {
                        datacardcontainer.setVisibility(View.VISIBLE);
                        phonecontainer.setVisibility(View.GONE);
                    }
                } else {
                    datacardcontainer.setVisibility(View.GONE);
                    phonecontainer.setVisibility(View.VISIBLE);

                }
            }
        });

        // Same fill as onResume: up to three numbers by _id, then selection of the default row;
        // failures are swallowed.
        try {
            ArrayList<String> arrayList = new ArrayList<String>();
            try {
                if (!getDataCardtxt(1).equals("")) {
                    arrayList.add(getDataCardtxt(1));
                }
            } catch (Exception ex) {
            }
            try {
                if (!getDataCardtxt(2).equals("")) {
                    arrayList.add(getDataCardtxt(2));
                }
            } catch (Exception ex) {
            }
            try {
                if (!getDataCardtxt(3).equals("")) {
                    arrayList.add(getDataCardtxt(3));
                }
            } catch (Exception ex) {
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinneritem, R.id.itemtv, arrayList);
            sp.setAdapter(adapter);
            cursor = helper.ExecuteCommand("SELECT MSISDN FROM DataCards Where ISDEFAULT=1");
            int id = cursor.getInt(0);
            int defultposition = adapter.getPosition(String.valueOf(id));
            sp.setSelection(defultposition);
        } catch (Exception ex) {
        }

        zc = new ZainCare2(getBaseContext());
        final Intent contact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

        alertDialog = new AlertDialog.Builder(BalanceTransfere.this, R.style.AlertDialogCustom).create();

        transferebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // && binds tighter than ||, so this reads (data card chosen and spinner empty) or
                // (other phone chosen and number empty or length outside 9–10). For example
                // "912345678" (9) and "0912345678" (10) pass, "12345678" (8) fails. With neither
                // radio checked, the number check passes.
                if (datacards.isChecked() && sp.getCount() == 0 || otherphone.isChecked() && (phonetxt.getText().toString().equals("") || phonetxt.getText().toString().length() > 10 || phonetxt.getText().toString().length() < 9))

                {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.invalidnumber), Toast.LENGTH_LONG).show();
                } else if (amounttxt.getText().toString().equals("")) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.invalidamount), Toast.LENGTH_LONG).show();
                } else if (pin.getText().toString().equals("")) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.invalid_pin), Toast.LENGTH_LONG).show();
                } else {
                    // Used only for the confirmation text; the yes handler reads the target again
                    // when it runs.
                    final String MSISDN2 = datacards.isChecked() ? sp.getSelectedItem().toString() : phonetxt.getText().toString();
                    alertDialog.setTitle(getResources().getString(R.string.transfere));
                    alertDialog.setMessage(getResources().getString(R.string.balancemsgpart1) + " " + amounttxt.getText() + getResources().getString(R.string.balancemsgpart2) + " " + MSISDN2);
                    // The "yes" label sits on the negative button slot and "no" on the positive
                    // slot, so the negative slot is the one that starts the transfer.
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Not cancelable, so the user cannot dismiss it until onPostExecute,
                            // after getdatafromApi returns.
                            final ProgressDialog progdialog = new ProgressDialog(BalanceTransfere.this);
                            progdialog.setCancelable(false);
                            // Re-read at tap time, so it reflects the spinner or text as they are
                            // when the user confirms.
                            final String MSISDN2 = datacards.isChecked() ? sp.getSelectedItem().toString() : phonetxt.getText().toString();
                            // onPreExecute shows the progress dialog on the UI thread,
                            // doInBackground does the network call on a worker, and onPostExecute
                            // dismisses the dialog on the UI thread.
                            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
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
                                protected Void doInBackground(Void... voids) {
                                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                                    // The number is sent as typed, as Recharge sends its target.
                                    getdatafromApi(msisdn, MSISDN2, pin.getText().toString(), amounttxt.getText().toString());
                                    return null;
                                }
                            };
                            asyncTask.execute();
                            // Logged as soon as the task starts, before any reply, with the amount
                            // as the detail; a failed transfer is logged the same way.
                            helper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Interaction", "Me2U", amounttxt.getText().toString(), getData.getString("app_language", ""));


                        }
                    });


                    // The "no" button only closes the dialog.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });

                    alertDialog.show();
                }
            }

        });


        // The picker starts only when checkandrequestpermissions returns true for READ_CONTACTS;
        // otherwise nothing starts and the user must tap again.
        selectcontactimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] permissionsRequired = new String[]{Manifest.permission.READ_CONTACTS};
                if (zc.checkandrequestpermissions(permissionsRequired, BalanceTransfere.this)) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);

                }

            }
        });


    }

    /**
     * Starts the same picker with the same request code, without the permission check the image
     * listener performs.
     */
    public void onClickSelectContact(View btnSelectContact) {

        // using native contacts selection
        // Intent.ACTION_PICK = Pick an item from the data, returning what was selected.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // check whether the result is ok
        if (resultCode == RESULT_OK) {
            switch (reqCode) {
                case REQUEST_CODE_PICK_CONTACTS:
                    Log.d(TAG, "Response: " + data.toString());
                    // Kept in a field because retrieveContactNumber reads it instead of taking a
                    // parameter.
                    uriContact = data.getData();
                    retrieveContactNumber();
                    break;
            }


        }
    }

    /**
     * Looks up the picked contact, and if it has a phone number, queries phone rows by its _id. It
     * puts that number, passed through Crop_MSISDN_local, into phonetxt. When several contact rows
     * come back, the last one with a number wins.
     */
    private void retrieveContactNumber() {

        ContentResolver contentResol = getBaseContext().getContentResolver();
        Cursor cursor = contentResol.query(uriContact, null, null, null, null);

        if (cursor.moveToFirst()) {
            ArrayList<String> contacts = new ArrayList<String>();
            do {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String hasPhone =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER is stored as text, so it is parsed; a contact without a number
                // is skipped and phonetxt keeps its old text.
                if (Integer.parseInt(hasPhone) > 0) {
                    // You know it has a number so now query it like this
                    Cursor phones = contentResol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    // Stays "" when the contact has no phone row, and that empty string is what
                    // reaches Crop_MSISDN_local.
                    String phoneNumber = "";
                    // Only the first number of the contact is used
                    if (phones.moveToNext()) {
                        phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        contacts.add(phoneNumber);
                    }
                    phonetxt.setText(zc.Crop_MSISDN_local(phoneNumber));
                    phones.close();
                }
            } while (cursor.moveToNext());
        }

    }

    /**
     * Runs on the AsyncTask worker thread and performs the blocking POST there. Every result is
     * reported to the user through runOnUiThread, since dialogs and toasts must be shown on the UI
     * thread.
     */
    public void getdatafromApi(String Msisdn, String msisdn2, String pin, String amount) {

        // On API level 8 or below nothing happens: no request is sent and no message is shown.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            // permitAll lifts StrictMode limits for the calling thread, here the worker thread, so
            // the network call is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // A toast needs the UI thread's Looper, so the failure toasts below are posted there.
            final Runnable failed = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(), "Failed", Toast.LENGTH_LONG).show();
                }
            };
            try {
                // One timestamp is shared by the URL, the HMAC input and the value list, so all
                // three carry the same TS.
                String TS = String.valueOf(System.currentTimeMillis());
                // The request is signed with an HMAC over the token and timestamp
                JsonApiClass jsonref = new JsonApiClass(getBaseContext(), new URL("https://apps.mobile-api.example:8243/services/ZCAPIs/POST?ACTION=ME2U&ID=" + Msisdn + "&TS=" + TS + "&MSISDN=" + Msisdn + "&&MSISDN2=" + msisdn2 + "&PIN=" + pin + "&AMOUNT=" + amount),
                        zc.hmacSha256("ZaincareAPIs/Gateway?ID=" + token + "&TS=" + TS, "HMAC_SECRET_PLACEHOLDER")
                        , "ACTION,TS,ID,MSISDN,MSISDN2,PIN,AMOUNT", "ME2U," + TS + "," + Msisdn + "," + Msisdn + "," + msisdn2 + "," + pin + "," + amount);
                String myresult = jsonref.getJsonResponsPOST();
                // A body that is not JSON throws here and lands in the outer catch, which shows
                // "Failed".
                final JSONObject jsonObject = new JSONObject(myresult);
                String ServerResponseMsg = null;
                String ResponseMsg;
                try {

                    // The server text sits under returnValue.map.return.map.ResponseMessage; if
                    // any level is missing this throws into the inner catch before the top-level
                    // code is read.
                    ServerResponseMsg = jsonObject.getJSONObject("returnValue").getJSONObject("map").getJSONObject("return").getJSONObject("map").getString("ResponseMessage");
                    // The top-level responseMessage is read separately, as a status code distinct
                    // from the nested text.
                    ResponseMsg = jsonObject.getString("responseMessage");
                    final String finalServerResponseMsg = ServerResponseMsg;
                    final String finalResponseMsg = ResponseMsg;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the top-level code is "192" the unauthorized text is shown
                            // instead of the server's message.
                            if (finalResponseMsg.equals("192")) {
                                new AlertDialog.Builder(BalanceTransfere.this, R.style.AlertDialogCustom)
                                        .setTitle(getResources().getString(R.string.balancetransfere))
                                        .setMessage(getResources().getString(R.string.unauthorizedmsg))
                                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                //Do nothing, but dismiss the dialog
                                            }
                                        })
                                        .setIcon(R.drawable.ic_info_black_24dp)
                                        .show();
                            } else {
                                new AlertDialog.Builder(BalanceTransfere.this, R.style.AlertDialogCustom)
                                        .setTitle(getResources().getString(R.string.transfere))
                                        .setMessage(finalServerResponseMsg)
                                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                //Do nothing, but dismiss the dialog
                                            }
                                        })
                                        .setIcon(R.drawable.ic_info_black_24dp)
                                        .show();
                            }
                        }
                    });

                } catch (Exception e) {
                    // Reached when the nested message path is missing. Only an "UnAuthorized"
                    // top-level message produces a dialog; any other value shows nothing beyond
                    // the progress dialog closing.
                    try {
                        if (jsonObject.getString("responseMessage").equals("UnAuthorized"))
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    new AlertDialog.Builder(BalanceTransfere.this, R.style.AlertDialogCustom)
                                            .setTitle(getResources().getString(R.string.balancetransfere))
                                            .setMessage(getResources().getString(R.string.unauthorizedmsg))
                                            .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //Do nothing, but dismiss the dialog
                                                }
                                            })
                                            .setIcon(R.drawable.ic_info_black_24dp)
                                            .show();
                                }
                            });
                    } catch (Exception ex) {
                        // Reached when the top-level responseMessage is also missing; the user
                        // sees the "Failed" toast.
                        try {
                            runOnUiThread(failed);
                            ex.printStackTrace();
                        } catch (Exception exx) {
                            runOnUiThread(failed);
                            exx.printStackTrace();
                            return;

                        }
                    }
                }


            } catch (Exception e) {
                // Covers URL building, the POST and JSON parsing; each such failure shows the
                // "Failed" toast.
                try {
                    runOnUiThread(failed);
                    e.printStackTrace();
                } catch (Exception exx) {
                    runOnUiThread(failed);
                    exx.printStackTrace();
                }
            }
        }
    }

}
