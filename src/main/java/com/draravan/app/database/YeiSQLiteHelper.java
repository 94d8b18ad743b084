/*
 * Defines the schema of the app's local SQLite database as table and column name constants with
 * matching create statements, and gives out one process-wide helper plus one cached writable
 * connection. getInstance builds the singleton, getReadWriteDatabase opens and caches the
 * connection, and closeDatabase closes it so the next request opens a new one. onCreate runs every
 * versioned table group in order, while onUpgrade runs only the groups newer than the installed
 * version. Adding a table group needs a higher version constant, a call in onCreate and a matching
 * branch in onUpgrade.
 */
package com.draravan.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draravan.app.YEIApplication;

public class YeiSQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "yei.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices holding an older file;
     * onUpgrade has branches for old versions 3 through 10.
     */
    private static final int DATABASE_VERSION = 11;

    /*
     *
     * Database table feeds objects
     */
    public static final String TABLE_FEEDS_OBJ = "FEEDS_OBJ";

    /**
     * Autoincrement row id used as column 0 of every table here, which is why readers address the
     * other columns from index 1.
     */
    public static final String COLUMN_ID = "_id";

    /**
     * The same column name ID is reused by COLUMN_USER_ID; the two live in different tables.
     */
    public static final String COLUMN_FEED_ID = "ID";

    public static final String COLUMN_FEED_TYPE = "FEED_TYPE";

    public static final String COLUMN_FEED = "FEED";

    /**
     * The column order _id, ID, FEED_TYPE, FEED fixes the cursor indexes the data source reads, so
     * reordering would move the blob away from index 3.
     */
    private static final String TABLE_FEEDSOBJ_CREATE = "create table "
            + TABLE_FEEDS_OBJ + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_FEED_ID
            + " text, " + COLUMN_FEED_TYPE + " text, " + COLUMN_FEED + " blob);";

    /*
     *
     * Database table countries
     */
    public static final String TABLE_COUNTRIES = "COUNTRIES";

    public static final String COLUMN_COUNTRY_ID = "COUNTRY_ID";

    public static final String COLUMN_COUNTRY = "COUNTRY";

    public static final String TABLE_COUNTRIES_CREATE = "create table "
            + TABLE_COUNTRIES + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_COUNTRY
            + " blob);";

    /*
    *
    * Database table states
    * */
    public static final String TABLE_STATES = "STATES";

    public static final String COLUMN_STATE = "STATE";

    public static final String TABLE_STATES_CREATE = "create table "
            + TABLE_STATES + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_STATE
            + " blob, " + COLUMN_COUNTRY_ID
            + " integer);";

    /*
     *
     * Database table rewards
     */
    public static final String TABLE_REWARDS = "REWARDS";

    public static final String COLUMN_REWARD_ID = "REWARD_ID";

    public static final String COLUMN_REWARD_TYPE = "REWARD_TYPE";

    public static final String COLUMN_REWARD = "REWARD";

    public static final String COLUMN_CATEGORY_ID = "CATEGORY_ID";

    /**
     * Column order puts the reward blob at index 3 and the category id at 4, as the data source
     * reads them.
     */
    public static final String TABLE_REWARDS_CREATE = "create table "
            + TABLE_REWARDS + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_REWARD_ID
            + " text, " + COLUMN_REWARD_TYPE + " text, " + COLUMN_REWARD
            + " blob, " + COLUMN_CATEGORY_ID + " text);";

    public static final String COLUMN_CATEGORY_NAME = "CATEGORY_NAME";

    public static final String COLUMN_CATEGORY_DESCRIPTION = "CATEGORY_DESCRIPTION";

    public static final String TABLE_REWARD_CATEGORIES = "REWARD_CATEGORIES";

    /**
     * Category id, name and description sit at indexes 1, 2 and 3, the positions read into
     * TagsDataModel.
     */
    public static final String TABLE_REWARD_CATEGORIES_CREATE = "create table "
            + TABLE_REWARD_CATEGORIES + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_CATEGORY_ID
            + " text, " + COLUMN_CATEGORY_NAME + " text, " + COLUMN_CATEGORY_DESCRIPTION
            + " text);";

    /**
     * spend point categories table
     */
    public static final String TABLE_SPEND_POINT_CATEGORIES = "TABLE_SPEND_POINT_CATEGORIES";


    /**
     * Same layout as the reward categories table, so both are read with one column mapping.
     */
    public static final String TABLE_SPEND_POINT_CATEGORY_CREATE = "create table "
            + TABLE_SPEND_POINT_CATEGORIES + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_CATEGORY_ID
            + " text, " + COLUMN_CATEGORY_NAME + " text, " + COLUMN_CATEGORY_DESCRIPTION
            + " text);";

    /*
    * Database tables for country and  creation
    * */
    public static final String TABLE_COUNTRIES_AND_STATES = "TABLE_COUNTRIES_AND_STATES";
    public static final String COLUMN_COUNTRY_CODE = "COUNTRY_CODE";
    public static final String COLUMN_COUNTRY_NAME = "COUNTRY_NAME";
    public static final String COLUMN_COUNTRY_SHORT_CODE = "COUNTRY_SHORT_CODE";
    public static final String COLUMN_COUNTRY_LONG_CODE = "COUNTRY_LONG_CODE";
    /**
     * Code, name and blob sit at indexes 1 to 3, the order getCountriesAndStatesList reads.
     */
    public static final String TABLE_COUNTRIES_AND_STATES_CREATE =
            "create table "
            + TABLE_COUNTRIES_AND_STATES + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_COUNTRY_CODE
            + " text, " + COLUMN_COUNTRY_NAME + " text, " + COLUMN_COUNTRY
            + " blob);";

    /*
    *  Database tables for states and creation
    * */
    public static final String COLUMN_STATE_NAME = "STATE_NAME";
    public static final String COLUMN_STATE_SHORT_CODE = "STATE_SHORT_CODE";

    /**
     * users
     */
    public static final String TABLE_USERS = "TABLE_USERS";
    public static final String COLUMN_USER_ID = "ID";
    public static final String COLUMN_USER = "USER";
    /**
     * ID at index 1 and the USER blob at 2, matching getAllUserIds and getUserById.
     */
    private static final String CREATE_TABLE_USERS = "create table "
            + TABLE_USERS + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_USER_ID
            + " text, " + COLUMN_USER + " blob);";

    /**
     * Connection cached by getReadWriteDatabase and cleared by closeDatabase; isTableExists also
     * needs it open.
     */
    private SQLiteDatabase database;

    /**
     * Process-wide instance, built lazily by getInstance.
     */
    private static YeiSQLiteHelper objSQLLiteHelper = null;

    private YeiDataSource yeiDataSource;


    /**
     * @param context constructor to initialize a YeiSQLiteHelper
     */
    private YeiSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Gets the instance of the YeiSQlLiteHelper
     *
     * @param context
     * @return
     */
    public static synchronized YeiSQLiteHelper getInstance(Context context) {

        // A null context falls back to the application context; the context only matters on the
        // first call, since later calls return the existing instance.
        if (context == null) {
            context = YEIApplication.getAppContext();
        }
        if (objSQLLiteHelper == null) {
            objSQLLiteHelper = new YeiSQLiteHelper(context);
        }
        return objSQLLiteHelper;
    }


    /**
     * Gets the SQLite database object
     *
     * @return
     */
    public synchronized SQLiteDatabase getReadWriteDatabase() {

        if (objSQLLiteHelper == null) {
            getInstance(null);
        }
        // Opens the writable database only once and reuses it; that first getWritableDatabase call
        // is where SQLiteOpenHelper runs onCreate or onUpgrade.
        if (database == null) {
            database = objSQLLiteHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Closing the database
     */
    public synchronized void closeDatabase() {
        // Clearing the field makes the next getReadWriteDatabase open a fresh connection instead
        // of returning a closed handle.
        if (database != null) {
            database.close();
            database = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // A fresh install gets every table group in version order, so this list must stay in step
        // with the newest schema.
        version3Tables(database);
        version4Tables(database);
        version8Tables(database);
        version9Tables(database);
        version10Tables(database);
        version11Tables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {

        // Each branch runs only the groups added after the installed version; for example a device
        // at version 8 gets the spend point categories, countries and states, and users tables. An
        // old version below 3 matches no branch.
        if(oldVersion == 3) {
            version4Tables(database);
            version8Tables(database);
            version9Tables(database);
            version10Tables(database);
            version11Tables(database);
        } else if(oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7) {
            version8Tables(database);
            version9Tables(database);
            version10Tables(database);
            version11Tables(database);
        } else if(oldVersion == 8) {
            version9Tables(database);
            version10Tables(database);
            version11Tables(database);
        } else if(oldVersion == 9) {
            version10Tables(database);
            version11Tables(database);
        } else if(oldVersion == 10) {
            version11Tables(database);
        }
        if(isTableExists(TABLE_COUNTRIES_CREATE)) {
            version4Tables(database);
        }
    }

    /**
     * version 3 tables
     *
     * @param database
     */
    private void version3Tables(SQLiteDatabase database) {
        database.execSQL(TABLE_FEEDSOBJ_CREATE);
    }

    /**
     * version 4 tables
     *
     * @param database
     */
    private void version4Tables(SQLiteDatabase database) {
        database.execSQL(TABLE_COUNTRIES_CREATE);
        database.execSQL(TABLE_STATES_CREATE);
    }

    /**
     * version 8 tables
     *
     * @param database
     */
    private void version8Tables(SQLiteDatabase database) {
        database.execSQL(TABLE_REWARDS_CREATE);
        database.execSQL(TABLE_REWARD_CATEGORIES_CREATE);
    }

    /**
     * version 9 tables
     * @param database
     */
    private void version9Tables(SQLiteDatabase database) {
        database.execSQL(TABLE_SPEND_POINT_CATEGORY_CREATE);
    }

    /**
     * version 10 tables
     *
     * @param database
     */
    private void version10Tables(SQLiteDatabase database) {
        database.execSQL(TABLE_COUNTRIES_AND_STATES_CREATE);
    }

    /**
     * version 11 tables
     *
     * @param database
     */
    private void version11Tables(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_USERS);
    }

    /**
     * Check whether table exists or not
     * @param tableName
     * @return true if exists otherwise false
     */
    public boolean isTableExists(String tableName) {
        // Queries sqlite_master for a table of exactly this name using the helper's cached
        // connection; with no open cached connection it returns false without querying.
        boolean isExist = false;
        if(tableName != null && database != null && database.isOpen()) {
            Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                    new String[]{"table", tableName});
            // COUNT(*) always yields exactly one row, so moveToFirst succeeds whenever the query
            // runs.
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                isExist = count > 0;
            }
        }
        return isExist;
    }
}
