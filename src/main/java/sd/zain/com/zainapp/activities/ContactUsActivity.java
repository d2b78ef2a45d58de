package sd.zain.com.zainapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * Contact options list; a row's position decides the action, so it must match the order built in
 * prepareArrayLits.
 */
public class ContactUsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ArrayList<Object> itemList;
    private ItemBean bean;
    ListView listView;
    ZainCare2 zc;
    ListViewCustomAdapter adapter;
    ZainCareDbAdapter helper;
    SharedPreferences getData;
    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_layout);
        prepareArrayLits();
        listView = (ListView)findViewById(R.id.listView1);
        adapter = new ListViewCustomAdapter(this, itemList);
        listView.setAdapter(adapter);
        zc= new ZainCare2(ContactUsActivity.this);
        listView.setOnItemClickListener(this);
        helper = new ZainCareDbAdapter(getBaseContext());
        helper.open();
        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        helper.AddActivities_Log(getData.getString("msisdn_pref",""),"Convergence","View","Contact Us",getData.getString("app_language",""));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // item is not used; the switch is by position only.
        final ItemBean item= (ItemBean)adapter.getItem(position);

        if (position == 0) {

            zc.MakeCall("00249900000000");

        }
        if(position==1)
        {

              zc.sendSMS("","1000");

            helper.AddActivities_Log(getData.getString("msisdn_pref",""),"Convergence","Redirect","Send SMS",getData.getString("app_language",""));


        }
        if(position==2)
        {

            zc.sendmail();
            helper.AddActivities_Log(getData.getString("msisdn_pref",""),"Convergence","Redirect","Send Email",getData.getString("app_language",""));



        }
        if(position==3)
        {

            zc.surf("http://www.operator.example/Arabic/Pages/Home.aspx");
            helper.AddActivities_Log(getData.getString("msisdn_pref",""),"Convergence","Redirect","Website",getData.getString("app_language",""));


        }
        if(position==4) {

            zc.surf("https://www.facebook.com/ExampleOperator");
            helper.AddActivities_Log(getData.getString("msisdn_pref",""),"Convergence","Redirect","Facebook",getData.getString("app_language",""));

        }
        if(position==5)
        {

            zc.surf("https://twitter.com/ExampleOperator");

            helper.AddActivities_Log(getData.getString("msisdn_pref",""),"Convergence","Redirect","Twitter",getData.getString("app_language",""));

        }
        // Position 6 is YouTube and 7 is Instagram, following the list order, even though the
        // branches appear out of sequence here.
        if(position==7)
        {

            zc.surf("http://instagram.com/exampleoperator");
            helper.AddActivities_Log(getData.getString("msisdn_pref",""),"Convergence","Redirect","Instagram",getData.getString("app_language",""));


        }
        if(position==6)
        {

            zc.surf("https://www.youtube.com/user/ExampleOperatorTV");

            helper.AddActivities_Log(getData.getString("msisdn_pref",""),"Convergence","Redirect","Youtube",getData.getString("app_language",""));


        }
        if(position==8)
        {

           zc.surf("https://plus.google.com/100000000000000000000/posts");
           helper.AddActivities_Log(getData.getString("msisdn_pref",""),"Convergence","Redirect","Google+",getData.getString("app_language",""));


        }
        // Shops is the only row that opens another screen and the only one, besides the call row,
        // that writes no log entry.
        if(position==9)
        {
            startActivity(new Intent(getBaseContext(),ShopsListActivity.class));
        }

    }

    /**
     * The order of these calls fixes the row positions used in onItemClick, 0 through 9; inserting
     * or reordering a row requires updating the branches there.
     */
    public void prepareArrayLits() {
        itemList = new ArrayList<>();

        AddObjectToList(R.drawable.ic_call_black_24dp, getResources().getString(R.string.callcenter));
        AddObjectToList(R.drawable.ic_sms_black_24dp, getResources().getString(R.string.sms));
        AddObjectToList(R.drawable.ic_email_black_24dp, getResources().getString(R.string.mail));
        AddObjectToList(R.drawable.ic_language_black_24dp, getResources().getString(R.string.website));
        AddObjectToList(R.drawable.ic_facebook,getResources().getString(R.string.facebook));
        AddObjectToList(R.drawable.ic_twitter,getResources().getString(R.string.twitter));
        AddObjectToList(R.drawable.ic_youtube,getResources().getString(R.string.youtube));
        AddObjectToList(R.drawable.ic_instagram,getResources().getString(R.string.instegram));
        AddObjectToList(R.drawable.ic_google_plus,getResources().getString(R.string.google));
        AddObjectToList(R.drawable.ic_shops,getResources().getString(R.string.shops));


    }

    /**
     * A fresh ItemBean is created for each row, so rows don't share one object even though the
     * field is reused.
     */
    public void AddObjectToList(int ImageId, String Title) {

        bean = new ItemBean();
        bean.setImage(ImageId);
        bean.setTitle(Title);
        itemList.add(bean);
    }


}
