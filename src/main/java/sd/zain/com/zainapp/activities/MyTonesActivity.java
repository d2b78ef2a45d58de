/*
 * Shows the subscriber's tones. A worker thread fetches them from the Tones API and turns each
 * entry into a MatrixCursor row, with a name taken from the local La7ina table, then hands the
 * cursor to a CursorAdapter on the UI thread. Tapping a row's edit icon asks for confirmation and
 * then sends an SMS of def* followed by the tone code to 1717 through ZainCare2. msisdn and token
 * come from default shared preferences in onCreate, and getDatafromApi uses them to build and sign
 * the request.
 */
package sd.zain.com.zainapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.cursoradapter.widget.CursorAdapter;

import com.twotoasters.jazzylistview.JazzyListView;

import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.globalclasses.BaseActivity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class MyTonesActivity  extends BaseActivity {

	private static MyCursorAdapter dataAdapter;
	/**
	 * helper writes the activity log and myTonesHelper serves the tone name lookups; both are
	 * opened in onCreate before the worker thread starts.
	 */
	ZainCareDbAdapter helper, myTonesHelper;
	SharedPreferences.Editor editor;
	CardView mySims;
	JazzyListView listView;
	/**
	 * Read once in onCreate; msisdn goes into the request URL and token into the signed string.
	 */
	String msisdn, token;
	ZainCare2 zainCare;
	SharedPreferences getData;
	JSONObject recs;
	AlertDialog alert;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytones_layout);
		getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		myTonesHelper = new ZainCareDbAdapter(getBaseContext());
		myTonesHelper.open();
		msisdn = getData.getString("msisdn_pref", "");
		token = getData.getString("token_pref", "");

		listView = (JazzyListView) findViewById(R.id.listView1);
		mySims = ((CardView)findViewById(R.id.faftable));
		helper = new ZainCareDbAdapter(MyTonesActivity.this);
		helper.open();
		helper.AddActivities_Log(getData.getString("msisdn_pref",""), "Convergence", "View", "MyTones",getData.getString("app_language", ""));

		zainCare = new ZainCare2(getBaseContext());

		// The list is loaded on a worker thread; any failure while loading leaves the screen without
		// a list and gives no message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					displayListView();
				}catch(Exception e){

				}
			}
		}).start();
	}

	private void displayListView() {

		// recs is null when the request fails or has no toneList. getJSONArray then throws a
		// NullPointerException, which is not a JSONException and so ends this method before any
		// adapter is set.
		recs = getDatafromApi("MyTones", msisdn, null);
		// CursorAdapter requires the _id column; here it holds the entry's 1-based position in the
		// JSON array, as text.
		final MatrixCursor cursor = new MatrixCursor(new String[] { "_id",
				"ToneID", "Tone", "ExpDate"});

		try {
			JSONArray Jarray = recs.getJSONArray("myArrayList");

			for ( int i=0; i < Jarray.length(); i++) {

				try {
					// Each element wraps its fields in a "map" object. An entry missing ToneID or
					// ExpDate is skipped by the inner catch without renumbering, so if the second
					// of three entries fails, the rows get _id 1 and 3.
					JSONObject tones = Jarray.getJSONObject(i)
							.getJSONObject("map");
					String toname="";
					// The name language follows the default locale, which LocaleManager sets to
					// the app_language preference that other screens use.
					if ("en".equals(Locale.getDefault().getLanguage())) {
						toname=getToneName(tones.getString("ToneID"),"en");
					}
					else{
						toname=getToneName(tones.getString("ToneID"),"ar");
					}
					cursor.addRow(new Object[] { String.valueOf((i+1)), tones.getString("ToneID"),
							toname, tones.getString("ExpDate") });

				}catch(Exception e){

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list is set on the UI thread, as this runs on the worker thread started in onCreate.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					// setAdapter throws when getViewTypeCount is below 1, which an empty cursor
					// gives through getViewTypeCount below; the catch then hides the mySims card.
					dataAdapter = new MyCursorAdapter(getBaseContext(), cursor,0);
					listView.setAdapter(dataAdapter);
				}catch(Exception e){

					mySims.setVisibility(View.INVISIBLE);

				}
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

					}
				});
			}
		});



	}
	/**
	 * Returns the Tone_En column for English and the Tone column otherwise, from the La7ina row
	 * whose Code equals the escaped tone code. The value is whatever myTonesHelper.getString gives
	 * for that query.
	 */
	public String getToneName(String code, String lang) {
		String localname="";

		String Sql = "";
		if ("en".equals(lang)) {

			Sql="Select Tone_En from La7ina where Code=" + DatabaseUtils.sqlEscapeString(code);
		}
		else{

			Sql="Select Tone from La7ina where Code=" + DatabaseUtils.sqlEscapeString(code);
		}

		localname = myTonesHelper.getString(Sql);

		return localname;
	}
	/**
	 * Binds the four MatrixCursor columns to mytones_listitem rows.
	 */
	private final class MyCursorAdapter extends CursorAdapter {

		LayoutInflater mInflater;

		@SuppressWarnings("deprecation")
		MyCursorAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return mInflater.inflate(R.layout.mytones_listitem, parent, false);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Runs each time a row is shown, so the log call below adds an entry per bound row
			// rather than once per screen. Each edit click builds a new dialog that reads the name
			// and code from this row's views.
			TextView rowid = (TextView) view.findViewById(R.id.rowid);
			final TextView tonename = (TextView) view.findViewById(R.id.tonename);
			final TextView tonecode = (TextView) view.findViewById(R.id.tonecode);
			final TextView toneexpdate = (TextView) view.findViewById(R.id.toneexpdate);
			final AppCompatImageView editfnf = (AppCompatImageView) view.findViewById(R.id.editfnf);
			rowid.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
			tonename.setText(cursor.getString(cursor.getColumnIndexOrThrow("Tone")));
			tonecode.setText(cursor.getString(cursor.getColumnIndexOrThrow("ToneID")));
			toneexpdate.setText(cursor.getString(cursor.getColumnIndexOrThrow("ExpDate")));
			helper.AddActivities_Log(getData.getString("msisdn_pref",""), "Convergence", "View", "MyTones",getData.getString("app_language", ""));
			editfnf.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					alert = new AlertDialog.Builder(MyTonesActivity.this, R.style.AlertDialogCustom)
							.create();
					alert.setTitle(tonename.getText().toString());
					alert.setMessage(getResources().getString(R.string.assigntone));
					alert.setButton(AlertDialog.BUTTON_POSITIVE,
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									helper.AddActivities_Log(getData.getString("msisdn_pref",""), "Convergence", "My Tones", "My Tones",getData.getString("app_language", ""));

									// The message text is def* followed by the tone code shown in
									// this row, sent to 1717.
									zainCare.sendSMS("def*"+tonecode.getText().toString(), "1717");
								}
							});


					alert.setButton(AlertDialog.BUTTON_NEGATIVE,
							getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							});


					alert.show();
				}
			});

		}

		/**
		 * Gives every row its own view type, equal to its position, so a recycled row view is only
		 * reused for the same position.
		 */
		@Override
		public int getViewTypeCount() {
			return getCount();
		}

		@Override
		public int getItemViewType(int pos) {
			return pos;
		}

	}

	/**
	 * Posts a Tones request for the given function and msisdn and returns the toneList object. ID
	 * and MSISDN both carry the msisdn with 249 in front, so 123 becomes 249123, and TS is the
	 * current time in milliseconds. The signature is an HMAC-SHA256 over a string holding the
	 * token and the same TS. The two comma lists name the five parameters and give their values in
	 * the same order.
	 */
	public JSONObject getDatafromApi(String function, String msisdn, String Segment) {
		JSONObject result = null;
		// Network access runs on the calling thread, which here is the worker thread started in
		// onCreate; permitAll lifts StrictMode's checks for it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			try {
				String TS = String.valueOf(System.currentTimeMillis());
				JsonApiClass request = null;

				try {



						request = new JsonApiClass(
								getBaseContext(),
								new URL("https://gateway.example:8243/services/ZCAPIs/POST?ACTION=Tones&ID=249"+msisdn+"&TS="
										+ TS + "&MSISDN=249"+msisdn+ "&Function=" + function),
								zainCare.hmacSha256("ZaincareAPIs/Gateway?ID="+token+"&TS="+TS,"YOUR_HMAC_SECRET"),
								"ACTION,TS,ID,MSISDN,Function",
								"Tones,"+TS+",249"+msisdn+",249"+msisdn+","+ function);
						String respones = request.getJsonResponsPOST();
						JSONObject obj = new JSONObject(respones);
						try{
							// The list sits at returnValue.map.return.map.SubscTones.map.toneList;
							// if any step is missing, the response's responseMessage is checked
							// instead.
							JSONObject returnValue = obj.getJSONObject("returnValue");

							JSONObject map = returnValue
									.getJSONObject("map");

							JSONObject myRetrurn = map
									.getJSONObject("return");

							JSONObject returnMap = myRetrurn
									.getJSONObject("map");

							JSONObject subscTones = returnMap
									.getJSONObject("SubscTones");

							JSONObject subscTonesMap = subscTones
									.getJSONObject("map");
							result = subscTonesMap.getJSONObject("toneList");
						}catch(Exception e){
							// Only UnAuthorized gets a toast, posted through runOnUiThread because
							// this runs off the UI thread. A response without responseMessage
							// throws here and is caught by the outer handler.
							String responseMessage = obj.getString("responseMessage");
							if(responseMessage.equals("UnAuthorized")){

								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getBaseContext(),
												getResources().getString(R.string.unauthorizedmsg),
												Toast.LENGTH_LONG).show();
									}
								});
							}
						}


				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Still null when the SDK check fails, the request throws, or the response lacks the
		// expected path.
		return result;
	}
}
