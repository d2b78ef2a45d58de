/*
 * Decides at startup whether the local database needs a sync, and shows a gauge-based progress
 * screen while it runs. The gauge, labels and cancel button are handed to one SyncDBWithProgress
 * task, which reports progress to them. The task is executed only when no last-update time is
 * stored or the stored time is more than a day old. Otherwise, and whenever the user cancels, the
 * activity stack is cleared and HomeActivity is opened.
 */
package sd.zain.com.zainapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import pl.pawelkleczkowski.customgauge.CustomGauge;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.SyncDBWithProgress;

public class SyncData_Activity extends BaseActivity {
    ZainCare2 zc;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sync_data);
        zc = new ZainCare2(getBaseContext());

        CustomGauge customGauge = (CustomGauge) findViewById(R.id.myprogressbar);
        TextView progressbarlable = (TextView) findViewById(R.id.myprogressbarlabel);
        TextView progressbardesc = (TextView) findViewById(R.id.myprogressbardesc);
        TextView taskssize = (TextView) findViewById(R.id.remainingtasks);
        Button cancel = (Button) findViewById(R.id.cancelbtn);



        // Built before the cancel listener so the listener can capture it as a final local, even
        // if the task is never executed.
        final SyncDBWithProgress mAsyncDBTask = new SyncDBWithProgress(this, customGauge, progressbarlable,progressbardesc,taskssize);

        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                try {
                    // Interrupts a running sync, then clears every activity of this task before
                    // starting HomeActivity. The catch block repeats the same navigation, so the
                    // user reaches home even if cancelling throws.
                    mAsyncDBTask.cancel(true);
                    Intent i = new Intent(getBaseContext(), HomeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finishAffinity();
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }catch (Exception ex){
                    Intent i = new Intent(getBaseContext(), HomeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finishAffinity();
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });


        SharedPreferences getData =PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        SimpleDateFormat databasedateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        java.sql.Date date = new java.sql.Date(new java.util.Date().getTime());

        // An empty default marks the first run, which takes the unconditional sync branch below.
        String lastupdated = getData.getString("lastupdate_value","");
        // The cut-off is exactly 24 hours before now. If it is now 10:00 on day 2, a last update
        // at 09:00 on day 1 is before 10:00 on day 1, so it syncs; one at 11:00 on day 1 does not.
        Date todaydate = new Date (date.getTime()-24 * 60 * 60 * 1000);

        if( !lastupdated.equals( "") ) { //Data synced before: sync again only if the last sync is older than a day
           // Timestamp.valueOf needs the JDBC form yyyy-mm-dd hh:mm:ss[.f...] and throws
           // IllegalArgumentException for any other text.
           Timestamp LastUpdated_DB = Timestamp.valueOf( lastupdated );
            
            if(LastUpdated_DB.before(todaydate))
                mAsyncDBTask.execute((Void) null);
            else
            {
                Intent i = new Intent(  getBaseContext() , HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
        else
        {
            //No data synced yet therefore call the sync function
            mAsyncDBTask.execute((Void) null);
        }

    }


}
