/*
 * Lists balance options and opens the matching screen when a row is tapped. The payment row is
 * always present; the recharge and balance transfer rows appear only when the HOMEMENU table lists
 * the user's stored sim_segment for that activity. onCreate reads the segment, opens the adapter,
 * builds itemList through prepareArrayLits, binds it to the list view, logs the view and closes
 * the adapter again. The order matters: prepareArrayLits queries the database and reads
 * currentSegment, so both must be set before it runs. Clicks identify rows by their icon resource,
 * not by position.
 */
package sd.zain.com.zainapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.adapters.ListViewCustomAdapter;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.ItemBean;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class BalanceOptionsActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    ListViewCustomAdapter adapter;
    ListView listView;

    String Me2UPermissions, RefillPermissions;
    private ItemBean bean;
    private ArrayList<Object> itemList;

    String currentSegment;

    ZainCareDbAdapter helper;
    ZainCare2 zc;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_options_layout);
        SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // An unset sim_segment gives an empty string, which turns the segment filter into LIKE
        // '%%' and matches any non-null segment.
        currentSegment = getData.getString("sim_segment", "");

        helper = new ZainCareDbAdapter(getBaseContext());
        helper.open();
        // Runs after the adapter is opened and currentSegment is read, since its permission checks
        // query the database with that segment.
        prepareArrayLits();
        listView = (ListView) findViewById(R.id.listView1);


        adapter = new ListViewCustomAdapter(this, itemList);
        listView.setAdapter(adapter);

        zc = new ZainCare2(this);


        listView.setOnItemClickListener(this);

        // Add data
        helper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Balance Options", getData.getString("app_language", ""));
        // The adapter is closed once the list is built; item clicks later start activities without
        // touching the database.
        helper.close();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The adapter returns the ItemBean added in prepareArrayLits at this position.
        ItemBean item = (ItemBean) adapter.getItem(position);

        // Rows are added only when the segment allows them, so the tapped row's icon tells which it is.
        if (item.getImage() == R.drawable.ic_payment_black_24dp) {
            Intent i = new Intent(getBaseContext(), OnlinePaymentActvity.class);
            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        if (item.getImage() == R.drawable.ic_refill) {

            Intent i = new Intent(getBaseContext(), Recharge.class);
            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        }
        if (item.getImage() == R.drawable.ic_balancetransfere) {

            Intent i = new Intent(getBaseContext(), BalanceTransfere.class);
            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        }

    }

    /**
     * Rebuilds itemList from scratch in a fixed order: payment first, then recharge and transfer
     * when allowed. With only recharge allowed, the list holds two rows.
     */
    public void prepareArrayLits() {
        itemList = new ArrayList<Object>();


        AddObjectToList(R.drawable.ic_payment_black_24dp, getResources().getString(R.string.atm));
        if (checkrefillandTransferepermissions("Recharge")) {
            AddObjectToList(R.drawable.ic_refill, getResources().getString(R.string.recharge));
        }
        if (checkrefillandTransferepermissions("BalanceTransfere")) {
            AddObjectToList(R.drawable.ic_balancetransfere, getResources().getString(R.string.transfere));
        }

    }

    /**
     * Matches ACTIVITYNAME against the fully qualified activity class name and looks for the
     * segment as a substring of SEGMENT. For example, activity Recharge with segment Postpaid
     * queries ACTIVITYNAME = 'sd.zain.com.zainapp.activities.Recharge' and Segment like
     * '%Postpaid%'.
     */
    public boolean checkrefillandTransferepermissions(String activity) {


        String permissionCommand = "SELECT SEGMENT FROM HOMEMENU WHERE "
                + "ACTIVITYNAME" + " = '"
                + "sd.zain.com.zainapp.activities." + activity + "'"
                + " and Segment like '%" + currentSegment + "%'";

        Cursor permission = helper.ExecuteCommand(permissionCommand);
        // Any matching row allows the option; the cursor is closed before the result is returned.
        boolean allowed = !(permission.getCount() == 0);
        permission.close();
        return allowed;

    }


    /**
     * The bean field is overwritten on each call, while itemList keeps a reference to every bean
     * added.
     */
    public void AddObjectToList(int image, String title) {
        bean = new ItemBean();
        bean.setImage(image);
        bean.setTitle(title);
        itemList.add(bean);
    }

}
