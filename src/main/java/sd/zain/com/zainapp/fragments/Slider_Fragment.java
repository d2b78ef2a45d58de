/*
 * Shows an image slider built from the local Slider table, limited to one Category, the app
 * language and, when one is saved, the SIM segment. The category, transition style and slide
 * duration are stored as fragment arguments and read back in onCreateView. Slides are added only
 * when a network connection is active, but the slider's style, indicator and duration are set in
 * both cases. A click finds the row again by its displayed title, using the title column that
 * onCreateView picked for the language, and starts the activity named in that row.
 */
package sd.zain.com.zainapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.LinkedHashMap;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class Slider_Fragment extends Fragment implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    Cursor cursor;
    View view;
    ZainCareDbAdapter Sliderahelper;
    private SliderLayout mDemoSlider;
    String filter;
    /**
     * Set to Title or Title_ar in onCreateView. onSliderClick matches slide descriptions against
     * this column.
     */
    String title_col="";
    SliderLayout.Transformer trans;
    int durations;

    /**
     * Used when the fragment is recreated (rotation, restore); the values come from its arguments.
     */
    public Slider_Fragment() {
    }

    /**
     * filter is the Slider Category to show. trans and durations set the transition style and the
     * slide duration. They are kept as arguments, so a recreated fragment gets them back.
     */
    public Slider_Fragment(String filter, SliderLayout.Transformer trans, int durations) {
        Bundle args = new Bundle();
        args.putString("filter", filter);
        args.putSerializable("trans", trans);
        args.putInt("durations", durations);
        setArguments(args);
    }

    /**
     * Doubles single quotes so text stays inside a SQL string literal; for example Eid's becomes
     * Eid''s. Null stays null.
     */
    private static String quoteText(String text) {
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * True only when an active network exists and reports itself as connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.slider_activity, container, false);
        // Needs the arguments bundle that the three-argument constructor sets; without it,
        // getArguments returns null and this line throws.
        filter = getArguments().getString("filter");
        trans = (SliderLayout.Transformer) getArguments().getSerializable("trans");
        durations = getArguments().getInt("durations");
        Sliderahelper = new ZainCareDbAdapter(getContext());
        Sliderahelper.open();
        Sliderahelper.SetTableName("Slider");

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getContext());


        String currentSegment = sharedPref.getString("sim_segment", "");

        String segmentqueryfilter= "";
        // The segment condition is added only for a non-empty saved segment. Otherwise every
        // segment in the category is shown.
        if(currentSegment !="" && !currentSegment.isEmpty()){

            segmentqueryfilter +=" and Segment like'%"+quoteText(currentSegment)+"%'";
        }

        String lang = PreferenceManager
                .getDefaultSharedPreferences(getContext()).getString("app_language", "");
        String queryString;
        if ("en".equals(lang)) {
            // In both queries column 1 is the title for the language and column 2 is the Url,
            // which is what the map-building loop reads by index.
            queryString = "SELECT _id, Title, Url, Segment FROM Slider Where language='English' and Category='"+quoteText(filter)+"' "+segmentqueryfilter+ " ORDER BY _id DESC";
            cursor = Sliderahelper.ExecuteCommand(queryString);
            title_col="Title";

        } else {
            queryString = "SELECT _id, Title_ar, Url, Segment FROM Slider where language='Arabic' and Category='"+quoteText(filter)+"' " +segmentqueryfilter+ " ORDER BY _id DESC";
            cursor = Sliderahelper.ExecuteCommand(queryString);
            title_col="Title_ar";
        }



        mDemoSlider = (SliderLayout)  view.findViewById(R.id.slider);

        if (isNetworkAvailable()) {

            try {
                LinkedHashMap<String, String> url_maps = new LinkedHashMap<String, String>();
                int i = 0;

                // Each pass puts the same rows again keyed by Url, so the map ends with one entry
                // per distinct Url. A repeated Url keeps its first position and takes the title
                // from the last row that has it.
                for (i = 0; i <= cursor.getCount(); i++) {


                    if (cursor.moveToFirst()) {
                        do {
                            url_maps.put(cursor.getString(2), cursor.getString(1));

                        } while (cursor.moveToNext());
                    }
                }

                // Each distinct Url becomes one slide, with the title as its description and the
                // Url in its "extra" bundle entry.
                for (String name : url_maps.keySet()) {
                    TextSliderView textSliderView = new TextSliderView(view.getContext());
                    textSliderView
                            .description(url_maps.get(name))
                            .image(name)
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(this);

                    //add your extra information
                    textSliderView.bundle(new Bundle());

                    textSliderView.getBundle()
                            .putString("extra", name);

                    mDemoSlider.addSlider(textSliderView);
                }
            } finally {

                cursor.close();


            }
        }

        // Applied even when no slides were added because the network was down.
        mDemoSlider.setPresetTransformer(trans);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(durations);
        mDemoSlider.addOnPageChangeListener(this);

        return view;

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Finds the first row whose title equals the clicked slide's description and has an
        // ActivityName. Two rows with the same title therefore open the same target.
        String queryString = "SELECT ActivityName,ID_Bundle from Slider where "+title_col+" ='" + quoteText(slider.getDescription()) + "' and ActivityName is not null LIMIT 1";
        Cursor cursor = Sliderahelper.ExecuteCommand(queryString);

        String ActivityName = null;
        int ItemId = 0;
        Class activityClass;
        try {
            ActivityName = cursor.getString(0);
            ItemId = cursor.getInt(1);

            activityClass = null;
            if (ActivityName != null) {
                try {
                    // ActivityName must be a fully qualified class name. If it is not found,
                    // activityClass stays null.
                    activityClass = Class.forName(ActivityName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }


            Bundle bundle = new Bundle();
            bundle.putInt("id_Bundle", ItemId);

            // Any failure while reading the row or starting the activity is swallowed, so the
            // click does nothing. The cursor is closed in every case.
            Intent intent = new Intent(getContext(), activityClass);
            // Needed because the intent is started with getContext() rather than directly from the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } catch (Exception ex) {
        } finally {
            cursor.close();
        }

    }


    /**
     * The three page-change callbacks are registered in onCreateView but have no effect.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
