package sd.zain.com.zainapp.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.activities.NewsDescription_Activity;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

/**
 * News tab: the News rows in the app language, newest first; a tap opens the item's description.
 */
public class News_Fragment extends Fragment {
    ZainCareDbAdapter newshelper;
    ListView newsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment, container, false);
        newshelper = new ZainCareDbAdapter(getContext());
        newshelper.open();
        Cursor cursor;
        // Same rows as NewsDescription_Activity can show: those with a description in the language.
        if ("en".equals(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("app_language", ""))) {
            cursor = newshelper.ExecuteCommand("Select _id, Title_En as Title, Category_En as Category from News where Description_En is not null ORDER BY _id DESC");
        } else {
            cursor = newshelper.ExecuteCommand("Select _id, Title_Ar as Title, Category_Ar as Category from News where Description_Ar is not null ORDER BY _id DESC");
        }
        newsList = view.findViewById(R.id.newslist);
        newsList.setAdapter(new SimpleCursorAdapter(getContext(), R.layout.news_listitem, cursor,
                new String[]{"Title", "Category"}, new int[]{R.id.news_title, R.id.news_category}, 0));
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getContext(), NewsDescription_Activity.class);
                intent.putExtra("id_Bundle", (int) id);
                startActivity(intent);
            }
        });
        return view;
    }
}
