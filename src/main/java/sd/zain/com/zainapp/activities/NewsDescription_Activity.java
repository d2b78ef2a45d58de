/*
 * Shows one news item, chosen by the id_Bundle extra, in the app language with a news slider above
 * it, and logs the view.
 */
package sd.zain.com.zainapp.activities;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.slider.library.SliderLayout;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.fragments.Slider_Fragment;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class NewsDescription_Activity extends BaseActivity {
    TextView newsdescription, titlelarg;
    private static ZainCareDbAdapter newshelper;
    Button sub_btn;
    Cursor cursor;
    String newsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_description);

        newsdescription = (TextView) findViewById(R.id.newsescription);
        titlelarg = (TextView) findViewById(R.id.titlelarg);


        newshelper = new ZainCareDbAdapter(this);
        newshelper.open();
        newshelper.SetTableName("Offers");


        // The slider fragment replaces whatever is in mfragmentContainer before the news text is
        // loaded.
        Slider_Fragment slider_fragment = new Slider_Fragment("News", SliderLayout.Transformer.RotateUp, 5000);
        switchToFragment1(slider_fragment, R.id.mfragmentContainer);

//get the value
        Bundle extras = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so the query then looks for _id 0; a missing
        // extras bundle makes this line throw.
        int id_Value = extras.getInt("id_Bundle");
        newsid = Integer.toString(id_Value);


        SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        newshelper.AddActivities_Log(getData.getString("msisdn_pref", ""), "Convergence", "View", "News Description", newsid);

        // Only "en" picks the English columns; any other stored language, or none, uses the Arabic
        // ones, and rows whose description in that language is null are excluded.
        if ("en".equals(getData.getString("app_language", ""))) {
            cursor = newshelper.ExecuteCommand("Select _id, Title_En as Title,Description_en as Description,Category_en as Category from News where Description_En is not null and _id =" + newsid);
        } else {
            cursor = newshelper.ExecuteCommand("Select _id, Title_Ar as Title,Description_Ar as Description,Category_Ar as Category from News where Description_Ar is not null and _id =" + newsid);
        }
        // Columns are read by index in select order: 0 is _id, 1 Title, 2 Description and 3
        // Category.
        newsdescription.setText(cursor.getString(2));//descripton
        titlelarg.setText(cursor.getString(1));//title


        // Closed once both texts are set, since nothing else in the activity reads this cursor.
        cursor.close();
    }

    /**
     * replace removes any fragment already in the container; commit schedules the change rather
     * than running it at once.
     */
    public void switchToFragment1(Fragment fragment, int main_fragmentContainer) {

        getSupportFragmentManager().beginTransaction().replace(main_fragmentContainer, fragment)
                .commit();
    }
}
