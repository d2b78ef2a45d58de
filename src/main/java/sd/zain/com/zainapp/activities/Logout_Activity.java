/*
 * Asks the user to confirm sign-out in a dialog that can't be dismissed and drawn over the home
 * layout. "Yes" writes two activity-log rows, updates data card slots 1 to 3, wipes the default
 * preferences and restarts at Login_Activity; "No" goes back to HomeActivity. The database helper
 * opened in onCreate serves both button handlers and is closed in onDestroy.
 */
package sd.zain.com.zainapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class Logout_Activity extends BaseActivity {
    ZainCareDbAdapter helper;
    SharedPreferences getData;
    AlertDialog alertDialog;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home layout is only a backdrop for the dialog.
        setContentView(R.layout.activity_home);
        helper = new ZainCareDbAdapter(this);
        helper.open();
        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        alertDialog = new AlertDialog.Builder(Logout_Activity.this,R.style.AlertDialogCustom).create();
        alertDialog.setTitle(getResources().getString(R.string.exit));
        // Back presses and taps outside don't close it, so the user must choose a button.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getResources().getString(R.string.logout_message));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Both log rows are written before the preferences are wiped.
                helper.AddActivities_Log(getData.getString("msisdn_pref", ""),"Convergence","App Closed","Home",getData.getString("app_language", ""));
                // Same call for slots 1, 2 and 3, each with "MSISDN" and an empty value.
                helper.UpdateDataCards("MSISDN","",1);
                helper.UpdateDataCards("MSISDN","",2);
                helper.UpdateDataCards("MSISDN","",3);
                // Logged before the preferences are cleared, so it carries the number and language.
                helper.AddActivities_Log(getData.getString("msisdn_pref", ""),"Convergence","Logout","FAQ",getData.getString("app_language", ""));
                editor.remove("msisdn_pref");
                editor.remove("sim_segment");
                editor.remove("subscribedquota_pref");
                editor.remove("remainingquota_pref");
                editor.remove("balance_pref");
                editor.remove("serviceClassName_pref");
                editor.remove("UnbilledAmount_pref");
                editor.remove("dueAmount_pref");
                editor.remove("invoiceDate_pref");
                editor.remove("puk_pref");
                editor.remove("faf1_pref");
                editor.remove("faf2_pref");
                editor.remove("faf3_pref");
                editor.remove("faf4_pref");
                editor.remove("faf5_pref");
                editor.remove("faf6_pref");
                editor.remove("simserial_pref");
                editor.remove("msisdn");
                editor.remove("token_pref");
                // On commit, clear() removes every key in the default preferences, including
                // unlisted ones such as app_language, try_count and last_try_date, so the next
                // sign-in has no 60-second wait.
                editor.clear();
                editor.commit();
                Intent registerIntent = new Intent(getBaseContext(), Login_Activity.class);
                registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Closes this activity and the ones below it in the task before starting
                // Login_Activity, so Back can't reach signed-in screens.
                finishAffinity();
                startActivity(registerIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent registerIntent = new Intent(getBaseContext(), HomeActivity.class);
                registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(registerIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);            }
        });
        alertDialog.show();

    }

    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate; the dialog handlers rely on it staying open until
        // now.
        helper.close();
        super.onDestroy();
    }
}
