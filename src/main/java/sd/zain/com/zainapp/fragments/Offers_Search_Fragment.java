/*
 * Lists the offers in the local "Offers" table that match a typed search and the SIM segment saved
 * in default preferences. From each row the user can mark a favourite, open the offer or its FAQ,
 * or subscribe. onCreateView reads the saved msisdn, token and segment, opens the database adapter
 * and calls displayListView, which attaches an adapter with a null cursor. The list therefore
 * fills only when a search runs the adapter's filter, whose query provider builds a SQL query for
 * the current language. Subscribing goes from a row button through showAlert, a confirmation
 * dialog and a background task to getdatafromApi, which posts the request and shows the server's
 * message on the UI thread.
 */
package sd.zain.com.zainapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;
import com.twotoasters.jazzylistview.JazzyListView;

import java.math.BigDecimal;
import java.net.URL;

import org.json.JSONObject;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.activities.Faq_Offers_Activity;
import sd.zain.com.zainapp.activities.OfferDescription_Activity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;
import sd.zain.com.zainapp.globalclasses.ZainCare2;
import sd.zain.com.zainapp.helpers.ZainCareDbAdapter;

public class Offers_Search_Fragment extends Fragment {
    /**
     * Stays null and is handed to every new adapter, so the list is empty until a filter query
     * returns rows.
     */
    Cursor cursor;
    View view;
    /**
     * Static, so each onCreateView replaces it; row listeners and the filter provider read
     * whichever helper was opened last.
     */
    private static ZainCareDbAdapter Offershelper;
    /**
     * Static and replaced on every displayListView call, so the listeners below always filter the
     * adapter that is currently attached.
     */
    private static MyCursorAdapter2 dataAdapter;
    static Fragment currentFragment;
    static FragmentTransaction fragTransaction;
    Context mContext = getActivity();
    ViewGroup container;
    static ZainCare2 zc;
    JazzyListView listView;
    EditText searchtxt;
    ImageButton searchbtn;
    /**
     * These three are read once in onCreateView. A missing preference gives an empty string.
     */
    String msisdn;
    String Token;
    SharedPreferences getData;
    String currentSegment;

    /**
     * Casts the context to Activity, and any failure, including a context that is not an Activity,
     * is caught and printed. The window is set to keep the keyboard hidden, and the input method
     * is asked to hide only when a focused view with a window token exists.
     */
    public static void hideKeyboard(Context context) {
        try {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (((Activity) context).getCurrentFocus() != null && ((Activity) context).getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forces the soft keyboard to toggle. Used when the search box is tapped, because the window
     * mode set elsewhere keeps it hidden.
     */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a fresh adapter with a null cursor, so coming back to the fragment clears earlier
        // search results and re-attaches all listeners.
        displayListView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Preferences, the database helper and the views must all be set before displayListView,
        // because runQuery and bindView read getData, currentSegment and Offershelper.
        view = inflater.inflate(R.layout.offers_search_layout, container, false);
        this.container = container;


        getData = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        currentFragment = getActivity().getSupportFragmentManager().findFragmentById(container.getId());
        fragTransaction = getActivity().getSupportFragmentManager().beginTransaction();


        // This second assignment, from the view's context, is the SharedPreferences instance the
        // rest of the class uses.
        getData = PreferenceManager
                .getDefaultSharedPreferences(view.getContext());
        msisdn = getData.getString("msisdn_pref", "");
        Token = getData.getString("token_pref", "");
        currentSegment = getData.getString("sim_segment", "");

        Offershelper = new ZainCareDbAdapter(getActivity());
        // Opened and pointed at the Offers table before any filter query can run through
        // ExecuteCommand.
        Offershelper.open();
        Offershelper.SetTableName("Offers");
        zc = new ZainCare2(getActivity());
        listView = (JazzyListView) view.findViewById(R.id.offerslist);
        searchtxt = (EditText) view.findViewById(R.id.searchtxt);
        searchbtn = (ImageButton) view.findViewById(R.id.searchbtn);
        cursor = null;
        // Gives the keyboard a search key, whose action id the editor listener checks for.
        searchtxt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        displayListView();

        return view;
    }


    /**
     * A new adapter is created on each call, so the filter query provider must be set on it again;
     * that is why it is set at the end of this method. Exceptions from setAdapter are swallowed.
     */
    public void displayListView() {

        dataAdapter = new MyCursorAdapter2(getContext(), cursor, 0);
        try {
            listView.setAdapter(dataAdapter);
        } catch (Exception ex) {
        }


        searchtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(getContext());
            }

        });


        // Reacts to IME_ACTION_SEARCH, the action the box is set to. Returning false leaves the
        // default editor handling in place.
        searchtxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty text starts no filter, so the list keeps whatever rows it already
                    // shows.
                    if (searchtxt.getText().toString().length() > 0)
                        dataAdapter.getFilter().filter(searchtxt.getText().toString());


                    hideKeyboard(getContext());

                }
                return false;
            }
        });

        // Same search as the keyboard action, but the keyboard is left open.
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchtxt.getText().toString().length() > 0)
                    dataAdapter.getFilter().filter(searchtxt.getText().toString());
            }
        });


        // The adapter's filter calls this on a worker thread. The cursor it returns replaces the
        // adapter's current one, and bindView then reads its columns by their aliases.
        dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                String queryString = "";
                // Only "en" selects the English title, category and summary columns; any other
                // value, including a missing one, selects the Arabic ones.
                String lang = getData.getString("app_language", "");
                // Single quotes are doubled so the search text and segment stay inside the SQL string literals
                String searchText = constraint.toString().replace("'", "''");
                // For example, a search for it's becomes it''s, so the LIKE pattern stays one
                // string literal.
                String segmentText = currentSegment == null ? null : currentSegment.replace("'", "''");
                if ("en".equals(lang)) {
                    // All five search columns, English and Arabic, are matched whatever the app
                    // language is. The aliases title, Category and summary are the names bindView
                    // reads. The summary is cut to its first 200 characters, and bindView adds
                    // "..." after it. Rows come highest _id first.
                    queryString = "SELECT offers._id,Main_offers.[Title_En]as Category,offers.title_En as title,offers.Tariff,substr(offers.Offer_Desc_En , 1 , 200)  as summary,offers.FAQ,Offers.Segment,offers.IsFavorite,offers.FAQ,OfferID,IsNew,HasSubscription,Image_URL,Tariff_VAT_Inc  from offers left join Main_offers on offers.Category_id= Main_offers._id   where Segment like'%"+segmentText+"%' and ( offers.[Title_En] like '%" + searchText + "%' or offers.[Title] like '%" + searchText + "%'  or offers.Offer_Desc_En like '%" + searchText + "%' or offers.Offer_Desc like '%" + searchText + "%' or offers.Tariff_VAT_Inc like '%" + searchText + "%') ORDER BY Offers._id DESC";

                } else {
                    queryString = "SELECT offers._id,Main_offers.[Title_Ar]as Category,offers.title as title,offers.Tariff,substr(offers.Offer_Desc , 1 , 200)  as summary,offers.FAQ,Offers.Segment,offers.IsFavorite,offers.FAQ,OfferID,IsNew,HasSubscription,Image_URL,Tariff_VAT_Inc  from offers left join Main_offers on offers.Category_id= Main_offers._id   where Segment like'%"+segmentText+"%' and ( offers.[Title_En] like '%" + searchText + "%' or offers.[Title] like '%" + searchText + "%'  or offers.Offer_Desc_En like '%" + searchText + "%' or offers.Offer_Desc like '%" + searchText + "%' or offers.Tariff_VAT_Inc like '%" + searchText + "%') ORDER BY Offers._id DESC";


                }
                // The returned cursor becomes the adapter's data.
                return Offershelper.ExecuteCommand(queryString);
            }


        });


    }

    /**
     * Does the network call on the calling thread; in this class it is only called from
     * doInBackground in showAlert. The msisdn is sent with 249 in front in both ID and MSISDN.
     */
    public void getdatafromApi(String namespace, String definitionID, String msisdn) {
        JsonApiClass ZainCareApi;

        String jsonResponsPOST = null;

        // On SDK levels up to FROYO nothing is sent and no message is shown.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            try {
                // One timestamp is used in the URL, the signature string and the value list, so
                // all three carry the same TS.
                String timestamp = String.valueOf(System.currentTimeMillis());

                try {

                    // The comma-separated name list and value list must stay in the same order:
                    // ACTION, TS, ID, MSISDN, NameSpace, DefinitionID. The signature argument is
                    // zc.hmacSha256 applied to a gateway string built from Token and the same
                    // timestamp.
                    ZainCareApi = new JsonApiClass(view.getContext(), new URL("https://apps.mobile-operator.example:8243/services/ZCAPIs/POST?ACTION=Subscribe&ID=249" + msisdn + "&TS=" + timestamp + "&MSISDN=249" + msisdn + "&NameSpace=" + namespace + "&DefinitionID=" + definitionID),
                            zc.hmacSha256("ZaincareAPIs/Gateway?ID=" + this.Token + "&TS=" + timestamp, "YOUR_HMAC_SECRET"), "ACTION,TS,ID,MSISDN,NameSpace,DefinitionID", "Subscribe" + "," + timestamp + ",249" + msisdn + ",249" + msisdn + "," + namespace + "," + definitionID);


                    jsonResponsPOST = ZainCareApi.getJsonResponsPOST();

                    // The message is read from returnValue.map.return.map.ResponseMessage. A
                    // missing key, a null body or invalid JSON throws, and the catch below shows
                    // the failure toast.
                    final JSONObject response = new JSONObject(jsonResponsPOST);
                    JSONObject returnValue = response.getJSONObject("returnValue");
                    JSONObject mapParent = returnValue.getJSONObject("map");
                    JSONObject returnparent = mapParent.getJSONObject("return");
                    JSONObject returnMap = returnparent.getJSONObject("map");
                    final String message = returnMap.getString("ResponseMessage");


                    // This runs on the background thread, so the dialog is posted to the UI
                    // thread. Its title is the msisdn without the 249 prefix.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(getActivity(),
                                    R.style.AlertDialogCustom).setTitle(msisdn)
                                    .setMessage(message)
                                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(R.drawable.ic_info_black_24dp)
                                    .show();


                        }
                    });


                } catch (Exception e) {
                    // Network and parse failures show the same toast, which is also posted to the
                    // UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(view.getContext(),
                                    "Your request is faild please check your internet or Send SMS", Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * For the "Staff" segment only an information dialog with a single button is shown, and no
     * request is made. Otherwise vatDifference must parse as a float, for example "17.0" from 117
     * minus 100 in bindView; zc.round takes it with 2 as its second argument, and the result goes
     * into the confirmation message.
     */
    private void showAlert(final int position, String title, String price, String segment, final String vatDifference, final String offernamespace, final String definitionID) {

        if (segment.equals("Staff")) {
            new AlertDialog.Builder(getActivity(),
                    R.style.AlertDialogCustom).setTitle(title)
                    .setMessage(getString(R.string.offersubmsgstaff))
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(R.drawable.ic_info_black_24dp)
                    .show();
        } else {
            BigDecimal vatdiffpriceRound = zc.round(Float.valueOf(vatDifference), 2);
            new AlertDialog.Builder(getActivity(),
                    R.style.AlertDialogCustom).setTitle(title)
                    .setMessage(getString(R.string.offersubscribtionmsg, price, vatdiffpriceRound))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The dialog cannot be cancelled and is dismissed in onPostExecute
                            // after getdatafromApi returns. That happens on success and on
                            // failure, because getdatafromApi catches its own exceptions.
                            final ProgressDialog progdialog = new ProgressDialog(getActivity());
                            progdialog.setCancelable(false);
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progdialog.setMessage(getResources().getString(R.string.loading));
                                    progdialog.show();
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    super.onPostExecute(result);
                                    if (progdialog.isShowing())
                                        progdialog.dismiss();
                                }

                                protected Void doInBackground(Void... arg0) {
                                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                                    // Uses the msisdn field read from preferences in onCreateView,
                                    // not a value taken from the row.
                                    getdatafromApi(offernamespace, definitionID, msisdn);
                                    return null;
                                }
                            }.execute();

                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(R.drawable.ic_info_black_24dp)
                    .show();
        }
    }

    /**
     * An inner class, so row binding and click handlers can reach the fragment's preferences, zc,
     * Offershelper, searchtxt and currentSegment.
     */
    private class MyCursorAdapter2 extends CursorAdapter {
        private LayoutInflater mInflater;

        MyCursorAdapter2(Context context, Cursor c, int flags) {
            super(context, c, flags);

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return mInflater.inflate(R.layout.offers_mainlistitem, parent, false);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * Values read from the cursor here are copied into final locals, so each click handler
         * uses the row as it was when bound, not the cursor's later position.
         */
        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {


            final TextView titletv = (TextView) view.findViewById(R.id.titletv);
            final TextView descriptionTv = (TextView) view.findViewById(R.id.descriptiontv);
            final TextView categoryTv = (TextView) view.findViewById(R.id.categorytv);
            final TextView pricetv = (TextView) view.findViewById(R.id.pricetv);
            final TextView segmentTv = (TextView) view.findViewById(R.id.segmenttv);
            final ImageButton favoritebtn = (ImageButton) view.findViewById(R.id.favoriteimgbtn);
            final ImageButton faqBtn = (ImageButton) view.findViewById(R.id.faqimgbtn);
            ImageView offerImg = (ImageView) view.findViewById(R.id.offerimg);
            final CardView cardView = (CardView) view.findViewById(R.id.card_view);

            // The column names must match the aliases in the filter query, or
            // getColumnIndexOrThrow throws.
            titletv.setText((cursor.getString(cursor.getColumnIndexOrThrow("title"))));
            descriptionTv.setText((cursor.getString(cursor.getColumnIndexOrThrow("summary"))) + "...");
            categoryTv.setText(cursor.getString(cursor.getColumnIndexOrThrow("Category")));

            LinearLayout LinearPrice = (LinearLayout) view.findViewById(R.id.pricecontainer);
            float priceEX = cursor.getFloat(cursor.getColumnIndexOrThrow("Tariff"));
            float Tariff_VAT_Inc = cursor.getFloat(cursor.getColumnIndexOrThrow("Tariff_VAT_Inc"));
            final TextView tariffVatTv = (TextView) view.findViewById(R.id.vattv);
            // Shows the tax as the VAT-inclusive tariff minus the base tariff. For example, 117
            // and 100 give zc.round(17.0, 2), followed by the tax label.
            tariffVatTv.setText(String.valueOf(zc.round(Tariff_VAT_Inc - priceEX, 2)) + " " + getString(R.string.tax));
            pricetv.setText(priceEX + " " + getString(R.string.sdg_currency));


            String imgurl = (cursor.getString(cursor.getColumnIndexOrThrow("Image_URL")));
            // Picasso loads the image only for a non-null, non-empty URL, with the pattern
            // drawable shown while it loads.
            if (imgurl != null && !"".equals(imgurl))
                Picasso.with(getContext())
                        .load(imgurl)
                        .placeholder(R.drawable.zainpattren)
                        .into(offerImg);

            // INVISIBLE keeps the price area's space, so rows with a zero tariff keep the same
            // layout as priced rows.
            if (priceEX != 0) {
                LinearPrice.setVisibility(View.VISIBLE);
            } else {
                LinearPrice.setVisibility(View.INVISIBLE);
            }

            segmentTv.setText(zc.getSegmenttxt(cursor.getString(cursor.getColumnIndexOrThrow("Segment")), true));

            final String isfavorite = cursor.getString(cursor.getColumnIndexOrThrow("IsFavorite"));
            final int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            final int faqid = cursor.getInt(cursor.getColumnIndexOrThrow("FAQ"));
            // A FAQ id of 0 means the offer has no FAQ, so the button is removed; a reused row view
            // shows it again for an offer that has one.
            if (faqid == 0) {
                faqBtn.setVisibility(View.GONE);
            } else {
                faqBtn.setVisibility(View.VISIBLE);
            }

            // OfferID is trimmed and split at '-'. "ns-42" gives namespace "ns" and definition
            // "42", and parts after a second dash are ignored. An id with no dash makes parts[1]
            // throw an index-out-of-bounds exception.
            final String OfferID = cursor.getString(cursor.getColumnIndexOrThrow("OfferID")).trim();

            if ("1".equals(isfavorite)) {
                favoritebtn.setImageResource(R.drawable.ic_favorite_black_24dp);
            } else
                favoritebtn.setImageResource(R.drawable.ic_favorite_border_black_24dp);


            final Button subscribeBtn = (Button) view.findViewById(R.id.subscribebtn);

            String[] parts = OfferID.split("-");
            final String offernamespace = parts[0];
            final String definitionID = parts[1];


            subscribeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the price text as displayed, currency label included, and the user's
                    // own SIM segment rather than the offer's Segment column. The VAT difference
                    // is passed as the string form of the float subtraction.
                    showAlert(cursor.getPosition(), titletv.getText().toString(), pricetv.getText().toString(), currentSegment, String.valueOf(Tariff_VAT_Inc - priceEX), offernamespace, definitionID);
                }
            });


            ImageView isnewimg = (ImageView) view.findViewById(R.id.isnewimg);


            // Only the text "1" shows the badge; any other value, including null, hides it.
            if ("1".equals(cursor.getString(cursor.getColumnIndexOrThrow("IsNew")))) {
                isnewimg.setVisibility(View.VISIBLE);
            } else {
                isnewimg.setVisibility(View.INVISIBLE);
            }


            // The subscribe button shows only for offers whose HasSubscription is "1".
            if ("1".equals(cursor.getString(cursor.getColumnIndexOrThrow("HasSubscription")))) {
                subscribeBtn.setVisibility(View.VISIBLE);
            } else {
                subscribeBtn.setVisibility(View.INVISIBLE);
            }


            // Picks the English or Arabic badge image, using the same rule as runQuery: "en" or
            // anything else.
            String lang = getData.getString("app_language", "");

            if ("en".equals(lang)) {
                isnewimg.setImageResource(R.drawable.newoffersen);
            } else {
                isnewimg.setImageResource(R.drawable.newoffersar);

            }


            // Opens the offer's description, passing the row's _id as id_Bundle.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id_Bundle", id);
                    Intent intent = new Intent(view.getContext(), OfferDescription_Activity.class);
                    intent.putExtras(bundle);
                    view.getContext().startActivity(intent);

                }
            });


            // Toggles IsFavorite in the database using the value read when the row was bound, then
            // updates the icon at once and runs the search in the box again, so the row is rebound
            // with the new value (the query needs the search text).
            favoritebtn.setOnClickListener(new View.OnClickListener() {
                                               // Writes the flipped value for this row's _id
                                               // through UpdateOffers. The filter reruns with the
                                               // box's current text, so the list reloads the
                                               // changed IsFavorite value.
                                               @Override
                                               public void onClick(View v) {

                                                   if ("1".equals(isfavorite)) {
                                                       Offershelper.UpdateOffers(0, id);

                                                       favoritebtn.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                                                       dataAdapter.getFilter().filter(searchtxt.getText().toString());

                                                   } else {
                                                       Offershelper.UpdateOffers(1, id);

                                                       favoritebtn.setImageResource(R.drawable.ic_favorite_black_24dp);
                                                       dataAdapter.getFilter().filter(searchtxt.getText().toString());

                                                   }
                                               }

                                           }

            );

            // Opens the FAQ screen with the row's FAQ id as Faqid_Bundle. The button is only
            // visible when that id is not 0.
            faqBtn.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              Bundle bundle = new Bundle();
                                              bundle.putInt("Faqid_Bundle", faqid);


                                              Intent intent = new Intent(view.getContext(), Faq_Offers_Activity.class);
                                              intent.putExtras(bundle);
                                              view.getContext().startActivity(intent);
                                              Toast.makeText(view.getContext(), "given id: " + faqid, Toast.LENGTH_SHORT).show();


                                          }

                                      }

            );
        }
    }
}
