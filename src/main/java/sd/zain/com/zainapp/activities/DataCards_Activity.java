package sd.zain.com.zainapp.activities;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

/**
 * Shows three stored data card numbers with ids 1 to 3, a star for the default one, and lets the
 * user edit a number by id.
 */
public class DataCards_Activity extends BaseActivity {
    Cursor cursor;
    private ZainCareDbAdapter helper;
    SharedPreferences getData;
    /**
     * Reads row id and sets the star: filled when ISDEFAULT is non-zero, otherwise empty. The
     * cursor is read without moving it first, so any failure, including a missing row, gives an
     * empty star and an empty string.
     */
    public   String getDataCardtxt(int id,ImageButton buton){

        try {
            cursor = helper.ExecuteCommand("SELECT _id, MSISDN,ISDEFAULT FROM DataCards Where _id="+id);
            if(cursor.getInt(2)==0)
            {
                buton.setImageResource(R.drawable.ic_star_border_black_24dp);
            }
            else
            {
                buton.setImageResource(R.drawable.ic_star_black_24dp);
            }
            return cursor.getString(cursor.getColumnIndex("MSISDN"));
        }
        catch (Exception ex) {
            buton.setImageResource(R.drawable.ic_star_border_black_24dp);
            return "";
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datacards_layout);
        helper = new ZainCareDbAdapter(getBaseContext());
        helper.open();
        SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String msisdn = getData.getString("msisdn_pref","");
        String lang = getData.getString("app_language","");
        // ts is computed but not used.
        String ts = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
        helper.AddActivities_Log(msisdn,"Convergence","View","Data Cards",lang);
        final Spinner sp=(Spinner)findViewById(R.id.datacardorderspnr);
        final ImageButton default1=(ImageButton)findViewById(R.id.default1);
        final ImageButton default2=(ImageButton)findViewById(R.id.default2);
        final ImageButton default3=(ImageButton)findViewById(R.id.default3);
        final TextView datacard1=(TextView)findViewById(R.id.datacard1);
        final TextView datacard2=(TextView)findViewById(R.id.datacard2);
        final TextView datacard3=(TextView)findViewById(R.id.datacard3);
        final EditText datacardeditview=(EditText)findViewById(R.id.datacardeditview);
        final Button saveButton=(Button)findViewById(R.id.savebtn);
        datacard1.setText(getDataCardtxt(1,default1));

        datacard2.setText(getDataCardtxt(2,default2));
        datacard3.setText(getDataCardtxt(3,default3));

        List<String> lst=new ArrayList<>();
        lst.add("1");
        lst.add("2");
        lst.add("3");


        // The spinner offers only "1" to "3", matching the row ids, so parseInt on save always
        // gets a valid id.
        ArrayAdapter adpter=new ArrayAdapter(this,R.layout.spinneritem,R.id.itemtv,lst);
        sp.setAdapter(adpter);



        default1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exactly one card is marked default by writing all three rows; each handler sets
                // its own id to 1 and the others to 0.
                helper.UpdateDataCards("ISDEFAULT", "1", 1);
                helper.UpdateDataCards("ISDEFAULT", "0", 2);
                helper.UpdateDataCards("ISDEFAULT", "0", 3);
                // All three rows are re-read after every change so the texts and stars reflect the
                // table.
                datacard1.setText(getDataCardtxt(1,default1));

                datacard2.setText(getDataCardtxt(2,default2));
                datacard3.setText(getDataCardtxt(3,default3));
            }
        });
        default2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                helper.UpdateDataCards("ISDEFAULT", "0", 1);
                helper.UpdateDataCards("ISDEFAULT", "1", 2);
                helper.UpdateDataCards("ISDEFAULT", "0", 3);
                datacard1.setText(getDataCardtxt(1,default1));

                datacard2.setText(getDataCardtxt(2,default2));
                datacard3.setText(getDataCardtxt(3,default3));

            }
        });
        default3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                helper.UpdateDataCards("ISDEFAULT", "0", 1);
                helper.UpdateDataCards("ISDEFAULT", "0", 2);
                helper.UpdateDataCards("ISDEFAULT", "1", 3);

                datacard1.setText(getDataCardtxt(1,default1));

                datacard2.setText(getDataCardtxt(2,default2));
                datacard3.setText(getDataCardtxt(3,default3));

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String selectedrow=sp.getSelectedItem().toString();
                int id=Integer.parseInt(sp.getSelectedItem().toString());
                String msisdn=datacardeditview.getText().toString();
                // An empty edit field is saved as is, which clears that card's number.
                helper.UpdateDataCards("MSISDN", msisdn, id);
                datacard1.setText(getDataCardtxt(1,default1));

                datacard2.setText(getDataCardtxt(2,default2));
                datacard3.setText(getDataCardtxt(3,default3));

            }
        });


    }
}
