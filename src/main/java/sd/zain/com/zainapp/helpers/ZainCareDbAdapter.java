/*
 * Gives the app one writable handle to a SQLite database that SQLiteAssetHelper builds from a
 * database file packaged in the app's assets. The handle is wrapped in raw-SQL queries,
 * single-column updates keyed by _id, deletes, and one insert method per content table. open()
 * must run before any other method, because every query, update, delete and insert goes through
 * mDb, which only open() sets; close() releases the helper and its connection. Each Add method
 * copies its parameters into ContentValues under fixed column names and stamps LastUpdate with the
 * text of a date object.
 */
package sd.zain.com.zainapp.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public class ZainCareDbAdapter {

    private static final String TAG = "Zain Care Database Adapter";

    /**
     * Created anew on every open(); close() does nothing until open() has run at least once.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private final Context mCtx;
    //define database
    private static final String DATABASE_NAME = "ZainCareDB.db";
    private static String SQLITE_TABLE = "";
    /**
     * Version handed to the helper, which compares it with the version stored in the on-device
     * database when the connection opens.
     */
    private static final int DATABASE_VERSION = 4;

    public ZainCareDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    public ZainCareDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * Writes a static field, so one call changes the value seen by every ZainCareDbAdapter
     * instance.
     */
    public void SetTableName(String tableName){

        SQLITE_TABLE = tableName;
    }

    private static class DatabaseHelper extends SQLiteAssetHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }



    }

    /**
     * Returns the rawQuery cursor already moved to its first row. On an empty result moveToFirst
     * returns false and there is no current row, so callers should check getCount() before
     * reading. The caller owns the cursor and must close it.
     */
    public Cursor ExecuteCommand(String SqlCommand){
        Cursor cur= mDb.rawQuery(SqlCommand, null);
        if (cur != null) {
            cur.moveToFirst();
        }
        return  cur;
    }

    /**
     * Closes the cursor itself and returns nothing, so SQL errors arrive only as an exception from
     * rawQuery or moveToFirst, and no affected-row count is reported.
     */
    public void ExecuteInsertUpdateCommand(String SqlCommand){
        // the statement only runs once the cursor is stepped
        Cursor cur = mDb.rawQuery(SqlCommand, null);
        if (cur != null) {
            cur.moveToFirst();
            cur.close();
        }
        System.out.println("Insert Command Is Executed");

    }

    /**
     * Sets IsFavorite on the Offers row whose _id matches; an id with no row updates nothing and
     * reports nothing. A null _id throws NullPointerException while unboxing for Integer.toString.
     * Example: UpdateOffers(1, 42) sets IsFavorite to 1 where _id equals the bound string "42".
     */
    public void UpdateOffers(Integer Enable,Integer _id){
        ContentValues values = new ContentValues();
        values.put("IsFavorite",Enable);

        String[] args = {Integer.toString(_id)};
        mDb.update("Offers",values,"_id=?", args);

    }
    public void UpdateHomeMenuSettings(String Status,Integer Id){
        ContentValues values = new ContentValues();
        values.put("Status",Status);

        String[] args = {Integer.toString(Id)};
        mDb.update("HomeMenu",values,"_id=?", args);

    }

    /**
     * ColName becomes the column name in the generated UPDATE, so it must name an existing
     * DataCards column or update throws. ColValue is always bound as text.
     */
    public void UpdateDataCards(String ColName,String ColValue,Integer Id){
        ContentValues values = new ContentValues();
        values.put(ColName,ColValue);

        String[] args = {Integer.toString(Id)};
        mDb.update("DataCards",values,"_id=?", args);

    }



    /**
     * A null where-clause deletes every row of TableName; the table itself remains.
     */
    public void DeleteFromTable(String TableName){

        mDb.delete(TableName,null,null);

    }

    /**
     * TableName goes into the SQL as written rather than bound, so it must be a real table name;
     * only the row with the given _id is removed.
     */
    public void DeleteRow(String TableName,Integer Id){

        String[] args = {Integer.toString(Id)};
        mDb.delete(TableName,"_id=?", args);


    }





    /**
     * Returns column 0 of the first row, or null when the query yields no rows or that cell is
     * NULL. Unlike ExecuteCommand, it closes the cursor before returning.
     */
    public String getString(String SqlCommand){
        Cursor cur= mDb.rawQuery(SqlCommand, null);
        String value = null;
        if (cur != null) {
            if (cur.moveToFirst()) value = cur.getString(0);
            cur.close();
        }
        System.out.println("string Command Is Executed");
        return  value;
    }

    /**
     * Empties MyProfile and then inserts one row, so the table ends up holding only this token.
     * The two steps run without a transaction, and insert signals failure by returning -1 rather
     * than throwing, in which case the table is left empty.
     */
    public void AddProfileData(String Token){
        mDb.delete("MyProfile", null, null);
        ContentValues values = new ContentValues();
        values.put("TOKEN", Token);
        mDb.insert("MyProfile", null, values);
    }

    /**
     * Inserts with an explicit _id; if the table rejects the row, for example a repeated _id under
     * a unique key, insert returns -1 and nothing is reported. A null TimeStamp throws
     * NullPointerException at toString, while null text parameters are stored as NULL.
     */
    public void AddFAQ(int ID,String TitleAr, String TitleEn,String Desc,String DescEn,Timestamp TimeStamp)
    {
        ContentValues values = new ContentValues();
        values.put("_id", ID);
        values.put("Title_Ar", TitleAr);
        values.put("Title_en", TitleEn);
        values.put("Desc", Desc);
        values.put("Desc_en", DescEn);
        // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form, whereas the Add methods
        // taking java.util.Date give the EEE MMM dd HH:mm:ss zzz yyyy form. LastUpdate text
        // therefore differs in format between tables unless a Timestamp is passed as the Date.
        values.put("LastUpdate", TimeStamp.toString());
        mDb.insert("FAQ", null, values);
    }

    public void AddFAQ_Quiz(int ID,String Question, String Answer,int FAQ,String QuestionEn,String AnswerEn,Date TimeStamp)
    {
        ContentValues values = new ContentValues();
        values.put("_id", ID);
        values.put("Question", Question);
        values.put("Answer", Answer);
        values.put("FAQ", FAQ);
        values.put("Question_En", QuestionEn);
        values.put("Answer_En", AnswerEn);
        values.put("LastUpdate", TimeStamp.toString());
        mDb.insert("FAQ_Quiz", null, values);

    }

    /**
     * The keys here are lower-case logo and status, while UpdateHomeMenuSettings writes Status;
     * SQLite column names ignore case, so both reach the same column.
     */
    public void AddHomeMenu(int ID, String TitleEn, String TitleAr, String Segment,String Logo,String Status,String ActivityName,Date TimeStamp)
    {
        ContentValues values = new ContentValues();
        values.put("_id", ID);
        values.put("Title_en", TitleEn);
        values.put("Title_ar", TitleAr);
        values.put("Segment", Segment);
        values.put("logo", Logo);
        values.put("status", Status);
        values.put("ActivityName", ActivityName);
        values.put("LastUpdate", TimeStamp.toString());

        mDb.insert("HomeMenu", null, values);

    }

    public void AddMain_Offers(int ID, String TitleAr, String TitleEn, Date TimeStamp)
    {
        ContentValues values = new ContentValues();
        values.put("_id", ID);
        values.put("Title_Ar", TitleAr);
        values.put("Title_En", TitleEn);
        values.put("LastUpdate", TimeStamp.toString());

        mDb.insert("Main_Offers", null, values);

    }

    public void AddNews(int ID,String TitleAr,String TitleEn,String Description_Ar,String Description_En,String Link,String Categeory_Ar,String Categeory_En,Date TimeStamp_Date)
    {
        ContentValues values = new ContentValues();
        values.put("_id", ID);
        values.put("Title_ar", TitleAr);
        values.put("Title_En", TitleEn);
        values.put("Description_Ar", Description_Ar);
        values.put("Description_En", Description_En);
        values.put("Link", Link);
        values.put("Category_Ar", Categeory_Ar);
        values.put("Category_En", Categeory_En);
        values.put("LastUpdate", TimeStamp_Date.toString());
        mDb.insert("News", null, values);

    }

    public void AddOfferPackages(int ID,String OfferPackage,String OfferPackageAr,Date TimeStamp)
    {
        ContentValues values = new ContentValues();
        values.put("_id", ID);
        values.put("Offer_Package", OfferPackage);
        values.put("Offer_Package_Ar", OfferPackageAr);
        values.put("LastUpdate", TimeStamp.toString());
        mDb.insert("OfferPackages", null, values);

    }

    /**
     * Tariff and TariffVatInc are stored as REAL and may be null. A null OfferId throws
     * NullPointerException at toString(), unlike the other String parameters, which simply store
     * NULL. IsFavorite is written as text here, while UpdateOffers writes it as an integer.
     */
    public void AddOffers(int ID,int Category_id,String Title,String Title_En,String Package
    ,Float Tariff,String OfferDesc,String OfferDesc_En,String FAQ,String IsFavorite,String Segment,String Status,
    String OfferId,String IsNew,String HasSubscription,String ImageURL,Float TariffVatInc,Date TimeStamp)
    {
        ContentValues values = new ContentValues();
        values.put("_id", ID);
        values.put("Category_id", Category_id);
        values.put("Title", Title);
        values.put("Title_En", Title_En);
        values.put("Package", Package);
        values.put("Tariff", Tariff);
        values.put("Offer_Desc", OfferDesc);
        values.put("Offer_Desc_En", OfferDesc_En);
        values.put("FAQ", FAQ);
        values.put("IsFavorite", IsFavorite);
        values.put("Segment", Segment);
        values.put("Status", Status);
        values.put("OfferID", OfferId.toString());
        values.put("IsNew", IsNew);
        values.put("HasSubscription", HasSubscription);
        values.put("Image_URL", ImageURL);
        values.put("Tariff_VAT_Inc", TariffVatInc);
        values.put("LastUpdate", TimeStamp.toString());
        mDb.insert("Offers", null, values);

    }

    public void AddShops(int ID,String Shop_Name_En,String Shop_Name_Ar,String SatToThu_From,String SatToThu_To
            ,String Fri_From,String Fri_To,String State,String City,String Address_En
            ,String Address_Ar,Float Latitude,Float Longtitude,String SearchKeywords,Date TimeStamp)
    {
        ContentValues values = new ContentValues();
        values.put("_id", ID);
        values.put("Shop_Name_En", Shop_Name_En);
        values.put("Shop_Name_Ar", Shop_Name_Ar);
        values.put("SatToThu_From", SatToThu_From);
        values.put("SatToThu_To", SatToThu_To);
        values.put("Fri_From", Fri_From);
        values.put("Fri_To", Fri_To);
        values.put("State", State);
        values.put("City", City);
        values.put("Address_En", Address_En);
        values.put("Address_Ar", Address_Ar);
        values.put("Latitude", Latitude);
        values.put("Longtitude", Longtitude);
        values.put("Search_keywords", SearchKeywords);
        // Distance is always inserted as an empty string; Latitude and Longtitude go in as REAL
        // under those exact column spellings.
        values.put("Distance", "");
        values.put("LastUpdate", TimeStamp.toString());
        mDb.insert("Shops", null, values);
    }

    public void AddSideMenu(int ID,String Title_en,String Title_ar,String Segment,String logo,String Activityname,String Status,Date TimeStamp)
    {
        ContentValues values = new ContentValues();
        values.put("_id", ID);
        values.put("Title_en", Title_en);
        values.put("Title_ar", Title_ar);
        values.put("Segment", Segment);
        values.put("logo", logo);
        values.put("ActivityName", Activityname);
        values.put("Status", Status);
        values.put("LastUpdate", TimeStamp.toString());
        mDb.insert("SideMenu", null, values);

    }

    public void AddSlider(int ID,String Title,String URL,String Segment,String language,String ActivityName,String Title_ar, String Category,String ID_Bundle,Date TimeStamp)
    {
        ContentValues values = new ContentValues();
        values.put("_id", ID);
        values.put("Title", Title);
        values.put("URL", URL);
        values.put("Segment", Segment);
        values.put("language", language);
        values.put("ActivityName", ActivityName);
        values.put("Title_ar", Title_ar);
        values.put("Category", Category);
        values.put("ID_Bundle", ID_Bundle);

        values.put("LastUpdate", TimeStamp.toString());
        mDb.insert("Slider", null, values);


    }

    public void AddVAS(int ID,String CP,String Service_En,String Service_Ar,String ShortCode,Float Tariff,String Sub,String Unsub,String SearchKeywords,Date TimeStamp)
    {
        ContentValues values = new ContentValues();
        values.put("_id", ID);
        values.put("CP", CP);
        values.put("Service_En", Service_En);
        values.put("Service_Ar", Service_Ar);
        values.put("ShortCode", ShortCode);
        values.put("Tariff", Tariff);
        values.put("Sub", Sub);
        values.put("Unsub", Unsub);
        values.put("Search_keywords", SearchKeywords);
        values.put("LastUpdate", TimeStamp.toString());
        mDb.insert("VAS", null, values);
    }

    public void AddLahina(int ID,String Code,String Tone,String Tone_En,String Singer_En,String Singer_Ar,String Category,int ToneOrder,String Active,Date TimeStamp)
    {
        ContentValues values = new ContentValues();
        values.put("_id", ID);
        values.put("Code", Code);
        values.put("Tone", Tone);
        values.put("Tone_En", Tone_En);
        values.put("Singer_En", Singer_En);
        values.put("Singer_Ar", Singer_Ar);
        values.put("Category", Category);
        values.put("toneorder", ToneOrder);
        values.put("active", Active);
        values.put("LastUpdate", TimeStamp.toString());
        mDb.insert("La7ina", null, values);
    }

    public void AddActivities_Log(String MSISDN,String Category,String Action,String Item,String Summary)
    {
        // Unlike the other Add methods, this one supplies no _id and takes no date from the
        // caller. The Date column is stamped with the current time at the moment of the call, in
        // Timestamp.toString form.
        Timestamp today =new Timestamp(Calendar.getInstance().getTime().getTime());

        ContentValues values = new ContentValues();
        values.put("MSISDN", MSISDN);
        values.put("Category",Category);
        values.put("Action",Action);
        values.put("Item",Item);
        values.put("Summary",Summary);
        values.put("Date",today.toString());

        mDb.insert("Activities_Log", null, values);
    }



}
