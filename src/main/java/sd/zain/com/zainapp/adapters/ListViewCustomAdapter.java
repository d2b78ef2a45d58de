package sd.zain.com.zainapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.ItemBean;

/**
 * Option list rows: each item is an ItemBean shown as its icon and title.
 */
public class ListViewCustomAdapter extends BaseAdapter {
    private final ArrayList<Object> itemList;
    private final LayoutInflater inflater;

    public ListViewCustomAdapter(Context context, ArrayList<Object> itemList) {
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item, parent, false);
        }
        ItemBean bean = (ItemBean) itemList.get(position);
        ((ImageView) convertView.findViewById(R.id.listitem_icon)).setImageResource(bean.getImage());
        ((TextView) convertView.findViewById(R.id.listitem_title)).setText(bean.getTitle());
        return convertView;
    }
}
