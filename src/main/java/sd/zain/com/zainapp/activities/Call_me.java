/*
 * Requests a call-me by dialing a USSD string made of "*121*" followed by the typed or picked
 * number, through ZainCare2. onCreate opens the database helper, logs the screen view, and wires
 * the call button and contact image. Picking goes from startActivityForResult to onActivityResult
 * to retrieveContactNumber, which writes the contact's mobile number into phonetxt. The helper
 * opened in onCreate is closed in onDestroy.
 */
package sd.zain.com.zainapp.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class Call_me extends BaseActivity {
    Button callmeebtn;
    ImageView selectcontactimg;
    EditText phonetxt;
    private String contactID;
    private Uri uriContact;
    ZainCare2 zc ;
    /**
     * Takes BalanceTransfere's simple name, so this screen's log lines appear under that tag.
     */
    private static final String TAG = BalanceTransfere.class.getSimpleName();
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    ZainCareDbAdapter helper;

    SharedPreferences getData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_me_layout);
        phonetxt=(EditText)findViewById(R.id.phonenumber);
        callmeebtn=(Button)findViewById(R.id.arabicbtn);
        selectcontactimg=(ImageView) findViewById(R.id.selectcontacimageview);
        // Opened here and closed in onDestroy, so logging is valid for the activity's whole life.
        helper = new ZainCareDbAdapter(getBaseContext());
        helper.open();
        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        helper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Call Me", getData.getString("app_language", ""));

        zc = new ZainCare2(getBaseContext());

        callmeebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing needs both permissions granted; if checkandrequestpermissions returns
                // false nothing is dialed or logged.
                String[] permissionsRequired = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
                if (zc.checkandrequestpermissions(permissionsRequired, Call_me.this)) {
                    // The field text is appended unchecked, so "912345678" gives "*121*912345678"
                    // and an empty field gives "*121*".
                    zc.DialUSSD("*121*" + phonetxt.getText());
                    // Logged only after the dial call, so a refused permission leaves no
                    // interaction entry.
                    helper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Interaction", "Request", "Call Me", getData.getString("app_language", ""));
                }
            }
        });

        selectcontactimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] permissionsRequired = new String[]{Manifest.permission.READ_CONTACTS};
                if (zc.checkandrequestpermissions(permissionsRequired, Call_me.this)) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);

                }


            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper opened in onCreate.
        helper.close();
    }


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
                    // Get the URI that points to the selected contact
                    Log.d(TAG, "Response: " + data.toString());
                    uriContact = data.getData();
                    retrieveContactNumber();
                    break;
            }


        }
    }

    /**
     * Uses two queries: first the contact's _id from the picked URI, then only its mobile-type
     * phone numbers. The first match, passed through Crop_MSISDN_local, goes into phonetxt.
     */
    private void retrieveContactNumber() {

        String contactNumber = null;

        // getting contacts ID
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        if (cursorID.moveToFirst()) {

            // Written to a field, so if the picked URI returns no row the previous contact's id is
            // used for the phone query.
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        cursorID.close();

        Log.d(TAG, "Contact ID: " + contactID);

        // Using the contact ID now we will get contact phone number
        Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,

                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},

                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +

                        ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,

                new String[]{contactID},
                null);

        // A contact with no mobile-type number leaves contactNumber null, and null is what reaches
        // Crop_MSISDN_local and the log.
        if (cursorPhone.moveToFirst()) {
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.NUMBER));

        }

        cursorPhone.close();
        phonetxt.setText(zc.Crop_MSISDN_local(contactNumber));

        Log.d(TAG, "Contact Phone Number: " + contactNumber);
    }

}
