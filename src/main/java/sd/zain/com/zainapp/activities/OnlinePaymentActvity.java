package sd.zain.com.zainapp.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

/**
 * ATM / online payment row of Balance options: the operator's site in a WebView.
 */
public class OnlinePaymentActvity extends BaseActivity {
    WebView paymentWebView;
    ZainCareDbAdapter helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_payment);

        paymentWebView = (WebView) findViewById(R.id.paymentwebview);
        // Links open inside this screen rather than in the browser.
        paymentWebView.setWebViewClient(new WebViewClient());
        paymentWebView.getSettings().setJavaScriptEnabled(true);
        paymentWebView.loadUrl("http://www.operator.example/Arabic/Pages/Home.aspx");

        helper = new ZainCareDbAdapter(getBaseContext());
        helper.open();
        SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        helper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "Online Payment", getData.getString("app_language", ""));
    }
}
