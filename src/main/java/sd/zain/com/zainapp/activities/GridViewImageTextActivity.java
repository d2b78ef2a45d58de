/*
 * Fills a grid of home menu tiles from the HomeMenu rows whose Segment is null, pairing each row's
 * title_en with the drawable resource named by its logo column. The rows are copied into two
 * index-aligned lists, and the cursor is closed before the adapter is built, so the grid never
 * reads the database afterwards. Tapping a tile shows a toast with that tile's title.
 */
package sd.zain.com.zainapp.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.adapters.MyGridViewAdapter;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class GridViewImageTextActivity extends BaseActivity {
    private ZainCareDbAdapter HomeMenuhelper;

    GridView androidGridView;
    List<String> gridViewString;
    List<Integer> gridViewImageId;
    Cursor cursorHomeMenu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_gridview);

        HomeMenuhelper = new ZainCareDbAdapter(this);
        HomeMenuhelper.open();
        HomeMenuhelper.SetTableName("HomeMenu");

        cursorHomeMenu = HomeMenuhelper.ExecuteCommand("SELECT title_en, logo from HomeMenu where Segment is null");

        gridViewString = new ArrayList<String>();
        gridViewImageId = new ArrayList<Integer>();

        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and the grid stays empty.
        cursorHomeMenu.moveToFirst();
        while (!cursorHomeMenu.isAfterLast()) {
            this.gridViewString.add(cursorHomeMenu.getString(0));
            // getIdentifier returns 0 when no drawable has the logo's name, so such a tile is
            // given id 0.
            this.gridViewImageId.add(getResources().getIdentifier(
                    cursorHomeMenu.getString(1),"drawable",getPackageName()));
            cursorHomeMenu.moveToNext();
        }
        cursorHomeMenu.close();
        HomeMenuhelper.close();



        MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter(this, gridViewString, gridViewImageId);
        androidGridView=(GridView)findViewById(R.id.grid_view_image_text);
        androidGridView.setAdapter(myGridViewAdapter);
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can index gridViewString directly because both lists were filled in the
                // same row order.
                Toast.makeText(GridViewImageTextActivity.this,"GridView Item: "+gridViewString.get(position), Toast.LENGTH_LONG).show();
            }
        });
    }
}
