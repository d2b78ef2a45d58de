/*
 * Opens a SQLite database file at a fixed path in the app's data directory, copying it byte for
 * byte from the app's assets when no readable copy exists there yet. It offers the same raw-query,
 * update, delete and insert helpers as ZainCareDbAdapter over that connection. openDataBase must
 * succeed before any query or update, since they all use myDataBase, which only openDataBase sets;
 * crateDatabase provides the file on a fresh install. close() shuts that connection and the one
 * SQLiteOpenHelper keeps.
 */
package sd.zain.com.zainapp.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class databasehelper extends SQLiteOpenHelper {

    String DB_PATH = null;
    private static String DB_NAME = "ZainCareDB.db";
    private SQLiteDatabase myDataBase;
    private final Context myContext;
    private static int DATABASE_VERSION = 30;

    public databasehelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        // Every path used by checkDataBase, copyDataBase and openDataBase is this directory
        // followed by DB_NAME.
        this.DB_PATH = "/data/data/" + context.getPackageName() + "/" + "databases/";
    }

    /**
     * Tries to open the existing file read-write; any failure, a missing file included, falls back
     * to crateDatabase.
     */
    private void initialize() {
        try {
            openDataBase();
        } catch (Exception ee) {
            ee.printStackTrace();
            try {
                crateDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copy failures surface as an unchecked Error rather than the declared IOException. When a
     * file already opens read-only, nothing is copied, so the asset never replaces an existing
     * file.
     */
    public void crateDatabase() throws IOException {

        boolean dbExist = checkDataBase();

        if (!dbExist) {

            // Lets SQLiteOpenHelper create the databases directory and an empty file first, so
            // FileOutputStream can open the target path; the copy then overwrites that file.
            this.getReadableDatabase();

            try {


                copyDataBase();

            } catch (IOException e) {

                throw new Error("Error copying database");

            }
        }


    }
    /**
     * Any file that SQLite cannot open read-only, not only a missing one, counts as absent and
     * will be overwritten by the asset copy. A handle that did open is closed before returning.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            //database does't exist yet.

        }

        boolean dbExist = true;

        if (checkDB == null) {
            dbExist = false;

        } else {

            dbExist = true;
        }

        if (checkDB != null) {

            checkDB.close();

        }

        return dbExist ;
    }

    /**
     * Reads the asset in 1024-byte chunks until read returns -1 and writes each chunk unchanged,
     * replacing whatever was at the target path.
     */
    private void copyDataBase() throws IOException {
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        String outFileName = DB_PATH + DB_NAME;

        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];

        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);

        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Throws SQLiteException if the file is absent, since OPEN_READWRITE does not create it.
     */
    public void openDataBase() throws SQLException {
        String myPath = DB_PATH+DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Closes the handle from openDataBase, then lets SQLiteOpenHelper close any connection it
     * opened through getReadableDatabase.
     */
    @Override
    public synchronized void close() {
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Toast.makeText(myContext, "On Create is Called", Toast.LENGTH_LONG);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Toast.makeText(myContext, "On Upgrade is Called", Toast.LENGTH_LONG);
    }

    public Cursor ExecuteCommand(String SqlCommand){
        Cursor cur= myDataBase.rawQuery(SqlCommand, null);
        if (cur != null) {
            cur.moveToFirst();
        }
        return  cur;
    }
    public void ExecuteInsertUpdateCommand(String SqlCommand){
        // the statement only runs once the cursor is stepped
        Cursor cur = myDataBase.rawQuery(SqlCommand, null);
        if (cur != null) {
            cur.moveToFirst();
            cur.close();
        }
        System.out.println("Insert Command Is Executed");

    }
    public void UpdateOffers(Integer Enable,Integer _id){
        ContentValues values = new ContentValues();
        values.put("IsFavorite",Enable);

        String[] args = {Integer.toString(_id)};
        myDataBase.update("Offers",values,"_id=?", args);

    }

    public void UpdateHomeMenuSettings(String Status,Integer Id){
        ContentValues values = new ContentValues();
        values.put("Status",Status);

        String[] args = {Integer.toString(Id)};
        myDataBase.update("HomeMenu",values,"_id=?", args);

    }

    public void UpdateDataCards(String ColName,String ColValue,Integer Id){
        ContentValues values = new ContentValues();
        values.put(ColName,ColValue);

        String[] args = {Integer.toString(Id)};
        myDataBase.update("DataCards",values,"_id=?", args);

    }

    public void DeleteFromTable(String TableName){

        myDataBase.delete(TableName,null,null);

    }


    /**
     * Appends a row without clearing MyProfile first, so repeated calls leave several rows; null
     * PUK values are stored as NULL.
     */
    public void AddProfileData(String MSISDN, String SERIAL, String NAME, Integer PUK1, Integer PUK2, String SERVICE_TYPE) {
        ContentValues values = new ContentValues();
        values.put("MSISDN", MSISDN);
        values.put("SERIAL", SERIAL);
        values.put("NAME", NAME);
        values.put("PUK1", PUK1);
        values.put("PUK2", PUK2);
        values.put("SERVICE_TYPE", SERVICE_TYPE);
        myDataBase.insert("MyProfile", null, values);
    }

    public String getString(String SqlCommand){
        Cursor cur= myDataBase.rawQuery(SqlCommand, null);
        String value = null;
        if (cur != null) {
            if (cur.moveToFirst()) value = cur.getString(0);
            cur.close();
        }
        System.out.println("string Command Is Executed");
        return  value;
    }


}
