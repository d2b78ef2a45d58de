package sd.zain.com.zainapp.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.adapters.ResultListAdapter;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.ItemBean;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class ResultListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    RecyclerView mList;
    private List<Result> resultsList;
    private ItemBean bean;
    private ArrayList<Object> itemList;
    ResultListAdapter adapter;
    SharedPreferences getData;
    ZainCareDbAdapter helper;
    ZainCare2 zc;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_list_layout);
        mList = (RecyclerView) findViewById(R.id.listView1);
        resultsList = new ArrayList<>();
        adapter = new ResultListAdapter(this.getBaseContext(), resultsList);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(recyclerLayoutManager);
        mList.setAdapter(adapter);
        helper = new ZainCareDbAdapter(getBaseContext());
        helper.open();
        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        helper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Result", getData.getString("app_language", ""));
    }

    public void prepareArrayLits() {
        itemList = new ArrayList<>();
        AddObjectToList(R.drawable.ic_call_black_24dp, getResources().getString(R.string.callcenter));
        AddObjectToList(R.drawable.ic_sms_black_24dp, getResources().getString(R.string.sms));
        AddObjectToList(R.drawable.ic_email_black_24dp, getResources().getString(R.string.mail));
        AddObjectToList(R.drawable.ic_language_black_24dp, getResources().getString(R.string.website));
        AddObjectToList(R.drawable.ic_facebook, getResources().getString(R.string.facebook));
        AddObjectToList(R.drawable.ic_twitter, getResources().getString(R.string.twitter));
        AddObjectToList(R.drawable.ic_youtube, getResources().getString(R.string.youtube));
        AddObjectToList(R.drawable.ic_instagram, getResources().getString(R.string.instegram));
        AddObjectToList(R.drawable.ic_google_plus, getResources().getString(R.string.google));
        AddObjectToList(R.drawable.ic_shops, getResources().getString(R.string.shops));
    }

    public void AddObjectToList(int resID, String itemName) {
        bean = new ItemBean();
        bean.setImage(resID);
        bean.setTitle(itemName);
        itemList.add(bean);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    public class Result {
        public String detailCharge;
        public String active;
        public String LabelName;
        public String DetailShortcode;
        public String SummaryShortcode;
        public String startDate;
        public String resultCharge;
        public String ServiceName;

        public String getSummaryShortcode() {
            return SummaryShortcode;
        }

        public void setSummaryShortcode(String summaryShortcode) {
            this.SummaryShortcode = summaryShortcode;
        }

        public String getDetailShortcode() {
            return DetailShortcode;
        }

        public void setDetailShortcode(String detailShortcode) {
            this.DetailShortcode = detailShortcode;
        }

        public String getServiceName() {
            return ServiceName;
        }

        public void setServiceName(String serviceName) {
            this.ServiceName = serviceName;
        }

        public String getLabelName() {
            return LabelName;
        }

        public void setLabelName(String labelName) {
            this.LabelName = labelName;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getResultCharge() {
            return resultCharge;
        }

        public void setResultCharge(String resultCharge) {
            this.resultCharge = resultCharge;
        }

        public String getDetailCharge() {
            return detailCharge;
        }

        public void setDetailCharge(String detailCharge) {
            this.detailCharge = detailCharge;
        }

        public String getActive() {
            return active;
        }

        public void setActive(String active) {
            this.active = active;
        }
    }
}
