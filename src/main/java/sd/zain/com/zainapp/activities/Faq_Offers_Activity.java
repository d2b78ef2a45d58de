/*
 * Lists the questions and answers of one FAQ topic as a flat list. The topic id arrives as the int
 * extra Faqid_Bundle. onCreate opens the database adapter and logs the view with that id.
 * displayListView then queries FAQ_Quiz for rows whose FAQ column equals the id, using English or
 * non-English columns according to the stored app_language preference.
 */
package sd.zain.com.zainapp.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.twotoasters.jazzylistview.JazzyListView;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class Faq_Offers_Activity extends BaseActivity {

    ZainCare2 zc;
    int faqid;
    AlertDialog alertDialog;
    SharedPreferences getData;
    JazzyListView listView;
    private SimpleCursorAdapter dataAdapter;
    private ZainCareDbAdapter Faqahelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_listviewlayout);

        alertDialog = new AlertDialog.Builder(this).create();
        Faqahelper = new ZainCareDbAdapter(this);
        Faqahelper.open();
        zc = new ZainCare2(this);
        listView = (JazzyListView) findViewById(R.id.listView1);

        Bundle extras = getIntent().getExtras();
        // The starting intent must carry extras; if the Faqid_Bundle key is missing, getInt yields
        // 0 and the query asks for FAQ= 0.
        faqid = extras.getInt("Faqid_Bundle");
        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Faqahelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "FAQ_Quiz", String.valueOf(faqid));
        displayListView();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataAdapter.getCursor().close();
        Faqahelper.close();
    }


    private void displayListView() {
        Cursor cursor = null;
        CharSequence savedLanguageLabel = getData.getString("app_language", "");

        if ("en".equals(savedLanguageLabel)) {
            cursor = Faqahelper.ExecuteCommand("SELECT _id, Question_en as Title,Answer_En as Answer FROM FAQ_Quiz where FAQ= "
                    + faqid);
             } else {
            cursor = Faqahelper.ExecuteCommand("SELECT _id, Question as Title,Answer as Answer FROM FAQ_Quiz where FAQ= " + faqid);
        }


        // Reads the aliased names at positions 1 and 2 (Title and Answer), so the mapping follows
        // whichever query ran. Position 0 is _id, which SimpleCursorAdapter requires but does not
        // display.
        String[] columns = new String[]{cursor.getColumnName(1),
                cursor.getColumnName(2)

        };


        int[] to = new int[]{
                R.id.question,
                R.id.answer,
        };

        // Flag 0 registers no content observer, so the list does not refresh when the table
        // changes.
        dataAdapter = new SimpleCursorAdapter(Faq_Offers_Activity.this, R.layout.faq_item, cursor, columns, to, 0);
        listView.setAdapter(dataAdapter);
    }

}
