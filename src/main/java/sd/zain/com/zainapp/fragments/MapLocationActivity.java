package sd.zain.com.zainapp.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

/**
 * Shops list (a Fragment despite its name): the Shops rows in the app language, nearest first once
 * fine location is allowed; a tap opens the shop's coordinates in the map app.
 */
public class MapLocationActivity extends Fragment {
    static final int LOCATION_REQUEST_CODE = 99;
    ZainCareDbAdapter shopshelper;
    ListView shopsList;
    List<Shop> shops;

    static class Shop {
        String name, address, hours;
        double latitude, longitude;
        float distance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shops_fragment, container, false);
        shopshelper = new ZainCareDbAdapter(getContext());
        shopshelper.open();
        shopsList = view.findViewById(R.id.shopslist);
        shopsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Shop shop = shops.get(position);
                String point = shop.latitude + "," + shop.longitude;
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(shop.name) + ")")));
            }
        });
        if (!locationAllowed()) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        displayShops();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            displayShops();
        }
    }

    boolean locationAllowed() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the shops in the app language; with a known location they are sorted nearest first,
     * otherwise they keep the table's order.
     */
    public void displayShops() {
        String sql;
        if ("en".equals(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("app_language", ""))) {
            sql = "SELECT Shop_Name_En, Address_En, SatToThu_From, SatToThu_To, Fri_From, Fri_To, Latitude, Longtitude FROM Shops";
        } else {
            sql = "SELECT Shop_Name_Ar, Address_Ar, SatToThu_From, SatToThu_To, Fri_From, Fri_To, Latitude, Longtitude FROM Shops";
        }
        Cursor cursor = shopshelper.ExecuteCommand(sql);
        shops = new ArrayList<>();
        for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
            Shop shop = new Shop();
            shop.name = cursor.getString(0);
            shop.address = cursor.getString(1);
            shop.hours = getString(R.string.shop_hours, cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5));
            shop.latitude = cursor.getDouble(6);
            shop.longitude = cursor.getDouble(7);
            shops.add(shop);
        }
        cursor.close();

        Location here = lastKnownLocation();
        if (here != null) {
            float[] result = new float[1];
            for (Shop shop : shops) {
                Location.distanceBetween(here.getLatitude(), here.getLongitude(), shop.latitude, shop.longitude, result);
                shop.distance = result[0];
            }
            Collections.sort(shops, new Comparator<Shop>() {
                @Override
                public int compare(Shop a, Shop b) {
                    return Float.compare(a.distance, b.distance);
                }
            });
        }
        shopsList.setAdapter(new ShopsAdapter());
    }

    /**
     * The most recent last known fix of the enabled providers, or null without permission or fix.
     */
    Location lastKnownLocation() {
        if (!locationAllowed()) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    class ShopsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int position) {
            return shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.shops_listitem, parent, false);
            }
            Shop shop = shops.get(position);
            ((TextView) convertView.findViewById(R.id.shop_name)).setText(shop.name);
            ((TextView) convertView.findViewById(R.id.shop_address)).setText(shop.address);
            ((TextView) convertView.findViewById(R.id.shop_hours)).setText(shop.hours);
            return convertView;
        }
    }
}
