package sd.zain.com.zainapp.activities;

import android.os.Bundle;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.fragments.MapLocationActivity;
import sd.zain.com.zainapp.globalclasses.BaseActivity;

/**
 * Shops screen opened from Contact us: holds the shops fragment.
 */
public class ShopsListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shops_list_activity);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.shops_container, new MapLocationActivity()).commit();
    }
}
