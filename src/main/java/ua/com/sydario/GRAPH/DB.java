/*
 * Stores connection templates in one SQLite table, with one row per template and text columns for
 * name, test time, two IP and socket pairs, APN and GPRS. open() builds the helper and gets a
 * writable database, and the table is created the first time the file is opened. Every query and
 * write works through mDB, so open() must run before them and close() after. Rows are identified
 * by the autoincremented _id, which the update and delete methods match on. Methods that return a
 * cursor leave closing it to the caller.
 */
package ua.com.sydario.GRAPH;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DB {

    final String LOG_TAG = "myLogs";

    private static final String DB_NAME = "mydb";
    private static final int DB_VERSION = 1;
    private static final String DB_TABLE = "mytab";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TESTTIME = "testtime";
    public static final String COLUMN_IP1 = "ip1";
    public static final String COLUMN_SOCKET1 = "socket1";
    public static final String COLUMN_IP2 = "ip2";
    public static final String COLUMN_SOCKET2 = "socket2";
    public static final String COLUMN_GPRS = "gprs";
    public static final String COLUMN_APN = "apn";

    /**
     * _id autoincrements, so SQLite assigns the ids that delRec and updRec match later. Every
     * other column is text, so socket values keep leading zeros such as "00080".
     */
    private static final String DB_CREATE =
            "create table " + DB_TABLE + "(" +
                    COLUMN_ID +" integer primary key autoincrement, " +
                    COLUMN_NAME +" text, "+ COLUMN_TESTTIME  + " text, " +
                    COLUMN_IP1 + " text," +
                    COLUMN_SOCKET1 + " text," +
                    COLUMN_IP2 + " text," +
                    COLUMN_SOCKET2 + " text," +
                    COLUMN_APN + " text," +
                    COLUMN_GPRS + " text" +
                    ");";


    private final Context mCtx;

    /**
     * Null until open() runs; every method below except close() dereferences it.
     */
    public SQLiteDatabase mDB;
    public DBHelper mDBHelper;

    String selection = null;
    String[] selectionArgs = null;

    public DB(Context ctx) {
        mCtx = ctx;
    }

    public void open() {
        // getWritableDatabase creates the database file and calls DBHelper.onCreate on first open,
        // so the table exists before any query runs.
        mDBHelper = new DBHelper(mCtx, DB_NAME, null, DB_VERSION);
        mDB = mDBHelper.getWritableDatabase();
    }

    public void close() {
        // The null check lets close() run even if open() never did; closing the helper also closes
        // the database it opened.
        if (mDBHelper!=null) mDBHelper.close();
    }

    public Cursor getAllData() {

        // Returns all columns of all rows; the caller owns the cursor and must close it.
        return mDB.query(DB_TABLE, null, null, null, null, null, null);
    }

    /**
     * The parameters end with apn then gprs, while updRec takes gprs then apn, so each caller must
     * follow its own method's order.
     */
    public void addRec(String name,String testtime,String ip1, String socket1, String ip2, String socket2,String apn, String gprs) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME,name);
        cv.put(COLUMN_TESTTIME, testtime);
        cv.put(COLUMN_IP1,ip1);
        cv.put(COLUMN_SOCKET1, socket1);
        cv.put(COLUMN_IP2,ip2);
        cv.put(COLUMN_SOCKET2, socket2);
        cv.put(COLUMN_APN,apn);
        cv.put(COLUMN_GPRS, gprs);

        mDB.insert(DB_TABLE, null, cv);
    }

    public void  readRec() {
        Cursor c = mDB.query(DB_TABLE, null, null, null, null, null, null);
        // moveToFirst is false on an empty table, which logs "0 rows" instead of entering the
        // loop.
        if (c.moveToFirst()) {
            // определяем номера столбцов по имени в выборке
            int idColIndex = c.getColumnIndex(COLUMN_ID);
            int nameColIndex = c.getColumnIndex(COLUMN_NAME);
            int testtimeColIndex = c.getColumnIndex(COLUMN_TESTTIME);
            int ip1ColIndex = c.getColumnIndex(COLUMN_IP1);
            int socket1ColIndex = c.getColumnIndex(COLUMN_SOCKET1);
            int ip2ColIndex = c.getColumnIndex(COLUMN_IP2);
            int socket2ColIndex = c.getColumnIndex(COLUMN_SOCKET2);
            int apnColIndex = c.getColumnIndex(COLUMN_APN);
            int gprsColIndex = c.getColumnIndex(COLUMN_GPRS);

            do {
                Log.d(LOG_TAG,
                                "_id = " + c.getString(idColIndex) +
                                ", name = " + c.getString(nameColIndex) +
                                ", testtime = " + c.getString(testtimeColIndex) +
                                ", ip1 = " + c.getString(ip1ColIndex)+
                                ", socket1 = " + c.getString(socket1ColIndex)+
                                ", ip2 = " + c.getString(ip2ColIndex) +
                                ", socket2 = " + c.getString(socket2ColIndex) +
                                ", gprs = " + c.getString(gprsColIndex) +
                                ", apn = " + c.getString(apnColIndex));
            } while (c.moveToNext());
        } else
            Log.d(LOG_TAG, "0 rows");
        c.close();
    }

    public void  delRec(long id) {
        // The long id is concatenated into the where clause; an id that matches no row deletes
        // nothing.
        mDB.delete(DB_TABLE ,COLUMN_ID + " = " + id, null);
    }

    public void updRec(String name,String testtime,String ip1,String socket1,String ip2,String socket2,String gprs,String apn,String id ) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME,name);
        cv.put(COLUMN_TESTTIME, testtime);
        cv.put(COLUMN_IP1, ip1);
        cv.put(COLUMN_SOCKET1, socket1);
        cv.put(COLUMN_IP2, ip2);
        cv.put(COLUMN_SOCKET2, socket2);
        cv.put(COLUMN_GPRS, gprs);
        cv.put(COLUMN_APN, apn);
        // The id is bound through the ? placeholder; only the row with that _id changes, and
        // nothing changes if none matches.
        mDB.update(DB_TABLE, cv, COLUMN_ID + " = ?", new String[] {String.valueOf(id)});
    }

    public Cursor smsrec (String sel,String[] selArg) {

        // A null sel returns every row, and selArg fills the ? placeholders in sel in order; the
        // caller must close the cursor.
        Cursor c = mDB.query(DB_TABLE, null, sel, selArg, null, null, null);

        return c;
    }

    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DB_CREATE);

        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {

        }

    }
}
