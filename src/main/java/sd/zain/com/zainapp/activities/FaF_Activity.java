/*
 * Shows the stored FAF numbers as a list and lets the user add or replace them through a signed
 * POST request. The list comes from the comma-separated faf_pref preference. getDatafromApi sends
 * FafAdd or FafReplace from an AsyncTask's doInBackground and writes the six numbers from the
 * reply back into faf_pref. After the user confirms the reply dialog, the activity restarts so
 * displayListView rebuilds from the new value. A number can be typed or taken from a picked
 * contact through onActivityResult and retrieveContactNumber. All dialogs share the alert, input
 * and pd fields.
 */
package sd.zain.com.zainapp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.cursoradapter.widget.CursorAdapter;

import com.twotoasters.jazzylistview.JazzyListView;

import java.net.URL;

import org.json.JSONObject;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class FaF_Activity extends BaseActivity {


    Button addfafbtn;
    CardView faftable;
    TextView faf1,faf2,faf3,faf4,faf5,faf6;
    ImageView add1,add2,add3,add4,add5,add6;
    JazzyListView listView;
    /**
     * Static, so every instance of this activity shares the adapter set by the latest
     * displayListView call.
     */
    private static MyCursorAdapter dataAdapter;
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    AlertDialog.Builder alert;
    EditText input;
    ProgressDialog pd;
    SharedPreferences.Editor editor;
    /**
     * Read once in onCreate from msisdn_pref and token_pref. msisdn is sent as both ID and MSISDN,
     * and token appears only in the string passed to hmacSha256.
     */
    String msisdn,token;
    SharedPreferences getData;
    ZainCareDbAdapter helper;
    ZainCare2 zc ;
    /**
     * Set by the first query in retrieveContactNumber and used as the argument of the second. If
     * the picked contact yields no row, it keeps its earlier value.
     */
    private String contactID;     // contacts unique ID
    private Uri uriContact;              // contact URI

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fnf_layout2);
        getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        pd = new ProgressDialog(this);
        msisdn = getData.getString("msisdn_pref", "");
        token = getData.getString("token_pref", "");
        listView = (JazzyListView) findViewById(R.id.listView1);
        addfafbtn = (Button) findViewById(R.id.addfafbtn);
        faftable = (CardView) findViewById(R.id.faftable);
        helper = new ZainCareDbAdapter(FaF_Activity.this);
        helper.open();
        // Records one View entry each time onCreate runs, including the restart after a successful
        // request.
        helper.AddActivities_Log(getData.getString("msisdn_pref", ""),
                "Convergence",
                "View",
                "FAF",
                getData.getString("app_language", ""));
        zc =new ZainCare2(getBaseContext());

        // Built before the add button's listener is attached, and it may hide addfafbtn when six
        // numbers are stored.
        displayListView();
        addfafbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click makes a new builder and EditText and keeps them in the alert and
                // input fields, which the positive button reads later. The edit dialogs in the
                // adapter overwrite these same fields.
                alert = new AlertDialog.Builder(FaF_Activity.this, R.style.AlertDialogCustom);
                alert.setTitle(getResources().getString(R.string.addfaftitle));
                input = new EditText(getBaseContext());
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setRawInputType(Configuration.KEYBOARD_12KEY);
                input.setTextColor(getResources().getColor(R.color.primarycolor));
                input.setHint(getResources().getString(R.string.phone));
                alert.setView(input);

                alert.setPositiveButton(getResources().getString(R.string.addfaf), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The same check as the edit dialogs: an empty or over-long number is not sent.
                        if (input.getText().toString().equals("") || input.getText().toString().length() < 8 || input.getText().toString().length() > 10) {
                            Toast.makeText(FaF_Activity.this, getResources().getString(R.string.invalidnumber), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                pd.setMessage(getResources().getString(R.string.loading));
                                pd.setTitle(getResources().getString(R.string.addfnf));
                                pd.show();

                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                pd.dismiss();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                                // Long.parseLong drops leading zeros, so a typed 0912345678 is
                                // sent as 912345678. The null NEWMEMBER and OLDMEMBER are
                                // concatenated into the request as the text null.
                                getDatafromApi("FafAdd", msisdn, String.valueOf(Long.parseLong(input.getText().toString())), null, null);

                                return null;
                            }
                        }.execute();
                    }
                });
                alert.setNeutralButton(getResources().getString(R.string.selectfromcontacts), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Opens the system contact picker only when checkandrequestpermissions
                        // returns true. The chosen contact comes back through onActivityResult
                        // with REQUEST_CODE_PICK_CONTACTS.
                        if (zc.checkandrequestpermissions(new String[]{Manifest.permission.READ_CONTACTS}, FaF_Activity.this)) {
                            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
                        }
                    }
                });




                alert.show();
            }


        });

    }



    private void displayListView() {

        MatrixCursor hc = new MatrixCursor(new String[] { "_id", "FAF_NUMBER" });
        // String.split drops trailing empty strings but keeps inner ones. For example, 111,222,,,,
        // gives two rows, 111,,333 gives three rows with an empty middle row, and an empty or
        // missing preference gives one row with an empty number.
        String[] fafNumbers = getData.getString("faf_pref","").split(",");
        for (int ia = 0; fafNumbers.length > 0 && ia < fafNumbers.length; ia++) {
            try {
                // _id holds the 1-based slot number shown in the row's slotnumber view, and
                // CursorAdapter requires a column with that name.
                hc.addRow(new Object[] { String.valueOf(ia + 1) , fafNumbers[ia] });
            } catch (Exception e) {
            }

        }

        // Six matches the faf1 to faf6 slots that the server reply fills, so the add button
        // disappears once the split yields six rows.
        if (hc.getCount() == 6) {
            addfafbtn.setVisibility(View.GONE);
        }


        try {
            // If building or setting the adapter throws, the card holding the list is made
            // invisible instead.
            dataAdapter = new MyCursorAdapter(getBaseContext(), hc, 0);
            listView.setAdapter(dataAdapter);

        } catch (Exception e) {
            faftable.setVisibility(View.INVISIBLE);

        }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id)
                    {
                        // Every row tap shows a fixed toast and opens OfferDescription_Activity
                        // without passing the tapped number.
                        Toast.makeText(getBaseContext(), "On Item Click is Called", Toast.LENGTH_SHORT).show();
                        Intent myIntent =  new Intent(getBaseContext(), OfferDescription_Activity.class);
                        startActivity(myIntent);

                    }
                });


    }


    /**
     * Sends one FAF action for MSISDN and handles the reply, blocking the calling worker thread
     * until the response arrives. MEMBER is the number to add, while NEWMEMBER and OLDMEMBER form
     * the replacement pair. A null argument is concatenated as the text null, and an empty one as
     * nothing.
     */
    public void getDatafromApi(String ZAincare_Function,String MSISDN,String MEMBER,String NEWMEMBER,String OLDMEMBER) {

        // The request and all its handling run only on API levels above 8. On older levels the
        // call returns without doing anything.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // A toast needs the UI thread's Looper, so the failure toasts below are posted there.
            final Runnable failed = new Runnable() {
                public void run() {
                    Toast.makeText(getBaseContext(), "Your request is faild please check your internet or Send SMS", Toast.LENGTH_LONG).show();
                }
            };

            try {


                // One millisecond timestamp goes into the URL, the value list and the hmacSha256
                // input, so all three carry the same TS.
                String Timestamp = String.valueOf(System.currentTimeMillis());
                try {


                    // The field-name list and the value list are comma-joined in the same order,
                    // ACTION through OLDMEMBER, and the URL query repeats the same values. Adding
                    // a field means extending all three in step.
                    JsonApiClass json = new JsonApiClass(
                            getBaseContext(),

                            new URL("https://api.operator.example:8243/services/ZCAPIs/POST?ACTION=Faf&ID=" + MSISDN + "&TS=" + Timestamp + "&MSISDN=" + MSISDN + "&Function=" + ZAincare_Function + "&MEMBER="+MEMBER+"&NEWMEMBER="+NEWMEMBER+"&OLDMEMBER="+OLDMEMBER+""),

                            zc.hmacSha256("ServiceAPIs/Gateway?ID=" + token + "&TS=" + Timestamp,"HMAC_SECRET_PLACEHOLDER"),


                            "ACTION,TS,ID,MSISDN,Function,MEMBER,NEWMEMBER,OLDMEMBER",


                            "Faf," + Timestamp + "," + MSISDN + "," + MSISDN + ","+ZAincare_Function+","+MEMBER+","+NEWMEMBER+","+OLDMEMBER+""
                    );

                    String resultString = json.getJsonResponsPOST();

                    final JSONObject jsonMainNode = new JSONObject(resultString);

                    try {

                        // A successful reply nests the data as returnValue.map.return.map. If any
                        // level is missing, or the Result or faf1 to faf6 keys are absent, a
                        // JSONException jumps to the catch that looks for responseMessage.
                        JSONObject returnMap = jsonMainNode.getJSONObject("returnValue").getJSONObject("map").getJSONObject("return").getJSONObject("map");

                        final String msg = returnMap.getString("Result");
                        // Joined in slot order with commas, the format displayListView splits. For
                        // example, faf1 111 and faf2 222 with the other slots empty are stored as
                        // 111,222 followed by four commas.
                        String getFAF = returnMap.getString("faf1") + "," + returnMap.getString("faf2") + "," + returnMap.getString("faf3") + ","+returnMap.getString("faf4") +"," +returnMap.getString("faf5")+ ","+returnMap.getString("faf6");

                        editor.putString("faf_pref",getFAF);
                        // commit writes synchronously on this worker thread, so the new value is
                        // saved before the result dialog is posted.
                        editor.commit();
                        runOnUiThread(
                                new Runnable() {
                                    public void run() {
                                        try {
                                            // The dialog is not cancelable, so OK is the only way
                                            // to close it, and OK restarts the activity.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(FaF_Activity.this);
                                            builder.setTitle(getResources().getString(R.string.faf));
                                            builder.setMessage(msg)
                                                    .setCancelable(false)
                                                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {
                                                            // Finishing and relaunching with
                                                            // FLAG_ACTIVITY_CLEAR_TOP runs onCreate again, which
                                                            // rereads faf_pref and rebuilds the list. The fade
                                                            // animations replace the default transition.
                                                            final Intent intent = new Intent(getBaseContext(), FaF_Activity.class);
                                                           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            finish();
                                                            startActivity(intent);
                                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);



                                                        }
                                                    })
                                                    .setIcon(R.drawable.ic_info_black_24dp)
                                                    .show();
                                        } catch (Exception ignored) {
                                        }

                                    }
                                });


                    } catch (Exception e) {
                        try {
                            // Reached when the success path fails. A responseMessage of
                            // UnAuthorized shows the unauthorized toast, and any other value shows
                            // nothing. A missing key throws into the generic failure toast below.
                            String responseMessage = jsonMainNode.getString("responseMessage");
                            if (responseMessage.equals("UnAuthorized")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(FaF_Activity.this.getBaseContext(), getResources().getString(R.string.unauthorizedmsg), Toast.LENGTH_LONG).show();

                                    }
                                });

                            }
                        } catch (Exception e1) {
                            runOnUiThread(failed);
                            e1.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    // Catches a malformed URL, a failed POST or a reply that is not JSON, and
                    // shows the generic failure toast.
                    runOnUiThread(failed);
                    e.printStackTrace();
                }
            }catch(
                    Exception e)

            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK and is ignored.
        if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK) {

            // get the contact uri
            uriContact = data.getData();

            // query contacts data for use
            retrieveContactNumber();

        }
    }
    /**
     * Looks up the picked contact's mobile number in two queries, then opens a dialog prefilled
     * with it from which the number is sent as a FafReplace request.
     */
    private void retrieveContactNumber() {

        // querying contact data store
        Cursor cursor = getContentResolver().query(uriContact, new String[]{
                ContactsContract.Contacts._ID
        }, null, null, null);

        if (cursor.moveToFirst()) {

            // DATA is retrieved
            contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));


        }

        cursor.close();

        // Only numbers of type TYPE_MOBILE match, and the first returned row is used. A contact
        // with no mobile number leaves phoneNumber null when it is passed to Crop_MSISDN_local.
        cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, new String[]{contactID}, null);

        String phoneNumber=null;
        if (cursor.moveToFirst())
        {
            phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        cursor.close();


        alert = new AlertDialog.Builder(this);

        alert.setTitle(getResources().getString(R.string.editfaftitle, ""));

        // This local EditText shadows the input field, so this dialog's positive button reads its
        // own text even if another dialog replaces the field.
        final EditText input = new EditText(getBaseContext());
        input.setTextColor(getResources().getColor(R.color.primarycolor));
        input.setHintTextColor(getResources().getColor(R.color.primarycolor));
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setRawInputType(Configuration.KEYBOARD_12KEY);
        input.setHint(getResources().getString(R.string.phone));
        input.setText(zc.Crop_MSISDN_local(phoneNumber));
        alert.setView(input);

        alert.setPositiveButton(getResources().getString(R.string.editfaf), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Applies the same 8-to-10-character check as the other dialogs, with the
                // invalid-number toast in the else branch.
                if (!input.getText().toString().equals("") && input.getText().toString().length() >= 8 && input.getText().toString().length() <=10) {

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            pd.setMessage(getResources().getString(R.string.loading));
                            pd.setTitle(getResources().getString(R.string.changefaf));
                            pd.show();

                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            pd.dismiss();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                            // Sent as FafReplace with MEMBER as the text null and an empty
                            // OLDMEMBER, so the URL carries OLDMEMBER= with no value. A leading
                            // zero is dropped here just as in the add dialog.
                            getDatafromApi("FafReplace", msisdn, null, String.valueOf(Long.parseLong(input.getText().toString())), "");
                            return null;
                        }
                    }.execute();
                } else {
                    Toast.makeText(FaF_Activity.this, getResources().getString(R.string.invalidnumber), Toast.LENGTH_SHORT).show();
                }
            }
        });

        alert.setNeutralButton(getResources().getString(R.string.selectfromcontacts), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Asks for three permissions where the add dialog asks for one. When they are
                // granted, it opens the picker again, and a new pick builds another copy of this
                // dialog.
                String[] permissionsRequired = {Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,};

                if (zc.checkandrequestpermissions(permissionsRequired, FaF_Activity.this)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
                }
            }
        });
        alert.show();


    }


    /**
     * Binds each row of displayListView's MatrixCursor to an fnf_listitem view showing the slot
     * number, the FAF number and an edit button.
     */
    private final class MyCursorAdapter extends CursorAdapter {
        LayoutInflater mInflater;
        MyCursorAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            mInflater = LayoutInflater.from(context);

        }
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return mInflater.inflate(R.layout.fnf_listitem, parent, false);
        }
        /**
         * Returning getCount here and the position in getItemViewType gives every row its own view
         * type, so ListView never reuses one row's view for a different row.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final TextView slotnumber = (TextView) view.findViewById(R.id.slotnumber);
            final TextView fnf_number = (TextView) view.findViewById(R.id.fnf_number);
            AppCompatImageView editButton = (AppCompatImageView) view.findViewById(R.id.editfnf);
            slotnumber.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
            fnf_number.setText(cursor.getString(cursor.getColumnIndexOrThrow("FAF_NUMBER")));

            // Runs on every bind, so each time a row is bound while scrolling or redrawing,
            // another FnF View log entry is added.
            helper.AddActivities_Log(getData.getString("msisdn_pref", ""),
                    "Convergence",
                    "View",
                    "FnF",
                    getData.getString("app_language", ""));


            editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds a new edit dialog per tap, titled with the row's current number. Its
                    // builder and EditText are stored in the shared alert and input fields.
                    alert = new AlertDialog.Builder(FaF_Activity.this, R.style.AlertDialogCustom);
                    alert.setTitle(getResources().getString(R.string.editfaftitle, fnf_number.getText().toString()));
                    input = new EditText(getBaseContext());
                    input.setTextColor(getResources().getColor(R.color.primarycolor));
                    input.setHintTextColor(getResources().getColor(R.color.primarycolor));
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    input.setRawInputType(Configuration.KEYBOARD_12KEY);
                    input.setHint(getResources().getString(R.string.phone));
                    alert.setView(input);

                    alert.setPositiveButton(getResources().getString(R.string.editfaf), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (!input.getText().toString().equals("") && input.getText().toString().length() >= 8 && input.getText().toString().length() <= 10) {

                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        pd.setMessage(getResources().getString(R.string.loading));
                                        pd.setTitle(getResources().getString(R.string.changefaf));
                                        pd.show();

                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        pd.dismiss();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                                        // OLDMEMBER is the row's number as displayed, and MEMBER
                                        // is sent as the text null. Leading zeros of the new
                                        // number are dropped by parseLong.
                                        getDatafromApi("FafReplace", msisdn, null, String.valueOf(Long.parseLong(input.getText().toString())), fnf_number.getText().toString());
                                        return null;
                                    }
                                }.execute();
                            } else {
                                Toast.makeText(FaF_Activity.this, getResources().getString(R.string.invalidnumber), Toast.LENGTH_SHORT).show();
                            }
                        }


                    });


                    alert.show();
                }

            });

        }
    }

}
