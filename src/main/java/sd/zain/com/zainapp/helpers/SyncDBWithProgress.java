/*
 * Runs a once-a-day background sync between local database tables and a remote service, and shows
 * its progress on a gauge and three text views. doInBackground checks a shared-preference
 * timestamp and, when the last sync is more than a day old, calls updatedate. updatedate first
 * uploads the Activities_Log rows, then goes through twelve tables in a fixed order, fetching
 * changed rows and applying each row's Add, Modify or Delete action through the database helper.
 * For each table, getJsonArrayResponse decides from that table's newest lastupdate whether to
 * fetch, and checkjsonobject reads row fields with empty-string defaults. Progress lives in the
 * shared percentage field, which the worker thread writes and runOnUiThread shows, and
 * HomeActivity is started through startHome from the last La7ina row, from onPostExecute or from
 * onCancelled, with wenthome stopping onPostExecute from starting it a second time.
 */
package sd.zain.com.zainapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.pawelkleczkowski.customgauge.CustomGauge;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.activities.HomeActivity;
import sd.zain.com.zainapp.globalclasses.JsonApiClass;

/**
 * An AsyncTask instance can be executed only once, so each sync needs a new SyncDBWithProgress,
 * and the helper opened in its constructor belongs to that single run.
 */
public class SyncDBWithProgress extends AsyncTask<Void, Void, Boolean> {
    CustomGauge gauge;
    Context mContext;
    /**
     * lbl shows the percentage text beside the gauge, dsc a description string for the current
     * section, and remainingtask the step counter from 1/12 to 12/12.
     */
    TextView lbl, dsc,remainingtask;
    /**
     * Progress of the current table in whole percent, from 0 to 100. The worker thread writes it
     * after each row, UI-thread Runnables read it later, and the catch blocks of later sections
     * read it again.
     */
    int percentage;
    Activity myactivity;
    /**
     * Database adapter used by every method here for all SQL reads, inserts and deletes. It stays
     * open from construction until the end of doInBackground.
     */
    ZainCareDbAdapter helper;
    /**
     * Set on the worker thread once the final La7ina row has posted startHome, so that
     * onPostExecute skips its own call.
     */
    boolean wenthome;

    /**
     * Opens the database on construction; doInBackground closes it when done.
     */
    public SyncDBWithProgress(Activity context, CustomGauge gauge, TextView lbl, TextView dsc,TextView remainingtask) {
        // The base context, not the Activity, is kept for resources, preferences, the database and
        // the HomeActivity intent. The Activity itself is kept separately for runOnUiThread,
        // finishAffinity and the transition.
        this.mContext = context.getBaseContext();
        myactivity = context;
        this.gauge = gauge;
        this.lbl = lbl;
        this.remainingtask=remainingtask;
        this.dsc = dsc;
        helper = new ZainCareDbAdapter(mContext);
        helper.open();
    }

    /**
     * Runs on the AsyncTask worker thread and decides whether any sync happens at all. The method
     * has only one return, true, so onPostExecute runs whether or not updatedate was called.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        // On FROYO and earlier the whole block is skipped, so no sync happens and the database is
        // only closed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            // A StrictMode thread policy applies only to the thread that sets it, so permitAll
            // here affects just this worker thread, where the network requests below are made.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // The editor and the reader both come from the default shared preferences, so a value
            // committed through editor is what the next run reads back through prefs.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            Calendar calender = Calendar.getInstance();
            // todayTime carries the full date and time and is the value that gets stored. today
            // serves only as a millisecond base for the one-day comparison.
            Timestamp todayTime = new Timestamp(calender.getTime().getTime());
            java.sql.Date today = new java.sql.Date(new java.util.Date().getTime());

            // When nothing is stored yet, the default timestamp lies far in the past, so the first
            // run on a device passes the one-day check and syncs.
            String lastupdateVal = prefs.getString("lastupdate_value", "1971-01-01 00:00:00.000");

            // sync only when the last sync is more than a day old
            if (!lastupdateVal.equals("")) {
                // Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss[.f...] form and throws
                // IllegalArgumentException for anything else. The values written below come from
                // Timestamp.toString through String.valueOf, which produces that form, so they
                // parse back.
                Timestamp LastUpdateTimestamp = Timestamp.valueOf(lastupdateVal);
                // One day is 1000*60*60*24 = 86,400,000 ms, which fits in an int. A last sync 30
                // hours ago falls before this cutoff and triggers a sync; one 10 hours ago does
                // not, and the stored value stays unchanged.
                Date YesterdayDate = new java.sql.Date(today.getTime() - (1000 * 60 * 60 * 24));
                if (LastUpdateTimestamp.before(YesterdayDate)) {
                    // The new timestamp is committed before updatedate runs. A sync that stops
                    // partway, fails on the network or is cancelled therefore still counts as
                    // done, and the next one waits at least another day.
                    editor.putString("lastupdate_value", String.valueOf(todayTime));
                    editor.commit();
                    updatedate();
                }
            } else {
                // Reached only when the stored value is an empty string. It is replaced with the
                // current time, and a sync runs with no date check.
                editor.putString("lastupdate_value", String.valueOf(todayTime));
                editor.commit();
                updatedate();
            }
        }
        // Runs after both the sync path and the no-sync path, and has to come after updatedate
        // because every section uses helper.
        helper.close();
        return true;
    }

    /**
     * Performs one full sync pass on the worker thread: the Activities_Log upload first, then
     * twelve table sections in a fixed order, each counted as n/12 on remainingtask. Each section
     * has its own outer try, so an exception in one table does not stop the tables after it. Each
     * row has its own inner try, so an exception in one row does not stop its table.
     */
    public void updatedate() {
        // upload Activities_Log, then clear it once the upload is answered
        try {
            // Only these six columns are selected, so the uploaded JSON objects carry these keys,
            // minus any key whose value is NULL.
            String strSQL = "SELECT Date,MSISDN,CATEGORY,ACTION,ITEM,SUMMARY FROM Activities_Log";
            // The cursor is closed by cur2Json.
            Cursor c = helper.ExecuteCommand(strSQL);
            c.getCount();
            // cur2Json turns each row into a JSON object and returns them as one array. An empty
            // table gives [] and is still sent.
            String result = cur2Json(c).toString();
            // A non-null result means the request succeeded and the reply parsed down to its
            // entries.entry array. Only then is the whole table deleted, so the rows of a failed
            // upload stay in place and are sent again on the next sync.
            if (getJsonArrayForActivitiesLog("getActivities_Log", result) != null) {
                helper.DeleteFromTable("Activities_Log");
            }
        } catch (Exception ex) {
            // Any failure in the upload, including a failed SELECT, is printed and skipped, and
            // the table sections below still run.
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
        }
/////////////////////////////////////////////////////////////////////////////////////////FAQ
        try {
            // Each section starts by resetting the gauge and label to 0% on the UI thread, before
            // its network request.
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // getJsonArrayResponse returns null when this table was updated within the last day,
            // or when the request or parsing failed. jsonArr.length() then throws
            // NullPointerException, and control jumps to the outer catch, which marks the section
            // as 100%.
            JSONArray jsonArr = getJsonArrayResponse("FAQ", "getFAQ");
            // Rows are applied in the order the service returned them, so a Modify followed by a
            // Delete for the same ID in one reply leaves no row.
            for (int i = 0; i < jsonArr.length(); i++) {
                // Per-row try: an exception here, such as a missing or non-numeric ID or a failing
                // helper call, skips the rest of this row, including its progress update, and
                // moves on to the next row.
                try {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);

                    Calendar calender = Calendar.getInstance();
                    // Each row gets its own timestamp, taken at this moment, and that is the time
                    // handed to the helper for the row.
                    Timestamp time = new Timestamp(calender.getTime().getTime());

                    // break leaves only this section's loop. Each later section still resets the
                    // gauge, may make its request and then stops at its first row, and onCancelled
                    // runs afterwards instead of onPostExecute.
                    if (isCancelled())break;
                    // Posted once per row even though the text does not change within a section.
                    // dsc and remainingtask are set only here and in the outer catch, so an empty
                    // reply array leaves them showing the previous section, with the gauge at 0%.
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.faq));
                            remainingtask.setText("1/12");
                        }
                    });
                    //////////////////////////////////// insert or update or delete root row/////////////////////////
                    if (checkjsonobject(jsonObject, "ACTION").equals("Add")) {
                        // insert  FAQ
                        helper.AddFAQ(jsonObject.getInt("ID"),checkjsonobject(jsonObject,"TITLE_AR"),checkjsonobject(jsonObject,"TITLE_EN"),checkjsonobject(jsonObject,"DESC_AR"),checkjsonobject(jsonObject,"DESC_EN"),time);
                    }
                    // ACTION is compared three times against exact, case-sensitive strings. Any
                    // other value, or a missing ACTION read as an empty string, changes nothing
                    // but still advances the progress. Modify is applied as delete-then-insert by
                    // ID, so every column is replaced, and fields absent from the reply are stored
                    // as empty strings.
                    if (checkjsonobject(jsonObject, "ACTION").equals("Modify")) {
                        // update FAQ
                        helper.DeleteRow("FAQ",jsonObject.getInt("ID"));
                        // insert FAQ
                        helper.AddFAQ(jsonObject.getInt("ID"), checkjsonobject(jsonObject, "TITLE_AR"), checkjsonobject(jsonObject, "TITLE_EN"), checkjsonobject(jsonObject, "DESC_AR"), checkjsonobject(jsonObject, "DESC_EN"), time);
                    }
                    // A Delete row needs only a valid integer ID; no other field is read for it.
                    if (checkjsonobject(jsonObject, "ACTION").equals("Delete")) {
                        // delete FAQ
                        helper.DeleteRow("FAQ" ,jsonObject.getInt("ID"));
                    }
                    // Integer division: with 3 rows the values are 100/3 = 33, 200/3 = 66 and
                    // 300/3 = 100, so the last row of a section, if it succeeds, shows 100%.
                    // Inside the loop jsonArr.length() is at least 1, so this never divides by
                    // zero.
                    percentage = ((i + 1) * 100) / (jsonArr.length());

                    // The Runnable reads the shared field percentage when it runs, not when it is
                    // posted, so a later row may already have overwritten it and the gauge can
                    // skip values.
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gauge.setValue(percentage);
                            lbl.setText(String.valueOf(percentage) + "%");
                            try {
                                // This sleep runs on the UI thread, not on the worker, so each row
                                // keeps the main thread busy for 9 ms. A 500-row reply adds about
                                // 4.5 seconds of UI-thread time.
                                Thread.sleep(9);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    // The exception's text is built and then discarded, so nothing is logged for a
                    // failed row.
                    e.toString();
                }
            }
        } catch (Exception ex) {
            // Apart from real failures, this catch is the normal path when getJsonArrayResponse
            // returns null. An up-to-date table is therefore shown at 100% with its own label and
            // step number.
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(100);
                    lbl.setText("100%");
                    dsc.setText(mContext.getResources().getString(R.string.faq));
                    remainingtask.setText("1/12");
                }
            });
        }

        /////////////////////////////////////////////////////////////////////////////////////////FAQ_Quiz
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // Second section. Its fetch is gated on FAQ_Quiz's own newest lastupdate, whether or
            // not FAQ was fetched.
            JSONArray jsonArr = getJsonArrayResponse("FAQ_Quiz", "getFAQ_Quiz");
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);

                    Calendar calender = Calendar.getInstance();
                    Timestamp time = new Timestamp(calender.getTime().getTime());

                    if (isCancelled())break;
                    // This section shows the same R.string.faq text as FAQ, so only remainingtask
                    // tells the two apart.
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.faq));
                            remainingtask.setText("2/12");
                        }
                    });
                    // insert FAQ_Quiz
                    if (checkjsonobject(jsonObject, "ACTION").equals("Add")) {
                        // insert  FAQ_Quiz
                        helper.AddFAQ_Quiz(jsonObject.getInt("ID"),checkjsonobject(jsonObject,"QUESTION"),checkjsonobject(jsonObject,"ANSWER"),jsonObject.getInt("FAQ"),checkjsonobject(jsonObject,"QUESTION_EN"),checkjsonobject(jsonObject,"ANSWER_EN"),time);
                    }
                    // FAQ and ID are read with getInt, so a missing or non-numeric value throws
                    // JSONException and the inner catch skips the row. Text fields instead fall
                    // back to an empty string.
                    if (checkjsonobject(jsonObject, "ACTION").equals("Modify")) {
                        // update FAQ_Quiz
                        helper.DeleteRow("FAQ_Quiz",jsonObject.getInt("ID"));
                        // insert
                        helper.AddFAQ_Quiz(jsonObject.getInt("ID"),checkjsonobject(jsonObject,"QUESTION"),checkjsonobject(jsonObject,"ANSWER"),jsonObject.getInt("FAQ"),checkjsonobject(jsonObject,"QUESTION_EN"),checkjsonobject(jsonObject,"ANSWER_EN"),time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Delete")) {
                        // delete FAQ_Quiz
                        helper.DeleteRow("FAQ_Quiz" , jsonObject.getInt("ID"));
                    }
                    percentage = ((i + 1) * 100) / (jsonArr.length());

                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gauge.setValue(percentage);
                            lbl.setText(String.valueOf(percentage) + "%");
                            try {
                                Thread.sleep(9);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(100);
                    lbl.setText("100%");
                    dsc.setText(mContext.getResources().getString(R.string.faq));
                    remainingtask.setText("2/12");
                }
            });
        }
        ////////////////////////////////////////////////////////////////////////////////////////HomeMenu
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // HomeMenu rows carry ACTIVITYNAME and STATUS as plain strings, which are stored
            // trimmed, as received, with no checks here.
            JSONArray jsonArr = getJsonArrayResponse("HomeMenu", "getHomeMenu");
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);

                    Calendar calender = Calendar.getInstance();
                    Timestamp time = new Timestamp(calender.getTime().getTime());

                    if (isCancelled())break;
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.title_home));
                            remainingtask.setText("3/12");
                        }
                    });
                    // insert HomeMenu
                    if (checkjsonobject(jsonObject, "ACTION").equals("Add")) {
                        // insert  HomeMenu
                        helper.AddHomeMenu(jsonObject.getInt("ID"),checkjsonobject(jsonObject,"TITLE_EN"),checkjsonobject(jsonObject,"TITLE_AR"),checkjsonobject(jsonObject,"SEGMENT"),checkjsonobject(jsonObject,"LOGO"),checkjsonobject(jsonObject,"STATUS"),checkjsonobject(jsonObject,"ACTIVITYNAME"),time);
                    }
                    // AddHomeMenu takes TITLE_EN before TITLE_AR, the reverse of AddFAQ, so the
                    // argument order has to be checked for each helper method when fields change.
                    if (checkjsonobject(jsonObject, "ACTION").equals("Modify")) {
                        // update
                        helper.DeleteRow("HomeMenu",jsonObject.getInt("ID"));
                        // insert
                        helper.AddHomeMenu(jsonObject.getInt("ID"),checkjsonobject(jsonObject,"TITLE_EN"),checkjsonobject(jsonObject,"TITLE_AR"),checkjsonobject(jsonObject,"SEGMENT"),checkjsonobject(jsonObject,"LOGO"),checkjsonobject(jsonObject,"STATUS"),checkjsonobject(jsonObject,"ACTIVITYNAME"),time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Delete")) {
                        // delete
                        helper.DeleteRow("HomeMenu" , jsonObject.getInt("ID"));
                    }
                    percentage = ((i + 1) * 100) / (jsonArr.length());

                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gauge.setValue(percentage);
                            lbl.setText(String.valueOf(percentage) + "%");
                            try {
                                Thread.sleep(9);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(100);
                    lbl.setText("100%");
                    dsc.setText(mContext.getResources().getString(R.string.title_home));
                    remainingtask.setText("3/12");
                }
            });
        }

        /////////////////////////////////////////////////////////////////////////////////////////Main_Offers
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // The table name used for the date check and the API name differ in form (Main_Offers
            // versus getMainOffers). The first goes into SQL and the second into the URL.
            JSONArray jsonArr = getJsonArrayResponse("Main_Offers", "getMainOffers");
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);

                    Calendar calender = Calendar.getInstance();
                    Timestamp time = new Timestamp(calender.getTime().getTime());

                    if (isCancelled())break;
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.offers));
                            remainingtask.setText("4/12");
                        }
                    });
                    // insert root
                    if (checkjsonobject(jsonObject, "ACTION").equals("Add")) {
                        // insert
                        helper.AddMain_Offers(jsonObject.getInt("ID"),checkjsonobject(jsonObject,"TITLE_AR"),checkjsonobject(jsonObject,"TITLE_EN"),time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Modify")) {
                        //update
                        helper.DeleteRow("Main_Offers",jsonObject.getInt("ID"));
                        //insert
                        helper.AddMain_Offers(jsonObject.getInt("ID"), checkjsonobject(jsonObject, "TITLE_AR"), checkjsonobject(jsonObject, "TITLE_EN"), time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Delete")) {
                        //delete
                        helper.DeleteRow("Main_Offers" , jsonObject.getInt("ID"));
                    }
                    percentage = ((i + 1) * 100) / (jsonArr.length());

                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gauge.setValue(percentage);
                            lbl.setText(String.valueOf(percentage) + "%");
                            try {
                                Thread.sleep(9);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(100);
                    lbl.setText("100%");
                    dsc.setText(mContext.getResources().getString(R.string.offers));
                    remainingtask.setText("4/12");
                }
            });
        }


        //////////////////////////////////////////////////////////////////////////////////////////News
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // News section. It is the only section that reads ID into a local variable before
            // dispatching on ACTION.
            JSONArray jsonArr = getJsonArrayResponse("News", "getNews");
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);

                    Calendar calender = Calendar.getInstance();
                    Timestamp time = new Timestamp(calender.getTime().getTime());

                    if (isCancelled())break;
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.zainnews));
                            remainingtask.setText("5/12");
                        }
                    });
                    //////////////////////////////////////////////////////////////////////////// root row
                    int id = jsonObject.getInt("ID");
                    // id is read before ACTION is known, so even a Delete row needs a valid
                    // integer ID. A missing ID throws at that point, and the row is skipped.
                    if (checkjsonobject(jsonObject, "ACTION").equals("Add")) {
                        // insert root row
                        helper.AddNews(id,checkjsonobject(jsonObject,"TITLE_AR"), checkjsonobject(jsonObject,"TITLE_EN"),checkjsonobject(jsonObject,"DESCRIPTION_AR"),checkjsonobject(jsonObject,"DESCRIPTION_EN"),checkjsonobject(jsonObject,"LINK"),checkjsonobject(jsonObject,"CATEGORY_AR"),checkjsonobject(jsonObject,"CATEGORY_EN"), time);
                    }
                    // The Modify and Delete branches read ID again from the object, and it holds
                    // the same value as id.
                    if (checkjsonobject(jsonObject, "ACTION").equals("Modify")) {
                        // update root row
                        helper.DeleteRow("News" , jsonObject.getInt("ID"));
                        // insert root row
                        helper.AddNews(id, checkjsonobject(jsonObject, "TITLE_AR"), checkjsonobject(jsonObject, "TITLE_EN"), checkjsonobject(jsonObject, "DESCRIPTION_AR"), checkjsonobject(jsonObject, "DESCRIPTION_EN"), checkjsonobject(jsonObject, "LINK"), checkjsonobject(jsonObject, "CATEGORY_AR"), checkjsonobject(jsonObject, "CATEGORY_EN"), time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Delete")) {
                        // delete root row

                        helper.DeleteRow("News" , jsonObject.getInt("ID"));
                    }
                    percentage = ((i + 1) * 100) / (jsonArr.length());

                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gauge.setValue(percentage);
                            lbl.setText(String.valueOf(percentage) + "%");
                            try {
                                Thread.sleep(9);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(100);
                    lbl.setText("100%");
                    dsc.setText(mContext.getResources().getString(R.string.zainnews));
                    remainingtask.setText("5/12");
                }
            });
        }

        /////////////////////////////////////////////////////////////////////////////////////////OfferPackage
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // The OfferPackages table is checked against the API getOffersPackages, whose name
            // becomes part of the request path as written.
            JSONArray jsonArr = getJsonArrayResponse("OfferPackages", "getOffersPackages");
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);

                    Calendar calender = Calendar.getInstance();
                    Timestamp time = new Timestamp(calender.getTime().getTime());

                    if (isCancelled())break;
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.offers));
                            remainingtask.setText("6/12");
                        }
                    });
                    //////////////////////////////////////////////////////////////////////////// root row
                    if (checkjsonobject(jsonObject, "ACTION").equals("Add")) {
                        //insert
                        helper.AddOfferPackages(jsonObject.getInt("ID"),checkjsonobject(jsonObject,"OFFER_PACKAGE"),checkjsonobject(jsonObject,"OFFER_PACKAGE_AR"),time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Modify")) {
                        //update
                        helper.DeleteRow("OfferPackages",jsonObject.getInt("ID"));
                        //insert
                        helper.AddOfferPackages(jsonObject.getInt("ID"), checkjsonobject(jsonObject, "OFFER_PACKAGE"), checkjsonobject(jsonObject, "OFFER_PACKAGE_AR"), time);

                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Delete")) {
                        //delete
                        helper.DeleteRow("OfferPackages", jsonObject.getInt("ID"));
                    }
                    percentage = ((i + 1) * 100) / (jsonArr.length());

                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gauge.setValue(percentage);
                            lbl.setText(String.valueOf(percentage) + "%");
                            try {
                                Thread.sleep(9);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(100);
                    lbl.setText("100%");
                    dsc.setText(mContext.getResources().getString(R.string.offers));
                    remainingtask.setText("6/12");
                }
            });
        }
        //////////////////////////////////////////////////////////////////////////////////////////Offers
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // Offers rows contain two float tariffs and two integer IDs, so more of their fields
            // can make a row fail than in most other sections.
            JSONArray jsonArr = getJsonArrayResponse("Offers", "getOffers");
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);

                    Calendar calender = Calendar.getInstance();
                    Timestamp time = new Timestamp(calender.getTime().getTime());

                    if (isCancelled())break;
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.offers));
                            remainingtask.setText("7/12");
                        }
                    });
                    //////////////////////////////////////////////////////////////////////////// root row
                    float tariff = checkjsonobject(jsonObject, "ACTION").equals("Delete") ? 0 : Float.parseFloat(checkjsonobject(jsonObject, "TARIFF"));
                    // Tariffs are parsed only for Add and Modify; Delete rows get 0 and may leave
                    // them out. A missing or null tariff reads as an empty string,
                    // Float.parseFloat throws on it, and the whole row is skipped. The parse
                    // happens before the Modify delete, so a bad tariff leaves the old row in
                    // place.
                    float tarifVATinc = checkjsonobject(jsonObject, "ACTION").equals("Delete") ? 0 : Float.parseFloat(checkjsonobject(jsonObject, "TARIFF_VAT_INC"));

                    // CATEGORY_ID is read with getInt, so an Add or Modify row without a numeric
                    // CATEGORY_ID is skipped just like a row without an ID.
                    if (checkjsonobject(jsonObject, "ACTION").equals("Add")) {
                        //insert offers
                        helper.AddOffers(jsonObject.getInt("ID"), jsonObject.getInt("CATEGORY_ID"),checkjsonobject(jsonObject, "TITLE"), checkjsonobject(jsonObject, "TITLE_EN"), checkjsonobject(jsonObject, "PACKAGE"), tariff, checkjsonobject(jsonObject, "OFFER_DESC"), checkjsonobject(jsonObject, "OFFER_DESC_EN"), checkjsonobject(jsonObject, "FAQ"), checkjsonobject(jsonObject, "ISFAVORITE"), checkjsonobject(jsonObject, "SEGMENT"), checkjsonobject(jsonObject, "STATUS"), checkjsonobject(jsonObject, "OFFERID"), checkjsonobject(jsonObject, "ISNEW"), checkjsonobject(jsonObject, "HASSUBSCRIPTION"), checkjsonobject(jsonObject, "IMAGE_URL"), tarifVATinc,time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Modify")) {
                        //update
                        helper.DeleteRow("Offers",jsonObject.getInt("ID"));
                        //insert
                        helper.AddOffers(jsonObject.getInt("ID"),jsonObject.getInt("CATEGORY_ID"), checkjsonobject(jsonObject,"TITLE"), checkjsonobject(jsonObject, "TITLE_EN"), checkjsonobject(jsonObject, "PACKAGE"), tariff, checkjsonobject(jsonObject, "OFFER_DESC"), checkjsonobject(jsonObject, "OFFER_DESC_EN"), checkjsonobject(jsonObject, "FAQ"), checkjsonobject(jsonObject, "ISFAVORITE"), checkjsonobject(jsonObject, "SEGMENT"), checkjsonobject(jsonObject, "STATUS"), checkjsonobject(jsonObject, "OFFERID"), checkjsonobject(jsonObject, "ISNEW"), checkjsonobject(jsonObject, "HASSUBSCRIPTION"), checkjsonobject(jsonObject, "IMAGE_URL"), tarifVATinc,time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Delete")) {
                        //delete
                        helper.DeleteRow("Offers" ,jsonObject.getInt("ID"));
                    }
                    percentage = ((i + 1) * 100) / (jsonArr.length());

                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gauge.setValue(percentage);
                            lbl.setText(String.valueOf(percentage) + "%");
                            try {
                                Thread.sleep(9);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(100);
                    lbl.setText("100%");
                    dsc.setText(mContext.getResources().getString(R.string.offers));
                    remainingtask.setText("7/12");
                }
            });
        }
        ////////////////////////////////////////////////////////////////////////////////////Shops
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // Shops section. The coordinates below are parsed before ACTION is dispatched, so a
            // bad coordinate fails the row before any delete happens.
            JSONArray jsonArr = getJsonArrayResponse("Shops", "getShops");
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);

                    Calendar calender = Calendar.getInstance();
                    Timestamp time = new Timestamp(calender.getTime().getTime());

                    if (isCancelled())break;
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.shops));
                            remainingtask.setText("8/12");
                        }
                    });
                    //////////////////////////////////////////////////////////////////////////// root row
                    float longitude = checkjsonobject(jsonObject, "ACTION").equals("Delete") ? 0 : Float.parseFloat(checkjsonobject(jsonObject, "LONGTITUDE"));
                    // LONGTITUDE and LATITUDE are read under these exact key spellings. As with
                    // tariffs, Delete rows skip the parse, and an empty value makes
                    // Float.parseFloat throw and skips the row.
                    float latitude = checkjsonobject(jsonObject, "ACTION").equals("Delete") ? 0 : Float.parseFloat(checkjsonobject(jsonObject, "LATITUDE"));

                    // AddShops receives latitude before longitude, the opposite of the order in
                    // which they are parsed above.
                    if (checkjsonobject(jsonObject, "ACTION").equals("Add")) {
                        //insert
                        helper.AddShops(jsonObject.getInt("ID"), checkjsonobject(jsonObject, "SHOP_NAME_EN"), checkjsonobject(jsonObject, "SHOP_NAME_AR"), checkjsonobject(jsonObject, "SATTOTHU_FROM"), checkjsonobject(jsonObject, "SATTOTHU_TO"), checkjsonobject(jsonObject, "FRI_FROM"), checkjsonobject(jsonObject, "FRI_TO"), checkjsonobject(jsonObject, "STATE"), checkjsonobject(jsonObject, "CITY"), checkjsonobject(jsonObject, "ADDRESS_EN"), checkjsonobject(jsonObject, "ADDRESS_AR"), latitude,   longitude,checkjsonobject(jsonObject, "SEARCH_KEYWORDS"),time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Modify")) {
                        // Delete and then re-insert under the same ID, with the coordinates
                        // already parsed, so a row that gets this far is replaced as a whole.
                        helper.DeleteRow("Shops" , jsonObject.getInt("ID"));

                        helper.AddShops(jsonObject.getInt("ID"), checkjsonobject(jsonObject, "SHOP_NAME_EN"), checkjsonobject(jsonObject, "SHOP_NAME_AR"), checkjsonobject(jsonObject, "SATTOTHU_FROM"), checkjsonobject(jsonObject, "SATTOTHU_TO"), checkjsonobject(jsonObject, "FRI_FROM"), checkjsonobject(jsonObject, "FRI_TO"), checkjsonobject(jsonObject, "STATE"), checkjsonobject(jsonObject, "CITY"), checkjsonobject(jsonObject, "ADDRESS_EN"), checkjsonobject(jsonObject, "ADDRESS_AR"), latitude,   longitude,checkjsonobject(jsonObject, "SEARCH_KEYWORDS"), time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Delete")) {
                        helper.DeleteRow("Shops", jsonObject.getInt("ID"));
                    }
                    percentage = ((i + 1) * 100) / (jsonArr.length());

                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gauge.setValue(percentage);
                            lbl.setText(String.valueOf(percentage) + "%");
                            try {
                                Thread.sleep(9);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(100);
                    lbl.setText("100%");
                    dsc.setText(mContext.getResources().getString(R.string.shops));
                    remainingtask.setText("8/12");
                }
            });
        }

        /////////////////////////////////////////////////////////////////////////SideMenu
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // SideMenu section. From here on, the outer catch sets the gauge to the shared
            // percentage rather than to 100.
            JSONArray jsonArr = getJsonArrayResponse("SideMenu", "getSideMenu");
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);

                    Calendar calender = Calendar.getInstance();
                    Timestamp time = new Timestamp(calender.getTime().getTime());

                    if (isCancelled())break;
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.menu));
                            remainingtask.setText("9/12");
                        }
                    });
                    //////////////////////////////////////////////////////////////////////////// root row
                    if (checkjsonobject(jsonObject, "ACTION").equals("Add")) {
                        //insert
                        helper.AddSideMenu(jsonObject.getInt("ID"), checkjsonobject(jsonObject, "TITLE_EN"),  checkjsonobject(jsonObject, "TITLE_AR"), checkjsonobject(jsonObject, "SEGMENT"),checkjsonobject(jsonObject, "LOGO"), checkjsonobject(jsonObject, "ACTIVITYNAME"),checkjsonobject(jsonObject, "STATUS"), time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Modify")) {
                        //update
                        helper.DeleteRow("SideMenu" , jsonObject.getInt("ID"));
                        //insert
                        helper.AddSideMenu(jsonObject.getInt("ID"), checkjsonobject(jsonObject, "TITLE_EN"), checkjsonobject(jsonObject, "TITLE_AR"), checkjsonobject(jsonObject, "SEGMENT"),checkjsonobject(jsonObject, "LOGO"), checkjsonobject(jsonObject, "ACTIVITYNAME"), checkjsonobject(jsonObject, "STATUS") ,time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Delete")) {
                        //delete
                        helper.DeleteRow("SideMenu", jsonObject.getInt("ID"));
                    }
                    percentage = ((i + 1) * 100) / (jsonArr.length());

                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gauge.setValue(percentage);
                            lbl.setText(String.valueOf(percentage) + "%");
                            try {
                                Thread.sleep(9);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // percentage still holds what the last processed row of an earlier section
                    // set, or 0 if no row has been processed, while the label reads 100%.
                    gauge.setValue(percentage);
                    lbl.setText("100%");
                    dsc.setText(mContext.getResources().getString(R.string.menu));
                    remainingtask.setText("9/12");
                }
            });
        }
        //////////////////////////////////////////////////////////////////////////////////////////////Slider
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // Slider section. ID_BUNDLE is the only field here that is read with getString
            // directly.
            JSONArray jsonArr = getJsonArrayResponse("Slider", "getSlider");
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);
                    Calendar calender = Calendar.getInstance();
                    Timestamp time = new Timestamp(calender.getTime().getTime());

                    if (isCancelled())break;
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.offers));
                            remainingtask.setText("10/12");
                        }
                    });
                    //////////////////////////////////////////////////////////////////////////// root row

                    if (checkjsonobject(jsonObject, "ACTION").equals("Add")) {
                        //insert
                        helper.AddSlider(jsonObject.getInt("ID"),checkjsonobject(jsonObject,"TITLE"),checkjsonobject(jsonObject,"URL"),checkjsonobject(jsonObject,"SEGMENT"),checkjsonobject(jsonObject,"LANGUAGE"),checkjsonobject(jsonObject,"ACTIVITYNAME"),checkjsonobject(jsonObject,"TITLE_AR"),checkjsonobject(jsonObject,"CATEGORY"),jsonObject.getString("ID_BUNDLE"),time);
                    }
                    // ID_BUNDLE bypasses checkjsonobject, so it is not trimmed, a JSON null
                    // arrives as the text null, and a missing key throws and skips the row.
                    if (checkjsonobject(jsonObject, "ACTION").equals("Modify")) {
                        //update
                        helper.DeleteRow("Slider",jsonObject.getInt("ID"));
                        //insert
                        helper.AddSlider(jsonObject.getInt("ID"),checkjsonobject(jsonObject,"TITLE"),checkjsonobject(jsonObject,"URL"),checkjsonobject(jsonObject,"SEGMENT"),checkjsonobject(jsonObject,"LANGUAGE"),checkjsonobject(jsonObject,"ACTIVITYNAME"),checkjsonobject(jsonObject,"TITLE_AR"),checkjsonobject(jsonObject,"CATEGORY"),jsonObject.getString("ID_BUNDLE"),time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Delete")) {
                        //delete
                        helper.DeleteRow("Slider" , jsonObject.getInt("ID"));
                    }
                    percentage = ((i + 1) * 100) / (jsonArr.length());
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gauge.setValue(percentage);
                            lbl.setText(String.valueOf(percentage) + "%");
                            try {
                                Thread.sleep(9);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(percentage);
                    lbl.setText("100%");
                    dsc.setText(mContext.getResources().getString(R.string.offers));
                    remainingtask.setText("10/12");
                }
            });
        }

        ///////////////////////////////////////////////////////////////////////////////////VAS Table
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // VAS section. One tariff float is parsed per row, with the same Delete shortcut as
            // Offers.
            JSONArray jsonArr = getJsonArrayResponse("VAS", "getVas");
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);
                    Calendar calender = Calendar.getInstance();
                    Timestamp time = new Timestamp(calender.getTime().getTime());

                    if (isCancelled())break;
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.vasoffers));
                            remainingtask.setText("11/12");
                        }
                    });
                    //////////////////////////////////////////////////////////////////////////// root row
                    float tarif = checkjsonobject(jsonObject, "ACTION").equals("Delete") ? 0 : Float.parseFloat(checkjsonobject(jsonObject, "TARIFF"));

                    // tarif was parsed before this dispatch, so a VAS row with an unparsable
                    // TARIFF is skipped before Modify can delete the old row.
                    if (checkjsonobject(jsonObject, "ACTION").equals("Add")) {
                        //insert
                        helper.AddVAS(jsonObject.getInt("ID"), checkjsonobject(jsonObject, "CP"), checkjsonobject(jsonObject, "SERVICE_EN"), checkjsonobject(jsonObject, "SERVICE_AR"), checkjsonobject(jsonObject, "SHORTCODE"), tarif, checkjsonobject(jsonObject, "SUB"), checkjsonobject(jsonObject, "UNSUB"), checkjsonobject(jsonObject, "SEARCH_KEYWORDS"), time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Modify")) {
                        //update
                        helper.DeleteRow("VAS" , jsonObject.getInt("ID"));
                        //insert
                        helper.AddVAS(jsonObject.getInt("ID"), checkjsonobject(jsonObject, "CP"), checkjsonobject(jsonObject, "SERVICE_EN"), checkjsonobject(jsonObject, "SERVICE_AR"), checkjsonobject(jsonObject, "SHORTCODE"), tarif, checkjsonobject(jsonObject, "SUB"), checkjsonobject(jsonObject, "UNSUB"), checkjsonobject(jsonObject, "SEARCH_KEYWORDS") ,time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Delete")) {
                        //delete
                        helper.DeleteRow("VAS", jsonObject.getInt("ID"));
                    }
                    percentage = ((i + 1) * 100) / (jsonArr.length());

                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gauge.setValue(percentage);
                            lbl.setText(String.valueOf(percentage) + "%");
                            try {
                                Thread.sleep(9);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(percentage);
                    lbl.setText("100%");
                    dsc.setText(mContext.getResources().getString(R.string.vasoffers));
                    remainingtask.setText("11/12");
                }
            });
        }
        ////////////////////////////////////////////////////////////////////////////////////La7ina Table
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // Final section. Besides applying its rows, its last row triggers the move to
            // HomeActivity.
            JSONArray jsonArr = getJsonArrayResponse("La7ina", "getLahinna");
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);
                    Calendar calender = Calendar.getInstance();
                    Timestamp time = new Timestamp(calender.getTime().getTime());
                    // A cancel that reaches this check stops the loop before the 100% row, which
                    // leaves startHome to onCancelled.
                    if (isCancelled())break;
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.la7ina));
                            remainingtask.setText("12/12");
                        }
                    });
                    // TONEORDER is read with getInt, so a row without a numeric TONEORDER is
                    // skipped just like a row without an ID.
                    if (checkjsonobject(jsonObject, "ACTION").equals("Add")) {
                        helper.AddLahina(jsonObject.getInt("ID"), checkjsonobject(jsonObject, "CODE"), checkjsonobject(jsonObject, "TONE"), checkjsonobject(jsonObject, "TONE_EN"), checkjsonobject(jsonObject, "SINGER_EN"), checkjsonobject(jsonObject, "SINGER_AR"), checkjsonobject(jsonObject, "CATEGORY"), jsonObject.getInt("TONEORDER"), checkjsonobject(jsonObject, "ACTIVE"), time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Modify")) {
                        helper.DeleteRow("La7ina" , jsonObject.getInt("ID"));
                        helper.AddLahina(jsonObject.getInt("ID"), checkjsonobject(jsonObject, "CODE"), checkjsonobject(jsonObject, "TONE"), checkjsonobject(jsonObject, "TONE_EN"), checkjsonobject(jsonObject, "SINGER_EN"), checkjsonobject(jsonObject, "SINGER_AR"), checkjsonobject(jsonObject, "CATEGORY"), jsonObject.getInt("TONEORDER"), checkjsonobject(jsonObject, "ACTIVE"), time);
                    }
                    if (checkjsonobject(jsonObject, "ACTION").equals("Delete")) {
                        helper.DeleteRow("La7ina", jsonObject.getInt("ID"));
                    }
                    // Only the last row can produce exactly 100: for any i+1 < n, (i+1)*100/n is
                    // below 100. With n = 1 the first row is already the last.
                    percentage = ((i + 1) * 100) / (jsonArr.length());

                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gauge.setValue(percentage);
                            lbl.setText(String.valueOf(percentage) + "%");
                            try {
                                // The final section pauses 3 ms per row on the UI thread instead
                                // of 9.
                                Thread.sleep(3);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    // When the last row of the final table reaches 100, HomeActivity is started
                    // on the UI thread, and onPostExecute then does not start it again.
                    if (percentage == 100) {
                        // The flag is set on the worker thread before startHome is posted, and
                        // onPostExecute reads it on the UI thread after doInBackground returns. If
                        // the last row fails in the inner catch, percentage never reaches 100
                        // here, and onPostExecute starts HomeActivity instead.
                        wenthome = true;
                        myactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted while doInBackground is still running, so HomeActivity
                                // can start before helper.close is reached.
                                startHome();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception ex) {
            // On this path, which includes an up-to-date La7ina table, wenthome stays false and
            // onPostExecute starts HomeActivity.
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(percentage);
                    lbl.setText("100%");
                    dsc.setText(mContext.getResources().getString(R.string.la7ina));
                    remainingtask.setText("12/12");
                }
            });
        }

    }

    /**
     * Reads a field as text for the row handlers. Numbers and booleans come back in their string
     * form, while a missing key, any exception or a JSON null gives an empty string, so callers
     * cannot tell a missing field from an empty one.
     */
    public String checkjsonobject(JSONObject jo, String name) {
        String result = "";
        try {
            // Trimming happens before the null check, so the word null with spaces around it also
            // counts as empty.
            result = jo.getString(name).trim();
        } catch (Exception e) {
            e.toString();
        }
        // org.json returns the text null for a JSON null value. Turning it into an empty string
        // keeps that literal word out of the database.
        if (result.equals("null")) result = "";
        return result;
    }

    @Override
    protected void onPostExecute(final Boolean success) {

        // wenthome is true only when the final La7ina row reached 100%, in which case HomeActivity
        // has already been posted from doInBackground.
        if (wenthome) return;
        // This also runs after a sync that found nothing to do.
        startHome();

    }

    /**
     * Runs on the UI thread in place of onPostExecute when the task was cancelled, and moves to
     * HomeActivity however far the sync got.
     */
    @Override
    protected void onCancelled() {
        startHome();

    }

    /** Starts HomeActivity and closes the activities of this task. */
    private void startHome() {
        // The base context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // HomeActivity from it.
        Intent intent = new Intent(mContext, HomeActivity.class);
        // With CLEAR_TOP, if HomeActivity already runs in the target task, the activities above it
        // are finished and it is brought forward instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // Called after startActivity. finishAffinity closes myactivity and the activities below it
        // in its task that share its affinity.
        myactivity.finishAffinity();
        // Called right after the finish, so fade_in and fade_out replace the default transition.
        myactivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Returns the reply rows for one table, or null. No request is made when the table's newest
     * lastupdate is within the last day; otherwise that timestamp is put into the request path
     * after the API name.
     */
    public JSONArray getJsonArrayResponse(String TableName, String APIName) {
        String LastUpdate = "1971-01-01 00:00:00.000";
        try {
            // TableName goes into the SQL text unquoted, so only plain table names like those used
            // in updatedate fit here. When getString yields null, the default date stays.
            String newest = helper.getString("SELECT lastupdate FROM " + TableName + " ORDER BY lastupdate DESC LIMIT 1 ");
            if (newest != null) LastUpdate = newest;
        } catch (Exception ex) {
            // keep the default date
        }
        // Outside the try: a stored lastupdate that is not in Timestamp form throws
        // IllegalArgumentException out of this method. The calling section's outer catch handles
        // that the same way as a null result.
        Timestamp ts = Timestamp.valueOf(LastUpdate);
        java.sql.Date today = new java.sql.Date(new java.util.Date().getTime());

        // Same one-day cutoff as in doInBackground. A table whose newest row is 23 hours old is
        // not fetched; one whose newest row is 25 hours old is.
        boolean flagcheckdate = ts.before(new Date(today.getTime() - (1000 * 60 * 60 * 24)));
        if (flagcheckdate) {
            String resultjson = "";
            JSONArray jsonArr = null;
            try {
                // LastUpdate goes into the path exactly as stored, spaces and colons included,
                // because URL does not encode it.
                URL url = new URL("https://apps.operator.example:8243/services/AppDB/" + APIName + "/" + LastUpdate);
                JsonApiClass jsonApiClass = new JsonApiClass(mContext, url, null, null, null);
                resultjson = jsonApiClass.getJsonResponsGET();
                // The reply must be a JSON object whose entries member is an object holding an
                // entry array. Any other shape, including entry as a single object, throws
                // JSONException, and null is returned.
                JSONObject json = new JSONObject(resultjson);
                JSONObject entriesJson = json.getJSONObject("entries");
                jsonArr = entriesJson.getJSONArray("entry");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null here means the request or the parsing failed, and the caller cannot tell this
            // apart from the up-to-date case below.
            return jsonArr;
        } else {
            // The table was updated within the last day, so no request is made.
            return null;
        }
    }

    /**
     * Sends jsonValues, the JSON text of the Activities_Log rows, as part of a GET path to the
     * named API. It returns the reply's entries.entry array, or null if the request or parsing
     * fails, and updatedate uses only the null check, not the array's contents.
     */
    public JSONArray getJsonArrayForActivitiesLog(String APIName, String jsonValues) {
        String resultjson = "";
        JSONArray jsonArr = null;
        try {
            // jsonValues is appended unencoded, so the whole log travels in the URL path, and its
            // length grows with the number of unsent rows.
            URL url = new URL("https://apps.operator.example:8243/services/AppDB/" + APIName + "/" + jsonValues);
            JsonApiClass jsonApiClass = new JsonApiClass(mContext, url, null, null, null);
            resultjson = jsonApiClass.getJsonResponsGET();
            JSONObject json = new JSONObject(resultjson);
            JSONObject entriesJson = json.getJSONObject("entries");
            jsonArr = entriesJson.getJSONArray("entry");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArr;
    }

    /**
     * Existence is judged by whether getString finds a row for the query.
     */
    public boolean checkiRecIsExist(String TableName, int ID) {

        // ID is an int, so only digits and possibly a minus sign enter the SQL, while TableName is
        // inserted as given.
        String strSQL = "SELECT _id from " + TableName + " where _id=" + String.valueOf(ID);
        try {
            // A failing query, such as one on an unknown table, returns false instead of throwing.
            return helper.getString(strSQL) != null;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Converts each row of the cursor into a JSONObject keyed by column name, with every value
     * read as a string. The cursor is closed at the end, so the caller must not use it afterwards.
     */
    public JSONArray cur2Json(Cursor cursor) {
        JSONArray resultSet = new JSONArray();
        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and an
        // empty array is returned.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {

            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();

            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        // getString returns null for a SQL NULL, and JSONObject.put with a null
                        // value removes the key, so NULL columns are left out of the row object.
                        // Where two columns share a name, the later value wins.
                        rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                    } catch (Exception e) {
                        Log.d("ContentValues", e.getMessage());
                    }
                }
            }
            // Rows are appended in cursor order, so the array keeps the row order of the SELECT.
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return resultSet;
    }
}//end class
