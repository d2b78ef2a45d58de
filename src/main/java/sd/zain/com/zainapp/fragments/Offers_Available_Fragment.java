/*
 * Shows the offers stored in a local database table as a list of cards, limited to the user's SIM
 * segment and worded in the chosen app language, and lets the user mark favourites, open an
 * offer's details or FAQ, and subscribe. onCreateView reads the msisdn and token from the default
 * shared preferences and opens the database helper. displayListView runs on every onResume and
 * queries that helper to build a cursor adapter. Each row gets its own listeners in bindView. The
 * subscribe button goes through showAlert, which on confirmation runs getdatafromApi in an
 * AsyncTask and shows the server's reply in a dialog. The adapter and helper sit in static fields
 * that the inner adapter also uses, so onCreateView must run before displayListView.
 */
package sd.zain.com.zainapp.fragments;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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

public class Offers_Available_Fragment extends Fragment  {
    /**
     * Replaced on every displayListView call; the favourite button refreshes it by running its
     * filter, which requeries through the provider set in bindView.
     */
    private static MyCursorAdapter dataAdapter = null;
    /**
     * Opened in onCreateView with its table set to "Offers"; used by displayListView, the filter
     * query and the favourite updates.
     */
    private static ZainCareDbAdapter Offershelper;
    static ZainCare2 zc;
    Cursor cursor;
    /**
     * Read in displayListView; used in the SQL LIKE match, passed to showAlert, and compared with
     * "Guest" to hide the subscribe button.
     */
    String currentSegment;
    /**
     * Empty string when the preference is missing; sent in the subscribe request behind a fixed
     * prefix.
     */
    String msisdn;
    SharedPreferences getData;
    /**
     * Goes into the string that is signed for the subscribe request.
     */
    String Token;
    View view;
    static Fragment currentFragment;
    static FragmentTransaction fragTransaction;
    ViewGroup container;
    JazzyListView listView;
    Context mContext = getActivity();




    /**
     * Rebuilding the list each time the fragment resumes picks up database changes made elsewhere,
     * such as a favourite toggled in another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
         displayListView();
    }



    /**
     * Lifecycle order puts this before onResume, so listView and the database helper exist by the
     * time displayListView uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.offers_list_layout, container, false);
        this.container = container;
        currentFragment =  getActivity().getSupportFragmentManager().findFragmentById(container.getId());
        fragTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
        getData = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        msisdn = getData.getString("msisdn_pref","");
        Token = getData.getString("token_pref","");
        Offershelper = new ZainCareDbAdapter(getActivity());
        // The helper must be open before SetTableName and any ExecuteCommand call.
        Offershelper.open();
        Offershelper.SetTableName("Offers");
        zc = new ZainCare2(getActivity());
        listView = view.findViewById(R.id.offerslist);
        return view;
    }

    /**
     * The segment is re-read here rather than in onCreateView, so a segment change is picked up on
     * the next resume.
     */
    public void displayListView(){
        SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getContext());
        currentSegment = getData.getString("sim_segment","");
        Cursor cursor;
        // Only "en" selects the _En columns; any other value, including a missing preference,
        // falls to the Arabic columns. Both queries skip category_id 3, cut the description to 200
        // characters, and put the highest _id first.
        if ("en".equals(getData.getString("app_language",""))) {
            // LIKE '%segment%' matches any Segment value containing the current segment, so an
            // empty segment matches every row whose Segment is not null.
            cursor = Offershelper
                    .ExecuteCommand("SELECT offers._id,Main_offers.[Title_En]as Category,offers.title_En as title,offers.Tariff,substr(offers.Offer_Desc_En , 1 , 200) as summary,offers.FAQ,Offers.Segment,offers.IsFavorite,offers.FAQ,offers.OfferID,offers.IsNew,offers.HasSubscription,offers.Image_URL, Tariff_VAT_Inc " +
                            " from offers left join Main_offers on offers.Category_id= Main_offers._id   where offers.category_id<>3 and Segment like'%" + currentSegment + "%'  ORDER BY Offers._id DESC");
        } else {
            cursor = Offershelper
                    .ExecuteCommand("SELECT offers._id,Main_offers.[Title_Ar]as Category,offers.title as title,offers.Tariff,substr(offers.Offer_Desc , 1 , 200) as summary,offers.FAQ,Offers.Segment,offers.IsFavorite,offers.FAQ,offers.OfferID,offers.IsNew,offers.HasSubscription,offers.Image_URL, Tariff_VAT_Inc " +
                            " from offers left join Main_offers on offers.Category_id= Main_offers._id  where offers.category_id<>3 and  Segment like'%" + currentSegment + "%'  ORDER BY Offers._id DESC");
        }

        // create the adapter using the cursor pointing to the desired data
        dataAdapter = new MyCursorAdapter(getContext(),cursor,0);

        // An exception from setAdapter is swallowed, leaving the list as it was.
        try {
              listView.setAdapter(dataAdapter);
        } catch (Exception e) {
        }
        // This intent carries no extras; the card listener set in bindView is the one that passes
        // the offer id.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent  = new Intent(getContext(), OfferDescription_Activity.class);
                startActivity(intent);

            }
        });

    }





    /******************** Subscribe to an Offer *******************/
    public void getdatafromApi(String namespace, String definitationID, String msisdn) {
        // On builds at FROYO or below nothing happens and the user gets no message. StrictMode is
        // relaxed so the blocking network call can run on whatever thread calls this; showAlert
        // calls it from doInBackground.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            String jsonResponse;
            final String message;
            try {
                // A single timestamp is used in the URL, the signed string and the header values,
                // so all three carry the same value.
                String timestamp = String.valueOf(System.currentTimeMillis());
                try {
                    // Integer.parseInt makes both ids strictly numeric, so "007" is sent as "7". A
                    // part that is not a number throws NumberFormatException, which the catch
                    // below turns into the failure toast.
                    URL url = new URL("https://api.operator-gateway.example:8243/services/ZCAPIs/POST?ACTION=Subscribe&ID=249" + msisdn + "&TS="+ timestamp + "&MSISDN=249" + msisdn + "&NameSpace=" + String.valueOf(Integer.parseInt(namespace)) + "&DefinitionID=" + String.valueOf(Integer.parseInt(definitationID)));
                    // Only the token and timestamp are signed; the action, msisdn and offer ids
                    // are not part of the signed string.
                    String Signature = zc.hmacSha256("ZaincareAPIs/Gateway?ID="+ Token + "&TS="+ timestamp, "HMAC_SECRET_PLACEHOLDER");
                    // The keys and the values below are matched by position: six comma-separated
                    // entries each, in the same order.
                    String headerKeysCSV = "ACTION,TS,ID,MSISDN,NameSpace,DefinitionID";
                    String headervaluesCSV= "Subscribe,"+ timestamp +",249"+msisdn+",249"+msisdn +","+ String.valueOf(Integer.parseInt(namespace))+"," + String.valueOf(Integer.parseInt(definitationID));
                    JsonApiClass POSTService = new JsonApiClass(view.getContext(), url, Signature, headerKeysCSV, headervaluesCSV);
                    jsonResponse = POSTService.getJsonResponsPOST();
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    // The message sits four objects deep: returnValue, map, return, map. If any
                    // key is missing a JSONException is thrown and the user sees the failure toast
                    // instead.
                    message = jsonObject.getJSONObject("returnValue").getJSONObject("map").getJSONObject("return").getJSONObject("map").getString("ResponseMessage");

                    // This runs inside doInBackground, so the dialog has to be posted to the UI
                    // thread. Its title is the bare msisdn without the prefix.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                                    .setTitle(msisdn)
                                    .setMessage(message)
                                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                        // An empty handler; the button only closes the dialog.
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(R.drawable.ic_info_black_24dp)
                                    .show();

                        }
                    });
                } catch (Exception e) {
                    // called from a background thread; the toast must be shown on the UI thread
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(view.getContext(), "Your request is faild please check your internet or Send SMS", Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Reached only if the inner catch itself throws, for example when getActivity()
                // returns null because the fragment has been detached.
                e.printStackTrace();
            }
        }

    }


    /**
     * An inner class, so rows can reach the fragment's preferences, segment, helper and showAlert.
     */
    public class MyCursorAdapter extends CursorAdapter{

        LayoutInflater mInflater = null;

         /**
          * Flags 0 turns off auto-requery and content observers, so the list only changes when
          * displayListView runs or the filter requeries.
          */
         MyCursorAdapter(Context context, Cursor c, int flags){
             super(context,c,flags);
             mInflater = LayoutInflater.from(context);
         }



        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
              // Only inflates the row; bindView fills it in and wires every listener.
              return  mInflater.inflate(R.layout.offers_mainlistitem, parent, false);
        }

        /**
         * Called for each visible row with the cursor moved to that row. Values that listeners
         * need are copied into final locals now, because the shared cursor will have moved by the
         * time a click happens.
         */
        @Override
        public void bindView(View view, final Context context, final Cursor cursor) {
            final TextView titletv = (TextView)view.findViewById(R.id.titletv);
            TextView descriptionTv = (TextView) view.findViewById(R.id.descriptiontv);
            TextView categoryTv = (TextView) view.findViewById(R.id.categorytv);
            TextView pricetv = (TextView) view.findViewById(R.id.pricetv);
            TextView segmentTv = (TextView) view.findViewById(R.id.segmenttv);
            final ImageButton favoriteBtn = (ImageButton) view.findViewById(R.id.favoriteimgbtn);
            final ImageButton faqBtn = (ImageButton) view.findViewById(R.id.faqimgbtn);
            ImageView offerImg = (ImageView) view.findViewById(R.id.offerimg);
            CardView cardView = view.findViewById(R.id.card_view);
            // getColumnIndexOrThrow throws if an alias is missing, so both language queries must
            // give their columns the same names.
            titletv.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));

            // "..." is always appended, even when the description is shorter than the
            // 200-character cut.
            descriptionTv
                .setText(cursor.getString(cursor.getColumnIndexOrThrow("summary")) + "...");
            categoryTv.setText(cursor.getString(cursor.getColumnIndexOrThrow("Category")));

            // Tariff is the price without VAT and Tariff_VAT_Inc the price with it. With 100 and
            // 117, the difference of 17 goes to zc.round with 2 and is shown as the tax.
            final float vatEx = cursor.getFloat(cursor.getColumnIndexOrThrow("Tariff"));
           final float VatInc = cursor.getFloat(cursor.getColumnIndexOrThrow("Tariff_VAT_Inc"));

            final TextView vattv = (TextView) view.findViewById(R.id.vattv);
            LinearLayout pricecontainer = (LinearLayout) view.findViewById(R.id.pricecontainer);
            String tax = String.valueOf(zc.round(VatInc - vatEx ,2));
            vattv.setText(tax + " " + getString(R.string.tax));
            // The raw float is printed, so a tariff of 100 shows as "100.0".
            pricetv.setText(vatEx + " " + getString(R.string.sdg_currency));
            String segmenttxt = zc.getSegmenttxt(cursor.getString(cursor.getColumnIndexOrThrow("Segment")), true);
            String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("Image_URL"));
            // An image is loaded only for a non-null, non-empty URL, trimmed first; otherwise the
            // ImageView keeps what the layout gives it.
            if(!(imageUrl == null || "".equals(imageUrl))){
                Picasso.with(getContext()).load(imageUrl.trim()).placeholder(R.drawable.zainpattren).into(offerImg);
            }
            // A zero tariff hides the price block. INVISIBLE keeps its space, so rows keep the
            // same height.
            if (vatEx == 0) {
                pricecontainer.setVisibility(View.INVISIBLE);
            }else{
                pricecontainer.setVisibility(View.VISIBLE);
            }
            segmentTv.setText(segmenttxt);
            final String isfavorite = cursor.getString(cursor.getColumnIndexOrThrow("IsFavorite"));
            final int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            // This value both decides whether the FAQ button shows and is the id passed to the FAQ
            // screen.
            final int faq = cursor.getInt(cursor.getColumnIndexOrThrow("FAQ"));
            if (faq == 0){
                faqBtn.setVisibility(View.GONE);
            }
            // A null OfferID would throw here. Trimming removes stray spaces before the split.
            final String offerId = cursor.getString(cursor.getColumnIndexOrThrow("OfferID")).trim();
            if ("1".equals(isfavorite)) {
                favoriteBtn.setImageResource(R.drawable.ic_favorite_black_24dp);
            } else {
                favoriteBtn.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            }

            Button subscribebtn = (Button) view.findViewById(R.id.subscribebtn);
            // OfferID must have the form "namespace-definition": "12-345" gives namespace "12" and
            // definition "345". Without a hyphen, code[1] throws.
            String[] code = offerId.split("-");
            final String offernamespace = code[0];
            final String offerdefinationID = code[1];
            // The namespace and definition are passed twice; showAlert sends the request with the
            // first pair. The extra amount is the unrounded VAT difference as a string.
            subscribebtn.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlert(cursor.getPosition(),
                            titletv.getText().toString(),
                            pricetv.getText().toString(),
                            currentSegment,
                            String.valueOf(VatInc - vatEx),
                            offernamespace,
                            offerdefinationID,
                            offernamespace,
                            offerdefinationID);
                }
            });
            ImageView imgView = (ImageView) view.findViewById(R.id.isnewimg);

            if ("1".equals(cursor.getString(cursor.getColumnIndexOrThrow("IsNew")))) {
                imgView.setVisibility(View.VISIBLE);
            } else {
                imgView.setVisibility(View.INVISIBLE);

            }
            // Subscribe shows only when HasSubscription is "1" and the segment is not "Guest".
            if ("1".equals(cursor.getString(cursor.getColumnIndexOrThrow("HasSubscription")))) {
                if(currentSegment.equals("Guest")) {
                    subscribebtn.setVisibility(View.GONE);
                }else{
                    subscribebtn.setVisibility(View.VISIBLE);
                }
            }else{
                subscribebtn.setVisibility(View.GONE);
            }

            // The "new" badge image follows the same language rule as the queries: "en" or else
            // Arabic.
            if("en".equals(getData.getString("app_language", ""))){
                imgView.setImageResource(R.drawable.newoffersen);
             }else{
                imgView.setImageResource(R.drawable.newoffersar);

            }

            // Passes this row's _id, captured at bind time, as id_Bundle so the description screen
            // can load that offer.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //sending data with key value pair
                    Bundle bundle = new Bundle();
                    bundle.putInt("id_Bundle", id);
                    Intent intent = new Intent(v.getContext(), OfferDescription_Activity.class);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });


            // Writes the opposite of the value read at bind time, then filter(null) reruns
            // runQuery. The cursor is swapped and rows rebind, so isfavorite is fresh for the next
            // click.
            favoriteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if("1".equals(isfavorite))   {
                        Offershelper.UpdateOffers(0, id);
                        favoriteBtn.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                        //refresh panel
                        dataAdapter.getFilter().filter(null);
                    }else{
                        Offershelper.UpdateOffers(1, id);
                        favoriteBtn.setImageResource(R.drawable.ic_favorite_black_24dp);
                        //refresh panel
                        dataAdapter.getFilter().filter(null);
                    }

                }

            });


            //  auto refresh
            // create an instance of Filter class
            // and set it as FilterQueryProvider.to autoSync the data content

            dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
                // Repeats displayListView's query for the current language and segment and ignores
                // the constraint. The provider is set again on every bind; each copy runs the same
                // query.
                @Override
                public Cursor runQuery(CharSequence constraint) {
                    if ("en".equals(getData.getString("app_language", ""))) {
                    return Offershelper
                             .ExecuteCommand("SELECT offers._id,Main_offers.[Title_En]as Category,offers.title_En as title,offers.Tariff,substr(offers.Offer_Desc_En , 1 , 200) as summary,offers.FAQ,Offers.Segment,offers.IsFavorite,offers.FAQ,offers.OfferID,offers.IsNew,offers.HasSubscription,offers.Image_URL, Tariff_VAT_Inc " +
                             " from offers left join Main_offers on offers.Category_id= Main_offers._id   where offers.category_id<>3 and Segment like'%" + currentSegment + "%'  ORDER BY Offers._id DESC");
                    } else {
                    return Offershelper
                    .ExecuteCommand("SELECT offers._id,Main_offers.[Title_Ar]as Category,offers.title as title,offers.Tariff,substr(offers.Offer_Desc , 1 , 200) as summary,offers.FAQ,Offers.Segment,offers.IsFavorite,offers.FAQ,offers.OfferID,offers.IsNew,offers.HasSubscription,offers.Image_URL, Tariff_VAT_Inc "+
                            " from offers left join Main_offers on offers.Category_id= Main_offers._id  where offers.category_id<>3 and  Segment like'%" + currentSegment + "%'  ORDER BY Offers._id DESC");
                    }


               }
            });

            // Sends the row's FAQ value as Faqid_Bundle to the FAQ screen.
            faqBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //sending data with key value pair
                    Bundle bundle = new Bundle();
                    bundle.putInt("Faqid_Bundle", faq);
                    Intent intent = new Intent(v.getContext(), Faq_Offers_Activity.class);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getViewTypeCount() {
            // Every position gets its own view type, so a recycled row view only ever comes back
            // to the same position. Because of this, visibility set once (such as the FAQ button
            // being hidden) never carries over to another offer. An empty list still has one type,
            // as setAdapter needs at least one.
            return Math.max(getCount(), 1);
        }

        /**
         * Returns the position itself; positions run from 0 to getCount() - 1, which stays within
         * the range getViewTypeCount reports.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


    }



    /**
     * The Staff segment gets only an information dialog with no subscribe action. Other segments
     * get a confirmation showing the price and the rounded extra amount, and Yes sends the request
     * in the background. The position, offercategory and offersub parameters are not read here.
     */
    private void showAlert(int position,
                           String title,
                           String amountMsg,
                           String segment,
                           String additionalAmount,
                           final String namespace,
                           final String definitionID,
                           final String offercategory,
                           final String offersub) {

        // Compares as an exact, case-sensitive string; currentSegment defaults to "", so it is
        // never null here.
        if(segment.equals("Staff")){
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                    .setTitle(title)
                    .setMessage(getString(R.string.offersubmsgstaff))
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(R.drawable.ic_info_black_24dp)
                    .show();
        }else{

            // The string holds a printed float such as "17.0"; Float.valueOf reads it back before
            // zc.round with 2.
            final BigDecimal addamount = zc.round(Float.valueOf(additionalAmount), 2);

            new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                    .setTitle(title)
                    .setMessage(getString(R.string.offersubscribtionmsg, amountMsg, addamount))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {


                            //  Run progress with separate This will done in Thread Asynkk so it will not fileze the UI
                            final ProgressDialog progdialog = new ProgressDialog(getActivity());
                            // Not cancelable, so the user cannot dismiss it while the request is
                            // running.
                            progdialog.setCancelable(false);
                            // onPreExecute shows the progress dialog on the UI thread,
                            // doInBackground runs the blocking request, and onPostExecute closes
                            // the dialog. The result dialog or toast is posted separately by
                            // getdatafromApi.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progdialog.setMessage(getResources().getString(R.string.loading));
                                    progdialog.show();
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    // Dismisses only a dialog that is still showing.
                                    if (progdialog.isShowing()) {
                                        progdialog.dismiss();
                                    }
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    // Raises only this worker thread's priority for the duration
                                    // of the request.
                                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                                    getdatafromApi(namespace, definitionID, msisdn);
                                    return null;
                                }


                            }.execute();

                        }


                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        // Declining closes the dialog without sending anything.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(R.drawable.ic_info_black_24dp)
                    .show();
        }
    }










}
