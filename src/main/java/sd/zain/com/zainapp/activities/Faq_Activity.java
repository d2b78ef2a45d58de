/*
 * Shows the FAQ as an expandable list: topics from the FAQ table are the groups, and the FAQ_Quiz
 * rows whose FAQ column equals a topic's _id are that topic's children. onCreate opens the static
 * database adapter, logs the view, then builds the list. The static query methods use that shared
 * adapter, so they only work after onCreate has set and opened it. The stored app_language
 * preference picks English or non-English columns, and both queries alias them to the same names,
 * so one adapter mapping serves either language.
 */
package sd.zain.com.zainapp.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleCursorTreeAdapter;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.AnalyticsApplication;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class Faq_Activity extends BaseActivity {
/**
 * Static so that fetchGroup and fetchChildren can reach it; each new instance of this activity
 * replaces it in onCreate.
 */
private static ZainCareDbAdapter Faqhelper;
	ExpandableListView listView;
	Cursor mGroupsCursor;
	private ExpandableListAdapter mAdapter;
	SharedPreferences getData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_layout);
		Faqhelper= new ZainCareDbAdapter(getApplicationContext());
		Faqhelper.open();
		
		getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	 	// Records the visit under the stored msisdn_pref value and the current app_language; both
	 	// default to an empty string when unset.
	 	Faqhelper.AddActivities_Log(getData.getString("msisdn_pref", ""),"Convergence", "View", "FAQ",getData.getString("app_language", ""));
	 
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
		// Hands the cursor's lifecycle to the activity, which deactivates it when the activity
		// stops and requeries it on restart.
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
	    	CharSequence savedLanguageLabel = PreferenceManager.getDefaultSharedPreferences(AnalyticsApplication.getStaticContext())
					.getString("app_language", "");
	    	
	    	// Only the exact value "en" selects the English columns; an unset preference (empty
	    	// string) or any other code takes the else branch.
	    	if ("en".equals(savedLanguageLabel)) {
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
	    	CharSequence savedLanguageLabel = PreferenceManager.getDefaultSharedPreferences(AnalyticsApplication.getStaticContext())
					.getString("app_language", "");

	    	if ("en".equals(savedLanguageLabel)) {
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
		Context ctx;
		public MyExpandableListAdapter(Cursor cursor, 
				Context context, 
				int groupLayout,
				int childLayout, 
				String[] groupFrom,
				int[] groupTo, 
				String[] childrenFrom, 
				int[] childrenTo) {

			super(context, cursor, groupLayout, groupFrom, groupTo, childLayout, childrenFrom, childrenTo);
			ctx=context;
		}

		@Override 
		protected Cursor getChildrenCursor(Cursor groupCursor) {
			// The adapter calls this for each group it expands; the group row's _id becomes the
			// FAQ filter in the child query.
			Cursor mChildCursor = fetchChildren(
					groupCursor.getString(groupCursor
							.getColumnIndex("_id")));
			startManagingCursor(mChildCursor);
			mChildCursor.moveToFirst();
			
			return mChildCursor;

		}
	}


}
