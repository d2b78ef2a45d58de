package sd.zain.com.zainapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sd.zain.com.zainapp.R;

/**
 * Home grid tiles: the two lists are index-aligned, a title and a drawable id per tile. The tile's
 * loading spinner stays hidden until the caller shows it while a tap is handled.
 */
public class MyGridViewAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<String> gridViewString;
    private final List<Integer> gridViewImageId;

    public MyGridViewAdapter(Context context, List<String> gridViewString, List<Integer> gridViewImageId) {
        this.inflater = LayoutInflater.from(context);
        this.gridViewString = gridViewString;
        this.gridViewImageId = gridViewImageId;
    }

    @Override
    public int getCount() {
        return gridViewString.size();
    }

    @Override
    public Object getItem(int position) {
        return gridViewString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_item, parent, false);
        }
        // An id of 0 (no drawable of the row's logo name) leaves the tile without an image.
        ((ImageView) convertView.findViewById(R.id.android_gridview_image)).setImageResource(gridViewImageId.get(position));
        ((TextView) convertView.findViewById(R.id.android_gridview_text)).setText(gridViewString.get(position));
        return convertView;
    }
}
