package sd.zain.com.zainapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import sd.zain.com.zainapp.R;

/**
 * Offers tab of the home screens: tabs for the offers home, the offers available to the segment,
 * the favourites and the search, each swapped into the tab container.
 */
public class OffersTabsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offers_tabs, container, false);
        TabLayout tabs = view.findViewById(R.id.offers_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.offers_tab_home));
        tabs.addTab(tabs.newTab().setText(R.string.offers_tab_available));
        tabs.addTab(tabs.newTab().setText(R.string.offers_tab_favorite));
        tabs.addTab(tabs.newTab().setText(R.string.offers_tab_search));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showTab(0);
        return view;
    }

    public void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new Offers_Available_Fragment();
                break;
            case 2:
                fragment = new Offers_Favorite_Fragment();
                break;
            case 3:
                fragment = new Offers_Search_Fragment();
                break;
            default:
                fragment = new Offers_HomeFragment();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.offers_tab_container, fragment).commit();
    }
}
