/*
 * Builds the same expandable list of FAQ topics and their FAQ_Quiz entries, but chooses English or
 * non-English columns from the device's default locale rather than a stored preference, and writes
 * no activity log. onCreate must run first, because the static query methods use the static
 * adapter it opens. Each query aliases its columns to Title and Desc, or to Title and Answer, and
 * the adapter mapping relies on those names.
 */
package sd.zain.com.zainapp.activities;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleCursorTreeAdapter;

import java.util.Locale;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class Faq_Activity22 extends BaseActivity {
private static ZainCareDbAdapter Faqhelper;
	ExpandableListView listView;
	Cursor mGroupsCursor;
	private ExpandableListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_layout);
		Faqhelper= new ZainCareDbAdapter(getApplicationContext());
		Faqhelper.open();
		Faqhelper.SetTableName("FAQ");
	  
		 
		 listView=(ExpandableListView)findViewById(R.id.listView1);
		 
	  	fillData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Faqhelper.close();
	}


	private void fillData() {
		mGroupsCursor = fetchGroup();
		startManagingCursor(mGroupsCursor);
		mGroupsCursor.moveToFirst();

		 
		 mAdapter = new MyExpandableListAdapter(mGroupsCursor,
		this,
		R.layout.faq_group,
		R.layout.faq_item,
		new String[] {"Title","Desc"},
		new int[] { R.id.faqtitle,R.id.desc },
		
		new String[] {"Title","Answer"},
		new int[] { R.id.question,R.id.answer }
		
		
		);
		listView.setAdapter(mAdapter);
	}

	
	   public static Cursor fetchGroup()
	    {
		 
	    	
	    	String sql="";
	    	// getLanguage() returns a lowercase language code, so an English app yields "en";
	    	// every other language code takes the else branch.
	    	if ("en".equals(Locale.getDefault().getLanguage())) {
		    	 sql = "SELECT _id,Title_en as Title, Desc_En as Desc " +
    	  				" FROM FAQ";}	
				else{
				
					sql = "SELECT _id, Title_Ar as Title, Desc as Desc " +
		    				" FROM FAQ";
				}
	    	
	    	return Faqhelper.ExecuteCommand(sql);
	    	
	    }
	   
	   public static Cursor fetchChildren(String faqid)
	    {
			 
	    	
	    	String sql="";
	    	// Uses the same test as fetchGroup, so a topic and its questions always come back in
	    	// the same language.
	    	if ("en".equals(Locale.getDefault().getLanguage())) {
	    	sql = "SELECT _id, Question_en as Title,Answer_En as Answer " +
	    				" FROM FAQ_Quiz where FAQ= "+faqid;
	    	}
	    	else{
	    		sql = "SELECT _id, Question as Title,Answer as Answer " +
	    				" FROM FAQ_Quiz where FAQ= "+faqid;
	    		
	    	}
	    
	    		return Faqhelper.ExecuteCommand(sql);
	    	
	    }
	
	class MyExpandableListAdapter extends SimpleCursorTreeAdapter {
		 
		public MyExpandableListAdapter(Cursor cursor, 
		Context context, 
		int groupLayout,
		int childLayout, 
		String[] groupFrom,
		int[] groupTo, 
		String[] childrenFrom, 
		int[] childrenTo) {
		super(context, cursor, groupLayout, groupFrom, groupTo, childLayout, childrenFrom, childrenTo);
		}

@Override 
protected Cursor getChildrenCursor(Cursor groupCursor) {
	 
 
// The adapter calls this for each expanded group; the row's _id string is appended as the FAQ
// value, so a group with _id 3 queries FAQ_Quiz where FAQ= 3.
Cursor mChildCursor = fetchChildren(
		groupCursor.getString(groupCursor
		.getColumnIndex("_id")));
	  startManagingCursor(mChildCursor);
	  mChildCursor.moveToFirst();
return mChildCursor;

}
}


}
