/*
 * About screen in which six logo image views each open a fixed web address through ZainCare2.surf
 * when tapped. The ZainCare2 helper is created before the listeners that capture it. A single view
 * of the screen is written to the activity log when it is created, using a database adapter that
 * is opened and closed within onCreate.
 */
package sd.zain.com.zainapp.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class AboutZain extends BaseActivity {

    ImageView zainimg, gimg, instimg, ytimg, twimg, fbimg;

    ZainCare2 zc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_zain_layout);


        // Created before the click listeners below, which read zc only when a logo is tapped.
        zc = new ZainCare2(this);

        zainimg = (ImageView) findViewById(R.id.zainview);

        gimg = (ImageView) findViewById(R.id.googlelogo);

        instimg = (ImageView) findViewById(R.id.instlogo);

        ytimg = (ImageView) findViewById(R.id.youtubelogo);

        twimg = (ImageView) findViewById(R.id.twitterlogo);

        fbimg = (ImageView) findViewById(R.id.fblogo);


        // Each logo's listener passes one hard-coded address to zc.surf; no address depends on
        // language or preferences.
        zainimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                zc.surf("http://www.exampletelecom.example/Arabic/Pages/Home.aspx");
            }
        });
        gimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                zc.surf("https://plus.google.com/100000000000000000000/posts");
            }
        });
        instimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                zc.surf("http://instagram.com/exampletelecom");
            }
        });
        ytimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                zc.surf("https://www.youtube.com/user/ExampleTelecomTV");
            }
        });
        twimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                zc.surf("https://twitter.com/ExampleTelecom");
            }
        });
        fbimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                zc.surf("https://www.facebook.com/ExampleTelecom");
            }
        });


        // Opened, used for one log entry and closed within onCreate, unlike HomeActivity, which
        // keeps its adapter open until onDestroy.
        ZainCareDbAdapter helper = new ZainCareDbAdapter(this);
        helper.open();
        // Supplies msisdn_pref and app_language for the log entry, each defaulting to an empty
        // string when unset; here the last log argument is the language, not a page name.
        SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Add data
        helper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "About ExampleTelecom", getData.getString("app_language", ""));
        helper.close();
    }


}
