/*
 * Builds the offers home screen by adding five Slider_Fragment children, one per slider container,
 * each given a category name, a SliderLayout transformer and a number. It skips adding them when
 * the child fragment manager already holds fragments, so they are not duplicated. It also reads
 * app_language into currentlanguage. Two helpers stand apart from this: switchToFragment replaces
 * a container in the activity, and setlayoutparams sizes a view.
 */
package sd.zain.com.zainapp.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.slider.library.SliderLayout;

import sd.zain.com.zainapp.R;

public class Offers_HomeFragment extends Fragment  {

protected Context context;
    String currentlanguage;
    SliderLayout sliderContainer;
    SliderLayout mFragmentContainer;
    private TextView mTextMessage;
    Cursor cursor;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.offers_home, container, false);
        sliderContainer = view.findViewById(R.id.sliderContainer);
        SharedPreferences getData= PreferenceManager.getDefaultSharedPreferences(getContext());
        currentlanguage=getData.getString("app_language","");

        // Sliders restored with the fragment, or kept while only its view was rebuilt, stay in
        // their containers; adding the five again would show each one twice.
        if (!getChildFragmentManager().getFragments().isEmpty()) {
            return view;
        }
        // All five adds are committed in one transaction; calling addToBackStack repeatedly on the
        // same transaction only sets its name again, so one back-stack entry named B covers all
        // five.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.sliderContainer, new Slider_Fragment("Main",SliderLayout.Transformer.Tablet,5000));
        transaction.addToBackStack("B");
        transaction.add(R.id.voice_slider, new Slider_Fragment("Voice",SliderLayout.Transformer.Stack,17000));
        transaction.addToBackStack("B");
        transaction.add(R.id.internet_slider, new Slider_Fragment("Internet",SliderLayout.Transformer.Stack,10000));
        transaction.addToBackStack("B");
        transaction.add(R.id.broadband_slider, new Slider_Fragment("Broadband",SliderLayout.Transformer.Stack,20000));
        transaction.addToBackStack("B");
        transaction.add(R.id.products_slider, new Slider_Fragment("Products",SliderLayout.Transformer.Stack,14000));
        transaction.addToBackStack("B");
        transaction.commit();

        return view;
    }
    /**
     * Replaces the given container in the activity's fragment manager without adding a back-stack
     * entry, so Back does not return to the old fragment.
     */
    public void switchToFragment(Fragment fragmentBase, int id) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(id, fragmentBase)
                .commit();
    }

    /**
     * The height is taken in dp and the width in pixels. The view's own params object is changed
     * and returned, so the change takes effect once the caller applies it with setLayoutParams.
     */
    public ViewGroup.LayoutParams setlayoutparams(int heightDp,int widthPx,View v){
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        float d = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 41 dp at density 1.5 gives
        // 61.5 + 0.5 = 62.
        int heightPx = (int) (heightDp * d + 0.5f);  // height in pixels
        layoutParams.height=heightPx;
        layoutParams.width=widthPx;
        return   layoutParams;

    }

}
