/*
 * Runs as a background task that first uploads the local activity log to a remote JSON service and
 * then pulls incremental changes for twelve local tables, applying each one to the SQLite store
 * through the database adapter. For every table it asks the service for entries newer than the
 * table's newest lastupdate value, then walks the returned array and, by each entry's ACTION,
 * adds, replaces (delete then insert) or deletes the row with that ID. The adapter opened in the
 * constructor is shared by every section and closed by doInBackground once updatedate returns.
 * Progress for each table is posted to a gauge and three labels on the UI thread. HomeActivity is
 * then started from the last La7ina row, from onPostExecute or from onCancelled, and the wenthome
 * flag keeps onPostExecute from starting it a second time.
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
 * Holds the calling activity and the views it updates. doInBackground runs on a worker thread, so
 * every view change below is wrapped in runOnUiThread. The Boolean result is not read by
 * onPostExecute.
 */
public class SyncDB extends AsyncTask<Void, Void, Boolean> {
    Context mContext;
    Activity myactivity;
    ZainCareDbAdapter helper;
    CustomGauge gauge;
    /**
     * lbl shows the percentage text, dsc the name of the table being synced, and remainingtask the
     * section counter as "n/12".
     */
    TextView lbl, dsc,remainingtask;
    /**
     * Shared between the worker thread and the posted runnables. A runnable reads this field when
     * it runs, not when it is posted, so the gauge may show a value computed for a later row or a
     * later section.
     */
    int percentage;
    /**
     * Written on the worker thread when the La7ina loop reaches 100 percent and read in
     * onPostExecute on the UI thread. It stays false when that loop has no rows or its last row
     * fails.
     */
    boolean wenthome;

    public SyncDB(Activity myactivity, CustomGauge gauge, TextView lbl, TextView dsc,TextView remainingtask) {
        // The base context, not the activity, is kept for database access and for starting
        // HomeActivity, which is why startHome needs FLAG_ACTIVITY_NEW_TASK.
        this.mContext = myactivity.getBaseContext();
        this.myactivity = myactivity;
        this.gauge = gauge;
        this.lbl = lbl;
        this.remainingtask = remainingtask;
        this.dsc = dsc;
        // The adapter is opened here and used by every section; doInBackground closes it.
        helper = new ZainCareDbAdapter(mContext);
        helper.open();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // On API levels up to Froyo nothing is synced: the method only closes the adapter and
        // returns true, and onPostExecute still opens the home screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy;
            // Lifts StrictMode checks on the thread running doInBackground so the network and disk
            // calls made through updatedate are not flagged there.
            policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = preferences.edit();
            // Stores the start time of this sync as a Timestamp string (year-month-day
            // hours:minutes:seconds.fraction) under lastupdate_value. It is written before any
            // table is touched, so it is set even when every section later fails. commit writes
            // synchronously.
            editor.putString("lastupdate_value", String.valueOf(new Timestamp(Calendar.getInstance().getTime().getTime())));
            editor.commit();
            // Any exception inside updatedate is caught section by section, so control always gets
            // back here; the one early return, on cancel in the La7ina loop, also comes back here.
            updatedate();
        }
        // Every section has finished or been abandoned by now; no later step uses the adapter.
        helper.close();
        return true;
    }

    /**
     * Runs the log upload and then the twelve table sections in a fixed order. Each section has
     * its own try block, so a failed download or parse in one table does not stop the tables after
     * it. When getJsonArrayResponse returns null, jr.length() throws a NullPointerException, and
     * the section's outer catch moves the gauge to 100 percent and shows that section's labels so
     * the display still advances.
     */
    public void updatedate() {
        try {

            String selectQuery = "SELECT Date,MSISDN,CATEGORY,ACTION,ITEM,SUMMARY FROM Activities_Log";
            // The cursor is handed to cur2Json, which walks it and closes it.
            Cursor c = helper.ExecuteCommand(selectQuery);
            c.getCount();
            // The whole log is sent as JSON text in the URL path of a GET request.
            // getJsonArrayForActivitiesLog catches its own errors and returns null when the
            // upload fails; the log is then kept for the next sync.
            // The table is cleared after the upload call, so rows logged after the SELECT above
            // are also removed.
            if (getJsonArrayForActivitiesLog("getActivities_Log", cur2Json(c).toString()) != null)
                helper.DeleteFromTable("Activities_Log");
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
        }
        //FAQ
        try {
            // Each section starts by resetting the gauge to zero on the UI thread before the
            // download begins.
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // Unlike the other sections, the FAQ loop has no per-row try block: one bad entry,
            // such as a missing or non-integer ID, leaves the loop and sends the rest of the FAQ
            // entries to the outer catch.
            JSONArray jr = getJsonArrayResponse("FAQ", "getFAQ");
            for (int i = 0; i < jr.length(); i++) {
                JSONObject js = jr.getJSONObject(i);
                // A fresh timestamp is taken for each entry and passed to the adapter along with
                // its fields.
                Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());
                // Cancellation is checked before the entry is applied. break only ends this
                // section; the sections after it still download and apply their data.
                if (isCancelled()) {
                    break;
                }
                // Posted once per entry with the same text each time, so the labels are right even
                // when the first entry fails in the per-row sections.
                myactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dsc.setText(mContext.getResources().getString(R.string.faq));
                        remainingtask.setText("1/12");
                    }
                });
                // The literal is compared first, and checkjsonobject returns "" rather than null,
                // so a missing ACTION matches none of the three branches. Such an entry changes
                // nothing but still advances the percentage.
                if ("Add".equals(checkjsonobject(js, "ACTION")))
                    helper.AddFAQ(js.getInt("ID"),
                            checkjsonobject(js, "TITLE_AR"),
                            checkjsonobject(js, "TITLE_EN"),
                            checkjsonobject(js, "DESC_AR"),
                            checkjsonobject(js, "DESC_EN"), ts
                    );
                // Modify is handled as delete by ID and insert, so the stored row is replaced as a
                // whole; any field absent from the entry is stored as "".
                if ("Modify".equals(checkjsonobject(js, "ACTION"))) {
                    helper.DeleteRow("FAQ", js.getInt("ID"));
                    helper.AddFAQ(js.getInt("ID"),
                            checkjsonobject(js, "TITLE_AR"),
                            checkjsonobject(js, "TITLE_EN"),
                            checkjsonobject(js, "DESC_AR"),
                            checkjsonobject(js, "DESC_EN"), ts
                    );
                }

                // Delete needs only the ID; the other fields of the entry are not read.
                if ("Delete".equals(checkjsonobject(js, "ACTION"))) {
                    helper.DeleteRow("FAQ", js.getInt("ID"));
                }
                // Integer division rounds down. With three entries it gives 33, 66 and 100. The
                // loop body only runs when jr.length() is at least one, so the divisor is never
                // zero.
                percentage = (((i + 1) * 100) / jr.length());
                // The sleep inside this runnable runs on the UI thread, pausing it about 9 ms for
                // each entry.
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
            }

        } catch (Exception ex) {
            // Reached when the download returns null, the array cannot be read, or an FAQ entry
            // fails. The gauge is forced to 100 percent and the FAQ labels are shown before moving
            // on.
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

        //FAQ_Quiz
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // From this section on, each entry is wrapped in its own try block, so a bad entry is
            // skipped and the loop goes on to the next one. The exception from such an entry is
            // discarded.
            JSONArray jr = getJsonArrayResponse("FAQ_Quiz", "getFAQ_Quiz");
            for (int i = 0; i < jr.length(); i++) {
                try {
                    JSONObject js = jr.getJSONObject(i);
                    Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());
                    // break inside the per-row try still leaves the enclosing for loop, so the
                    // rest of the quiz entries are not applied.
                    if (isCancelled()) {
                        break;
                    }
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.faq));
                            remainingtask.setText("2/12");
                        }
                    });
                    if ("Add".equals(checkjsonobject(js, "ACTION"))) {
                        // FAQ is read with getInt, so an entry whose FAQ value is missing or not a
                        // number throws and that entry is skipped.
                        helper.AddFAQ_Quiz(js.getInt("ID"),
                                checkjsonobject(js, "QUESTION"),
                                checkjsonobject(js, "ANSWER"),
                                js.getInt("FAQ"),
                                checkjsonobject(js, "QUESTION_EN"),
                                checkjsonobject(js, "ANSWER_EN"),
                                ts
                        );
                    }
                    if ("Modify".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("FAQ_Quiz", js.getInt("ID"));
                        helper.AddFAQ_Quiz(js.getInt("ID"),
                                checkjsonobject(js, "QUESTION"),
                                checkjsonobject(js, "ANSWER"),
                                js.getInt("FAQ"),
                                checkjsonobject(js, "QUESTION_EN"),
                                checkjsonobject(js, "ANSWER_EN"),
                                ts
                        );
                    }
                    if ("Delete".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("FAQ_Quiz", js.getInt("ID"));
                    }
                    percentage = (((i + 1) * 100) / jr.length());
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

                } catch (Exception ex) {
                    ex.toString();
                }

            }
        } catch (Exception ex) {
            // Only failures outside the per-row try reach here, chiefly a null or unreadable
            // response, since each row's errors are caught inside the loop.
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

        //HOME MENU
        try {
            // The gauge drops back to zero here, so it counts each table separately rather than
            // the whole sync.
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // The table name selects which local table's newest lastupdate is sent; the second
            // argument is the service path segment for the same data.
            JSONArray jr = getJsonArrayResponse("HomeMenu", "getHomeMenu");
            for (int i = 0; i < jr.length(); i++) {
                try {
                    JSONObject js = jr.getJSONObject(i);
                    Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());
                    if (isCancelled()) {
                        break;
                    }
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.title_home));
                            remainingtask.setText("3/12");
                        }
                    });

                    // AddHomeMenu takes TITLE_EN before TITLE_AR, the reverse of the FAQ calls, so
                    // the argument order has to follow the adapter method and not the other
                    // sections.
                    if ("Add".equals(checkjsonobject(js, "ACTION")))
                        helper.AddHomeMenu(
                                js.getInt("ID"),
                                checkjsonobject(js, "TITLE_EN"),
                                checkjsonobject(js, "TITLE_AR"),
                                checkjsonobject(js, "SEGMENT"),
                                checkjsonobject(js, "LOGO"),
                                checkjsonobject(js, "STATUS"),
                                checkjsonobject(js, "ACTIVITYNAME"),
                                ts
                        );
                    // The entry is replaced only when its ID parses as an int; otherwise getInt
                    // throws before the delete and nothing is changed.
                    if ("Modify".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("HomeMenu", js.getInt("ID"));
                        helper.AddHomeMenu(
                                js.getInt("ID"),
                                checkjsonobject(js, "TITLE_EN"),
                                checkjsonobject(js, "TITLE_AR"),
                                checkjsonobject(js, "SEGMENT"),
                                checkjsonobject(js, "LOGO"),
                                checkjsonobject(js, "STATUS"),
                                checkjsonobject(js, "ACTIVITYNAME"),
                                ts
                        );
                    }
                    if ("Delete".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("HomeMenu", js.getInt("ID"));
                    }
                    // The row's own catch bypasses this line, so after a failed last row the gauge
                    // can stay below 100 for this table.
                    percentage = (((i + 1) * 100) / jr.length());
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

                } catch (Exception ex) {
                    ex.toString();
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

        //Main_Offers

        try {
            // Resets the gauge before the main offers download.
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // Main_Offers entries carry only an ID and the two titles besides ACTION.
            JSONArray jr = getJsonArrayResponse("Main_Offers", "getMainOffers");
            for (int i = 0; i < jr.length(); i++) {
                try {
                    JSONObject js = jr.getJSONObject(i);
                    Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());
                    if (isCancelled()) {
                        break;
                    }
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.offers));
                            remainingtask.setText("4/12");
                        }
                    });

                    // Added rows take TITLE_AR then TITLE_EN, matching the FAQ order rather than
                    // the menu order.
                    if ("Add".equals(checkjsonobject(js, "ACTION")))
                        helper.AddMain_Offers(js.getInt("ID"),
                                checkjsonobject(js, "TITLE_AR"),
                                checkjsonobject(js, "TITLE_EN"),
                                ts
                        );
                    if ("Modify".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("Main_Offers", js.getInt("ID"));
                        helper.AddMain_Offers(js.getInt("ID"),
                                checkjsonobject(js, "TITLE_AR"),
                                checkjsonobject(js, "TITLE_EN"),
                                ts
                        );
                    }
                    if ("Delete".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("Main_Offers", js.getInt("ID"));
                    }
                    percentage = (((i + 1) * 100) / jr.length());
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

                } catch (Exception ex) {
                    ex.toString();
                }

            }
        } catch (Exception ex) {
            // Shows the offers label at 100 percent when the main offers download or parse fails.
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


        //News
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // News entries are read with checkjsonobject for every text field, so a null or
            // missing LINK or category is stored as "".
            JSONArray jr = getJsonArrayResponse("News", "getNews");
            for (int i = 0; i < jr.length(); i++) {
                try {
                    JSONObject js = jr.getJSONObject(i);
                    Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());
                    if (isCancelled()) {
                        break;
                    }
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.zainnews));
                            remainingtask.setText("5/12");
                        }
                    });
                    // id and js.getInt("ID") hold the same value.
                    int id = js.getInt("ID");
                    // A News entry whose ID is missing or not an int fails at the getInt above and
                    // is skipped before any branch runs.
                    if ("Add".equals(checkjsonobject(js, "ACTION")))
                        helper.AddNews(id,
                                checkjsonobject(js, "TITLE_AR"),
                                checkjsonobject(js, "TITLE_EN"),
                                checkjsonobject(js, "DESCRIPTION_AR"),
                                checkjsonobject(js, "DESCRIPTION_EN"),
                                checkjsonobject(js, "LINK"),
                                checkjsonobject(js, "CATEGORY_AR"),
                                checkjsonobject(js, "CATEGORY_EN"),
                                ts

                        );
                    if ("Modify".equals(checkjsonobject(js, "ACTION"))) {
                        // The ID is read from the entry again for the delete but inserted from the
                        // local copy.
                        helper.DeleteRow("News", js.getInt("ID"));
                        helper.AddNews(id,
                                checkjsonobject(js, "TITLE_AR"),
                                checkjsonobject(js, "TITLE_EN"),
                                checkjsonobject(js, "DESCRIPTION_AR"),
                                checkjsonobject(js, "DESCRIPTION_EN"),
                                checkjsonobject(js, "LINK"),
                                checkjsonobject(js, "CATEGORY_AR"),
                                checkjsonobject(js, "CATEGORY_EN"),
                                ts
                        );
                    }
                    if ("Delete".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("News", js.getInt("ID"));
                    }
                    percentage = (((i + 1) * 100) / jr.length());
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

                } catch (Exception ex) {
                    ex.toString();
                }

            }
        } catch (Exception ex) {
            // Reached only when the News download or its outer parse fails; per-entry errors stay
            // inside the loop.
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


        //OfferPackages
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // The service path segment (getOffersPackages) differs in spelling from the local
            // table name used for the lastupdate query.
            JSONArray jr = getJsonArrayResponse("OfferPackages", "getOffersPackages");
            for (int i = 0; i < jr.length(); i++) {
                try {
                    JSONObject js = jr.getJSONObject(i);
                    Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());
                    if (isCancelled()) {
                        break;
                    }
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.offers));
                            remainingtask.setText("6/12");
                        }
                    });
                    // Package entries carry the English and Arabic package text in OFFER_PACKAGE
                    // and OFFER_PACKAGE_AR.
                    if ("Add".equals(checkjsonobject(js, "ACTION")))
                        helper.AddOfferPackages(js.getInt("ID"),
                                checkjsonobject(js, "OFFER_PACKAGE"),
                                checkjsonobject(js, "OFFER_PACKAGE_AR"),
                                ts
                        );
                    if ("Modify".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("OfferPackages", js.getInt("ID"));
                        helper.AddOfferPackages(js.getInt("ID"),
                                checkjsonobject(js, "OFFER_PACKAGE"),
                                checkjsonobject(js, "OFFER_PACKAGE_AR"),
                                ts
                        );
                    }
                    if ("Delete".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("OfferPackages", js.getInt("ID"));
                    }
                    // For an array of one entry the only value posted is 100.
                    percentage = (((i + 1) * 100) / jr.length());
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

                } catch (Exception ex) {
                    ex.toString();
                }

            }
        } catch (Exception ex) {
            // Shows the offers label at 100 percent when the package download fails.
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


        //Offers
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // Offers entries need integer ID and CATEGORY_ID values and numeric TARIFF and
            // TARIFF_VAT_INC text for Add and Modify.
            JSONArray jr = getJsonArrayResponse("Offers", "getOffers");
            for (int i = 0; i < jr.length(); i++) {
                try {
                    JSONObject js = jr.getJSONObject(i);
                    Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());
                    if (isCancelled()) {
                        break;
                    }
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.offers));
                            remainingtask.setText("7/12");
                        }
                    });
                    // Both tariffs are parsed unless ACTION is "Delete". A missing or empty value
                    // makes checkjsonobject return "", and parseFloat of "" throws, so an "Add" or
                    // "Modify" row is skipped.
                    float tariff = "Delete".equals(checkjsonobject(js, "ACTION")) ? 0 : Float.parseFloat(checkjsonobject(js, "TARIFF"));
                    float tariff_vat_inc = "Delete".equals(checkjsonobject(js, "ACTION")) ? 0 : Float.parseFloat(checkjsonobject(js, "TARIFF_VAT_INC"));
                    // Both tariffs have been parsed before any branch runs, so by this point an
                    // Add entry has two valid numbers. A TARIFF of "12.5", for example, becomes
                    // 12.5f.
                    if ("Add".equals(checkjsonobject(js, "ACTION")))
                        helper.AddOffers(js.getInt("ID"),
                                js.getInt("CATEGORY_ID"),
                                checkjsonobject(js, "TITLE"),
                                checkjsonobject(js, "TITLE_EN"),
                                checkjsonobject(js, "PACKAGE"),
                                tariff,
                                checkjsonobject(js, "OFFER_DESC"),
                                checkjsonobject(js, "OFFER_DESC_EN"),
                                checkjsonobject(js, "FAQ"),
                                checkjsonobject(js, "ISFAVORITE"),
                                checkjsonobject(js, "SEGMENT"),
                                checkjsonobject(js, "STATUS"),
                                checkjsonobject(js, "OFFERID"),
                                checkjsonobject(js, "ISNEW"),
                                checkjsonobject(js, "HASSUBSCRIPTION"),
                                checkjsonobject(js, "IMAGE_URL"),
                                tariff_vat_inc,
                                ts
                        );
                    if ("Modify".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("Offers", js.getInt("ID"));
                        // CATEGORY_ID is read again with getInt, so a Modify entry without it
                        // throws after the delete above and the row is left removed.
                        helper.AddOffers(js.getInt("ID"),
                                js.getInt("CATEGORY_ID"),
                                checkjsonobject(js, "TITLE"),
                                checkjsonobject(js, "TITLE_EN"),
                                checkjsonobject(js, "PACKAGE"),
                                tariff,
                                checkjsonobject(js, "OFFER_DESC"),
                                checkjsonobject(js, "OFFER_DESC_EN"),
                                checkjsonobject(js, "FAQ"),
                                checkjsonobject(js, "ISFAVORITE"),
                                checkjsonobject(js, "SEGMENT"),
                                checkjsonobject(js, "STATUS"),
                                checkjsonobject(js, "OFFERID"),
                                checkjsonobject(js, "ISNEW"),
                                checkjsonobject(js, "HASSUBSCRIPTION"),
                                checkjsonobject(js, "IMAGE_URL"),
                                tariff_vat_inc,
                                ts
                        );
                    }
                    if ("Delete".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("Offers", js.getInt("ID"));
                    }
                    // Progress counts every entry, including skipped ones, because the per-row
                    // catch still lets the loop continue to the next index.
                    percentage = (((i + 1) * 100) / jr.length());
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

                } catch (Exception ex) {
                    ex.toString();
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

        //shops
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // Shop entries need numeric coordinate text for Add and Modify, read as floats below.
            JSONArray jr = getJsonArrayResponse("Shops", "getShops");
            for (int i = 0; i < jr.length(); i++) {
                try {
                    JSONObject js = jr.getJSONObject(i);
                    Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());
                    if (isCancelled()) {
                        break;
                    }
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.shops));
                            remainingtask.setText("8/12");
                        }
                    });
                    // The same rule applies to the coordinates: a shop row with an empty
                    // LONGTITUDE or LATITUDE is skipped unless ACTION is "Delete". The key is
                    // spelled LONGTITUDE as it arrives from the service.
                    float longitude = "Delete".equals(checkjsonobject(js, "ACTION")) ? 0 : Float.parseFloat(checkjsonobject(js, "LONGTITUDE"));
                    float latitude = "Delete".equals(checkjsonobject(js, "ACTION")) ? 0 : Float.parseFloat(checkjsonobject(js, "LATITUDE"));
                    // AddShops receives latitude before longitude, while the two values are parsed
                    // in the opposite order above.
                    if ("Add".equals(checkjsonobject(js, "ACTION")))
                        helper.AddShops(js.getInt("ID"),
                                checkjsonobject(js, "SHOP_NAME_EN"),
                                checkjsonobject(js, "SHOP_NAME_AR"),
                                checkjsonobject(js, "SATTOTHU_FROM"),
                                checkjsonobject(js, "SATTOTHU_TO"),
                                checkjsonobject(js, "FRI_FROM"),
                                checkjsonobject(js, "FRI_TO"),
                                checkjsonobject(js, "STATE"),
                                checkjsonobject(js, "CITY"),
                                checkjsonobject(js, "ADDRESS_EN"),
                                checkjsonobject(js, "ADDRESS_AR"),
                                latitude,
                                longitude,
                                checkjsonobject(js, "SEARCH_KEYWORDS"),
                                ts
                        );
                    if ("Modify".equals(checkjsonobject(js, "ACTION"))) {
                        // If an opening hours field or address is absent in a Modify entry, the
                        // replacement row holds "" for it.
                        helper.DeleteRow("Shops", js.getInt("ID"));
                        helper.AddShops(js.getInt("ID"),
                                checkjsonobject(js, "SHOP_NAME_EN"),
                                checkjsonobject(js, "SHOP_NAME_AR"),
                                checkjsonobject(js, "SATTOTHU_FROM"),
                                checkjsonobject(js, "SATTOTHU_TO"),
                                checkjsonobject(js, "FRI_FROM"),
                                checkjsonobject(js, "FRI_TO"),
                                checkjsonobject(js, "STATE"),
                                checkjsonobject(js, "CITY"),
                                checkjsonobject(js, "ADDRESS_EN"),
                                checkjsonobject(js, "ADDRESS_AR"),
                                latitude,
                                longitude,
                                checkjsonobject(js, "SEARCH_KEYWORDS"),
                                ts
                        );
                    }
                    if ("Delete".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("Shops", js.getInt("ID"));
                    }
                    percentage = (((i + 1) * 100) / jr.length());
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

                } catch (Exception ex) {
                    ex.toString();
                }

            }
        } catch (Exception ex) {
            // Shows the shops label at 100 percent when the shops download or its outer parse
            // fails.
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

        //SideMenu
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // Side menu entries mirror the home menu fields.
            JSONArray jr = getJsonArrayResponse("SideMenu", "getSideMenu");
            for (int i = 0; i < jr.length(); i++) {
                try {
                    JSONObject js = jr.getJSONObject(i);
                    Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());
                    if (isCancelled()) {
                        break;
                    }
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.menu));
                            remainingtask.setText("9/12");
                        }
                    });
                    // AddSideMenu takes ACTIVITYNAME before STATUS, the opposite of AddHomeMenu,
                    // so the same JSON keys are passed in a different order here.
                    if ("Add".equals(checkjsonobject(js, "ACTION")))
                        helper.AddSideMenu(js.getInt("ID"),
                                checkjsonobject(js, "TITLE_EN"),
                                checkjsonobject(js, "TITLE_AR"),
                                checkjsonobject(js, "SEGMENT"),
                                checkjsonobject(js, "LOGO"),
                                checkjsonobject(js, "ACTIVITYNAME"),

                                checkjsonobject(js, "STATUS"),
                                ts
                        );
                    if ("Modify".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("SideMenu", js.getInt("ID"));
                        helper.AddSideMenu(js.getInt("ID"),
                                checkjsonobject(js, "TITLE_EN"),
                                checkjsonobject(js, "TITLE_AR"),
                                checkjsonobject(js, "SEGMENT"),
                                checkjsonobject(js, "LOGO"),
                                checkjsonobject(js, "ACTIVITYNAME"),

                                checkjsonobject(js, "STATUS"),
                                ts
                        );
                    }
                    if ("Delete".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("SideMenu", js.getInt("ID"));
                    }
                    percentage = (((i + 1) * 100) / jr.length());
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

                } catch (Exception ex) {
                    ex.toString();
                }

            }
        } catch (Exception ex) {
            // Shows the menu label at 100 percent when the side menu download fails.
            ex.printStackTrace();
            System.out.println("Exception:" + ex);
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(100);
                    lbl.setText("100%");
                    dsc.setText(mContext.getResources().getString(R.string.menu));
                    remainingtask.setText("9/12");
                }
            });
        }

        //Slider
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // Slider entries use the offers label and the tenth section counter.
            JSONArray jr = getJsonArrayResponse("Slider", "getSlider");
            for (int i = 0; i < jr.length(); i++) {
                try {
                    JSONObject js = jr.getJSONObject(i);
                    Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());
                    if (isCancelled()) {
                        break;
                    }
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.offers));
                            remainingtask.setText("10/12");
                        }
                    });
                    // ID_BUNDLE is read with getString directly instead of checkjsonobject, so an
                    // entry without it throws and is skipped, and a JSON null is not turned into
                    // "".
                    if ("Add".equals(checkjsonobject(js, "ACTION")))
                        helper.AddSlider(js.getInt("ID"),
                                checkjsonobject(js, "TITLE"),
                                checkjsonobject(js, "URL"),
                                checkjsonobject(js, "SEGMENT"),
                                checkjsonobject(js, "LANGUAGE"),
                                checkjsonobject(js, "ACTIVITYNAME"),
                                checkjsonobject(js, "TITLE_AR"),
                                checkjsonobject(js, "CATEGORY"),
                                js.getString("ID_BUNDLE"),
                                ts
                        );
                    if ("Modify".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("Slider", js.getInt("ID"));
                        helper.AddSlider(js.getInt("ID"),
                                checkjsonobject(js, "TITLE"),
                                checkjsonobject(js, "URL"),
                                checkjsonobject(js, "SEGMENT"),
                                checkjsonobject(js, "LANGUAGE"),
                                checkjsonobject(js, "ACTIVITYNAME"),
                                checkjsonobject(js, "TITLE_AR"),
                                checkjsonobject(js, "CATEGORY"),
                                js.getString("ID_BUNDLE"),
                                ts
                        );
                    }
                    if ("Delete".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("Slider", js.getInt("ID"));
                    }
                    percentage = (((i + 1) * 100) / jr.length());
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

                } catch (Exception ex) {
                    ex.toString();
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
                    remainingtask.setText("10/12");
                }
            });
        }

        //VAS Services
        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // VAS entries need a numeric TARIFF for Add and Modify, parsed below.
            JSONArray jr = getJsonArrayResponse("VAS", "getVas");
            for (int i = 0; i < jr.length(); i++) {
                try {
                    JSONObject js = jr.getJSONObject(i);
                    Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());
                    if (isCancelled()) {
                        break;
                    }
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.vasoffers));
                            remainingtask.setText("11/12");
                        }
                    });
                    // A missing TARIFF skips an "Add" or "Modify" VAS row, as in Offers.
                    float tariff = "Delete".equals(checkjsonobject(js, "ACTION")) ? 0 : Float.parseFloat(checkjsonobject(js, "TARIFF"));
                    // SUB and UNSUB are stored as text exactly as checkjsonobject returns them.
                    if ("Add".equals(checkjsonobject(js, "ACTION")))
                        helper.AddVAS(js.getInt("ID"),
                                checkjsonobject(js, "CP"),
                                checkjsonobject(js, "SERVICE_EN"),
                                checkjsonobject(js, "SERVICE_AR"),
                                checkjsonobject(js, "SHORTCODE"),
                                tariff,
                                checkjsonobject(js, "SUB"),
                                checkjsonobject(js, "UNSUB"),
                                checkjsonobject(js, "SEARCH_KEYWORDS"),
                                ts
                        );
                    if ("Modify".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("VAS", js.getInt("ID"));
                        helper.AddVAS(js.getInt("ID"),
                                checkjsonobject(js, "CP"),
                                checkjsonobject(js, "SERVICE_EN"),
                                checkjsonobject(js, "SERVICE_AR"),
                                checkjsonobject(js, "SHORTCODE"),
                                tariff,
                                checkjsonobject(js, "SUB"),
                                checkjsonobject(js, "UNSUB"),
                                checkjsonobject(js, "SEARCH_KEYWORDS"),
                                ts
                        );
                    }
                    if ("Delete".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("VAS", js.getInt("ID"));
                    }
                    percentage = (((i + 1) * 100) / jr.length());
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

                } catch (Exception ex) {
                    ex.toString();
                }

            }
        } catch (Exception ex) {
            // Reached when the VAS download or outer parse fails; the labels move on to the
            // eleventh section.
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

        //la7ina

        try {
            myactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gauge.setValue(0);
                    lbl.setText("0%");
                }
            });
            // La7ina is the last section, and its loop is the only one that can open the home
            // screen itself.
            JSONArray jr = getJsonArrayResponse("La7ina", "getLahinna");
            for (int i = 0; i < jr.length(); i++) {
                try {
                    JSONObject js = jr.getJSONObject(i);
                    Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());
                    // Returns from updatedate instead of breaking; since this is the last section
                    // the remaining effect is the same, except that the catch below is never
                    // reached by a cancel.
                    if (isCancelled()) {
                        return;
                    }
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dsc.setText(mContext.getResources().getString(R.string.la7ina));
                            remainingtask.setText("12/12");
                        }
                    });
                    // TONEORDER is read with getInt, so an entry without a numeric TONEORDER
                    // throws and is skipped.
                    if ("Add".equals(checkjsonobject(js, "ACTION")))
                        helper.AddLahina(js.getInt("ID"),
                                checkjsonobject(js, "CODE"),
                                checkjsonobject(js, "TONE"),
                                checkjsonobject(js, "TONE_EN"),
                                checkjsonobject(js, "SINGER_EN"),
                                checkjsonobject(js, "SINGER_AR"),
                                checkjsonobject(js, "CATEGORY"),
                                js.getInt("TONEORDER"),
                                checkjsonobject(js, "ACTIVE"),
                                ts
                        );
                    if ("Modify".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("La7ina", js.getInt("ID"));
                        helper.AddLahina(js.getInt("ID"),
                                checkjsonobject(js, "CODE"),
                                checkjsonobject(js, "TONE"),
                                checkjsonobject(js, "TONE_EN"),
                                checkjsonobject(js, "SINGER_EN"),
                                checkjsonobject(js, "SINGER_AR"),
                                checkjsonobject(js, "CATEGORY"),
                                js.getInt("TONEORDER"),
                                checkjsonobject(js, "ACTIVE"),
                                ts
                        );
                    }
                    if ("Delete".equals(checkjsonobject(js, "ACTION"))) {
                        helper.DeleteRow("La7ina", js.getInt("ID"));
                    }
                    percentage = (((i + 1) * 100) / jr.length());
                    myactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gauge.setValue(percentage);
                            lbl.setText(String.valueOf(percentage) + "%");
                            try {
                                // This section sleeps 3 ms per entry on the UI thread instead of
                                // 9.
                                Thread.sleep(3);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // After the last La7ina row, HomeActivity is started on the UI thread, and
                    // onPostExecute then does not start it again.
                    if (percentage == 100) {
                        wenthome = true;
                        myactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startHome();
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.toString();
                }

            }
        } catch (Exception ex) {
            // On failure the home screen is not started here; wenthome stays false, so
            // onPostExecute or onCancelled starts it.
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
     * Returns the named value as a string, or "" when the key is missing, getString throws, or the
     * value reads as "null", which is how a JSON null comes back. A number is returned as its
     * text, so an ID of 7 gives "7". The result is never null, which is what lets callers call
     * equals on literals and pass values straight to the adapter.
     */
    public String checkjsonobject(JSONObject j, String name)
    {
        String result = "";
        try{
            result = j.getString(name);

        } catch (Exception ex)
        {

        }
        // Also turns a real string value of "null" into "", since both cases look the same here.
        if (result.equals("null"))
            result = "";
        return result;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The La7ina loop has already posted startHome, so starting it again here would open a
        // second HomeActivity.
        if (wenthome) return;
        startHome();
    }

    @Override
    protected void onCancelled() {
        // When the task is cancelled, the framework calls this instead of onPostExecute, so the
        // home screen is opened on this path too.
        startHome();
    }

    /** Starts HomeActivity and closes the activities of this task. */
    private void startHome() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Needed because mContext is the base context, not an activity, and starting an activity
        // from a non-activity context requires a new task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // Finishes this activity and the activities below it in the task that share its affinity,
        // so the user cannot go back to the sync screen.
        myactivity.finishAffinity();
        myactivity.overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
    }

    /**
     * Builds a GET request for rows changed since the table's newest lastupdate and returns the
     * entries.entry array from the JSON reply. Any failure, from the URL to a reply without that
     * array, is printed and gives null, which the caller turns into a section failure through
     * jr.length().
     */
    public JSONArray getJsonArrayResponse(String dbTableName, String url) {
        JSONArray jsonArr = null;
        String strURL;
        URL newURL = null;
        // The default is used when the query throws or the table has no lastupdate.
        String lastupdate = "1971-01-01 00:00:00.000";
        try {
            // The table name is concatenated into the SQL; every call in updatedate passes a fixed
            // literal. DESC with LIMIT 1 picks the newest value.
            String sql = "SELECT lastupdate FROM " + dbTableName + " ORDER BY lastupdate DESC LIMIT 1 ";
            // A null result, such as an empty table, keeps the default.
            String newest = helper.getString(sql);
            if (newest != null) lastupdate = newest;
        } catch (Exception e) {
        }
        // The lastupdate text is appended to the path unchanged, so its exact format is what the
        // service receives.
        strURL = "https://sync.example:8243/services/AppDB/" + url + "/" + lastupdate;
        try {
            newURL = new URL(strURL);
            JsonApiClass client = new JsonApiClass(mContext, newURL, null, null, null);
            String reponse = client.getJsonResponsGET();
            JSONObject jsonRootObject = new JSONObject(reponse);
            // If entries is missing, or entry is not an array, a JSONException is thrown and the
            // method returns null.
            jsonArr = jsonRootObject.getJSONObject("entries").getJSONArray("entry");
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
     * Sends the serialized activity log r as the last path segment of a GET request. A non-null
     * array in the reply is the only success signal updatedate uses before clearing the log; any
     * exception gives null.
     */
    public JSONArray getJsonArrayForActivitiesLog(String url, String r) {
        JSONArray jsonArr = null;
        String strURL;
        URL newURL = null;

        strURL = "https://sync.example:8243/services/AppDB/" + url + "/" + r;
        try {
            newURL = new URL(strURL);
            JsonApiClass client = new JsonApiClass(mContext, newURL, null, null, null);
            String reponse = client.getJsonResponsGET();
            JSONObject jsonRootObject = new JSONObject(reponse);
            jsonArr = jsonRootObject.getJSONObject("entries").getJSONArray("entry");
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
     * Treats a record as existing when helper.getString finds a row for the query.
     */
    public boolean checkiRecIsExist(String dbTableName, int id) {
        // The ID is appended as an int, so the query is always a plain numeric comparison on _id;
        // any exception gives false.
        String sql = "SELECT _id from " + dbTableName + " where _id=" + String.valueOf(id);
        boolean isexist = false;
        try {
            isexist = helper.getString(sql) != null;
        } catch (Exception ex) {

        }
        return isexist;

    }

    /**
     * Turns each cursor row into a JSON object keyed by column name, with every value read as a
     * string, and closes the cursor when done. For the log query, each object has Date, MSISDN,
     * CATEGORY, ACTION, ITEM and SUMMARY.
     */
    public JSONArray cur2Json(Cursor cursor) {

        JSONArray resultSet = new JSONArray();

        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop never runs and
        // the result is an empty array, serialized as "[]".
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {

            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();

            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        // A SQL NULL column yields a null string, and JSONObject.put with a null
                        // value removes the key, so that column is left out of the row object
                        // rather than sent as null.
                        rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                    } catch (Exception e) {
                        Log.d("ContentValues", e.getMessage());
                    }
                }
            }

            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        // The cursor is closed here, so callers must not read it after this call.
        cursor.close();
        return resultSet;
    }

}
