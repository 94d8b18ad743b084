/*
 * Stores and reads app data in a local SQLite database through one shared helper: activity feeds,
 * countries with states, rewards, two kinds of reward category, and users. Feeds, rewards,
 * countries and users are kept as serialized byte blobs next to a few text key columns used for
 * lookups, and are deserialized back into model objects on read. The constructor fetches the
 * shared connection once, every method then uses that handle, and close() closes the helper's
 * connection, which other instances built on the same helper also use. Most methods are
 * synchronized on this instance, and each query method catches and logs exceptions and returns an
 * empty list, zero or null instead of throwing.
 */
package com.draravan.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.data.CountriesAndStatesData;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.SerializeDeserialize;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class YeiDataSource {

    private static final String TAG = YeiDataSource.class.getName();
    private YeiSQLiteHelper dbHelper;
    /**
     * Handle obtained from the helper in open(); only the constructor calls open(), so it is
     * fetched once per instance.
     */
    private SQLiteDatabase database;

    /**
     * Uses the process-wide helper and opens the database right away, so a new instance is ready
     * to query; a null context is resolved by the helper to the application context.
     */
    public YeiDataSource(Context context) {
        // allocate the sql dbHelper class
        dbHelper = YeiSQLiteHelper.getInstance(context);
        open();
    }

    /**
     * Open the database
     *
     * @throws SQLException
     */
    private void open() throws SQLException {
        // Fetches a handle only when none is held yet or the held one has been closed; the helper
        // hands back its cached connection when it has one.
        if (dbHelper != null && (database == null || !database.isOpen())) {
            database = dbHelper.getReadWriteDatabase();
        }
    }

    /**
     * Close the db connection
     */
    public void close() {
        // Closes the helper's single shared connection and clears its cache, which affects every
        // data source built on the same helper.
        dbHelper.closeDatabase();
    }

    /**
     * Inserts a new row even if a row with this feed id already exists, since the id column has no
     * uniqueness rule; use updateFeedInDb to replace a stored feed. Errors are logged and nothing
     * is returned.
     */
    public synchronized void saveFeedIntoDb(String feedId, String feedType, byte[] byteArrayFeed) {
        try {
            ContentValues values = new ContentValues();
            values.put(YeiSQLiteHelper.COLUMN_FEED_ID, feedId);
            values.put(YeiSQLiteHelper.COLUMN_FEED_TYPE, feedType);
            values.put(YeiSQLiteHelper.COLUMN_FEED, byteArrayFeed);
            database.insert(YeiSQLiteHelper.TABLE_FEEDS_OBJ, null, values);
        } catch (SQLException ex) {
            Log.e(TAG, ex);
        }
    }

    /**
     * Replaces only the blob of every row whose feed id matches; the stored type stays as saved,
     * and no row is created when the id is absent.
     */
    public synchronized void updateFeedInDb(String feedId, byte[] byteArrayFeed) {
        try {
            ContentValues values = new ContentValues();
            values.put(YeiSQLiteHelper.COLUMN_FEED, byteArrayFeed);
            database.update(YeiSQLiteHelper.TABLE_FEEDS_OBJ,
                    values,
                    YeiSQLiteHelper.COLUMN_FEED_ID
                            + " = ?",
                    new String[]{feedId});
        } catch (SQLException ex) {
            Log.e(TAG, ex);
        }
    }

    /**
     * The deserialized list passes through Utils.setAllFeedsData, whose result replaces it; if any
     * step throws, including a failed cast, the list built so far is returned as it stands.
     */
    public synchronized ArrayList<ActivityFeedsData> getAllFeedsByFeedObjType(String feedType) {

        ArrayList<ActivityFeedsData> feedsArrayList = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = database.rawQuery(
                    "SELECT * FROM " + YeiSQLiteHelper.TABLE_FEEDS_OBJ + " WHERE " + YeiSQLiteHelper.COLUMN_FEED_TYPE + " = ?",
                    new String[]{feedType});
            Log.d(TAG, "feeds count " + cur.getCount());
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    // SELECT * fixes the column order 0 _id, 1 ID, 2 FEED_TYPE, 3 FEED, so index 3
                    // is the serialized feed.
                    byte[] byteArrayfeedObj = cur.getBlob(3);
                    ActivityFeedsData feedObj = (ActivityFeedsData) SerializeDeserialize.deserializeObject(byteArrayfeedObj);
                    feedsArrayList.add(feedObj);
                }
            }
            feedsArrayList = Utils.setAllFeedsData(feedsArrayList);
        } catch (Exception sqlException) {
            Log.e(TAG, sqlException);
        } finally {
            if (cur != null) cur.close();
        }
        return feedsArrayList;
    }

    /**
     * Returns ids in table order, repeating an id that was saved more than once; empty when
     * nothing matches or the query fails.
     */
    public synchronized ArrayList<String> getAllFeedIdsByType(String feedType) {

        ArrayList<String> feedsArrayList = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = database.rawQuery(
                    "SELECT " + YeiSQLiteHelper.COLUMN_FEED_ID + " FROM " + YeiSQLiteHelper.TABLE_FEEDS_OBJ + " WHERE " + YeiSQLiteHelper.COLUMN_FEED_TYPE + " = ?",
                    new String[]{feedType});
            Log.d(TAG, "feed ids count by feed type" + cur.getCount());
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String feedId = cur.getString(0);
                    feedsArrayList.add(feedId);
                }
            }
        } catch (Exception sqlException) {
            Log.e(TAG, sqlException);
        } finally {
            if (cur != null) cur.close();
        }
        return feedsArrayList;
    }

    /**
     * Counts by loading the matching ids into a cursor and reading its size instead of running
     * COUNT(*); returns 0 when nothing matches or on error.
     */
    public synchronized int getFeedsCountType(String feedType) {

        int feedCount = 0;
        Cursor cur = null;
        try {
            cur = database.rawQuery(
                    "SELECT " + YeiSQLiteHelper.COLUMN_FEED_ID + " FROM " + YeiSQLiteHelper.TABLE_FEEDS_OBJ + " WHERE " + YeiSQLiteHelper.COLUMN_FEED_TYPE + " = ?",
                    new String[]{feedType});
            Log.d(TAG, "feeds count by feed type " + cur.getCount());
            if (cur.getCount() > 0) {
                feedCount = cur.getCount();
            }
        } catch (Exception sqlException) {
            Log.e(TAG, sqlException);
        } finally {
            if (cur != null) cur.close();
        }
        return feedCount;
    }

    /**
     * LIMIT 1 means the loop runs at most once, so this returns the first matching id in query
     * order, or null when no row has this type or the query fails.
     */
    public synchronized String getFeedIdByType(String feedType) {
        String feedId = null;
        Cursor cur = null;
        try {
            cur = database.rawQuery(
                    "SELECT " + YeiSQLiteHelper.COLUMN_FEED_ID + " FROM " + YeiSQLiteHelper.TABLE_FEEDS_OBJ + " WHERE " + YeiSQLiteHelper.COLUMN_FEED_TYPE + " = ? LIMIT 1",
                    new String[]{feedType});
            Log.d(TAG, "feed id count by feed type " + cur.getCount());
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    feedId = cur.getString(0);
                }
            }
        } catch (Exception sqlException) {
            Log.e(TAG, sqlException);
        } finally {
            if (cur != null) cur.close();
        }
        return feedId;
    }

    /**
     * Unlike the query methods, this and the other delete methods are not synchronized and let an
     * SQLException reach the caller. Removes every feed of the given type and logs how many rows
     * went.
     */
    public void deleteTableByFeedType(String feedType) {
        int deletedFeeds = database.delete(YeiSQLiteHelper.TABLE_FEEDS_OBJ, YeiSQLiteHelper.COLUMN_FEED_TYPE
                + " = ?", new String[]{feedType});
        Log.d(TAG, "deleted feeds count " + deletedFeeds);
    }

    public void deleteFeedById(String feedId) {
        database.delete(YeiSQLiteHelper.TABLE_FEEDS_OBJ, YeiSQLiteHelper.COLUMN_FEED_ID + " = ?",
                new String[]{feedId});
    }

    /**
     * Empties the whole feed table; execSQL reports no row count.
     */
    public void deleteFeed() {
        database.execSQL("delete from " + YeiSQLiteHelper.TABLE_FEEDS_OBJ);
    }

    /**
     * Clears feeds, rewards and reward categories in that order; spend point categories, countries
     * and users are left in place.
     */
    public void purgeTableData() {
        deleteFeed();
        deleteRewards();
        deleteCategories();
    }

    /**
     * Stores one country row with code and name as text and the serialized country data as a blob;
     * unlike the other save methods this one has no try/catch of its own.
     */
    public synchronized void saveCountriesAndStatesIntoDb(String countryCode, String countryName, byte[] byteArrayCountry) {
        ContentValues values = new ContentValues();
        values.put(YeiSQLiteHelper.COLUMN_COUNTRY_CODE, countryCode);
        values.put(YeiSQLiteHelper.COLUMN_COUNTRY_NAME, countryName);
        values.put(YeiSQLiteHelper.COLUMN_COUNTRY, byteArrayCountry);
        database.insert(YeiSQLiteHelper.TABLE_COUNTRIES_AND_STATES, null, values);
    }

    /**
     * Not synchronized. Columns are read by position, 1 code, 2 name, 3 blob, and the blob is
     * turned back into country data by Utils.deserializeCountryObject.
     */
    public ArrayList<CountriesAndStatesData> getCountriesAndStatesList() {
        ArrayList<CountriesAndStatesData> arrayListCountryModels = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = database.rawQuery("SELECT * FROM " + YeiSQLiteHelper.TABLE_COUNTRIES_AND_STATES, null);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    CountriesAndStatesData countriesObj = new CountriesAndStatesData();
                    // The id is the cursor row index, not the _id column, so the first row read
                    // gets 0, the second 1, and so on.
                    countriesObj.setId(cur.getPosition());
                    countriesObj.setCountryCode(cur.getString(1));
                    countriesObj.setCountryName(cur.getString(2));
                    countriesObj.setCountryData(Utils.deserializeCountryObject(cur.getBlob(3)));
                    arrayListCountryModels.add(countriesObj);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex);
        } finally {
            if (cur != null) cur.close();
        }
        return arrayListCountryModels;
    }

    public void deleteCountriesList() {
        database.execSQL("delete from " + YeiSQLiteHelper.TABLE_COUNTRIES_AND_STATES);
    }

    /**
     * Keeps both the reward type and the category id; getAllRewardsByType filters on the category
     * id while deleteRewardsByCategoryType filters on the reward type.
     */
    public synchronized void saveRewardIntoDb(String rewardId,
                                              String rewardType,
                                              byte[] byteArrayReward,
                                              String categoryId) {
        try {
            ContentValues values = new ContentValues();
            values.put(YeiSQLiteHelper.COLUMN_REWARD_ID, rewardId);
            values.put(YeiSQLiteHelper.COLUMN_REWARD_TYPE, rewardType);
            values.put(YeiSQLiteHelper.COLUMN_REWARD, byteArrayReward);
            values.put(YeiSQLiteHelper.COLUMN_CATEGORY_ID, categoryId);
            database.insert(YeiSQLiteHelper.TABLE_REWARDS, null, values);
        } catch (SQLException ex) {
            Log.e(TAG, ex);
        }
    }

    /**
     * Filters on the CATEGORY_ID column, matching the categoryId value passed to saveRewardIntoDb.
     */
    public synchronized ArrayList<RewardsDataModel> getAllRewardsByType(String categoryId) {

        ArrayList<RewardsDataModel> rewardsArrayList = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = database.rawQuery(
                    "SELECT * FROM " + YeiSQLiteHelper.TABLE_REWARDS + " WHERE " + YeiSQLiteHelper.COLUMN_CATEGORY_ID + " = ?",
                    new String[]{categoryId});
            Log.d(TAG, "rewards count " + cur.getCount());
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    // Index 3 is the REWARD blob in the order 0 _id, 1 REWARD_ID, 2 REWARD_TYPE, 3
                    // REWARD, 4 CATEGORY_ID.
                    byte[] byteArrayRewardObj = cur.getBlob(3);
                    RewardsDataModel rewardObj = (RewardsDataModel) SerializeDeserialize.deserializeObject(byteArrayRewardObj);
                    rewardsArrayList.add(rewardObj);
                }
            }
        } catch (Exception sqlException) {
            Log.e(TAG, sqlException);
        } finally {
            if (cur != null) cur.close();
        }
        return rewardsArrayList;
    }

    /**
     * Replaces the blob of every row with this reward id; type and category id stay unchanged, and
     * nothing is inserted when the id is absent.
     */
    public synchronized void updateRewardInDb(String rewardId, byte[] byteArrayReward) {
        try {
            ContentValues values = new ContentValues();
            values.put(YeiSQLiteHelper.COLUMN_REWARD, byteArrayReward);
            database.update(YeiSQLiteHelper.TABLE_REWARDS,
                    values,
                    YeiSQLiteHelper.COLUMN_REWARD_ID
                            + " = ?",
                    new String[]{rewardId});
        } catch (SQLException ex) {
            Log.e(TAG, ex);
        }
    }


    public void deleteRewards() {
        database.execSQL("delete from " + YeiSQLiteHelper.TABLE_REWARDS);
    }

    /**
     * Matches the argument against REWARD_TYPE, so rows go by the type passed to saveRewardIntoDb,
     * not by category id.
     */
    public void deleteRewardsByCategoryType(String categoryType) {
        int deletedRewards = database.delete(YeiSQLiteHelper.TABLE_REWARDS, YeiSQLiteHelper.COLUMN_REWARD_TYPE
                + " = ?", new String[]{categoryType});
        Log.d(TAG, "deleted rewards count " + deletedRewards);
    }

    /**
     * Writes the same three text columns as saveSpendPointCategoryIntoDb but into the reward
     * categories table, read back by getAllCategories; duplicates are not checked.
     */
    public synchronized void saveCategoryIntoDb(String categoryId,
                                                String categoryName,
                                                String categoryDescription) {
        try {
            ContentValues values = new ContentValues();
            values.put(YeiSQLiteHelper.COLUMN_CATEGORY_ID, categoryId);
            values.put(YeiSQLiteHelper.COLUMN_CATEGORY_NAME, categoryName);
            values.put(YeiSQLiteHelper.COLUMN_CATEGORY_DESCRIPTION, categoryDescription);
            database.insert(YeiSQLiteHelper.TABLE_REWARD_CATEGORIES, null, values);
        } catch (SQLException ex) {
            Log.e(TAG, ex);
        }
    }

    /**
     * Same shape as saveCategoryIntoDb, into the spend point categories table that
     * getSpendPointCategories reads.
     */
    public synchronized void saveSpendPointCategoryIntoDb(String categoryId,
                                                String categoryName,
                                                String categoryDescription) {
        try {
            ContentValues values = new ContentValues();
            values.put(YeiSQLiteHelper.COLUMN_CATEGORY_ID, categoryId);
            values.put(YeiSQLiteHelper.COLUMN_CATEGORY_NAME, categoryName);
            values.put(YeiSQLiteHelper.COLUMN_CATEGORY_DESCRIPTION, categoryDescription);
            database.insert(YeiSQLiteHelper.TABLE_SPEND_POINT_CATEGORIES, null, values);
        } catch (SQLException ex) {
            Log.e(TAG, ex);
        }
    }

    /**
     * Maps columns 1 to 3 (category id, name, description) onto a TagsDataModel; column 0, the row
     * id, is skipped.
     */
    public synchronized ArrayList<TagsDataModel> getSpendPointCategories() {
        ArrayList<TagsDataModel> categoryModelsArrayList = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = database.rawQuery("SELECT * FROM "
                    + YeiSQLiteHelper.TABLE_SPEND_POINT_CATEGORIES, null);
            Log.d(TAG, "categories count " + cur.getCount());
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    TagsDataModel categoryData = new TagsDataModel();
                    categoryData.setId(cur.getString(1));
                    categoryData.setName(cur.getString(2));
                    categoryData.setDescription(cur.getString(3));
                    categoryModelsArrayList.add(categoryData);
                }
            }

        } catch (Exception sqlException) {
            Log.e(TAG, sqlException);
        } finally {
            if (cur != null) cur.close();
        }
        return categoryModelsArrayList;
    }

    public void deleteSpendPointCategories() {
        database.execSQL("delete from "
                + YeiSQLiteHelper.TABLE_SPEND_POINT_CATEGORIES);
    }

    /**
     * Reads the reward categories table with the same column mapping as getSpendPointCategories,
     * since both tables share one layout.
     */
    public synchronized ArrayList<TagsDataModel> getAllCategories() {
        ArrayList<TagsDataModel> categoryModelsArrayList = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = database.rawQuery("SELECT * FROM "
                    + YeiSQLiteHelper.TABLE_REWARD_CATEGORIES, null);
            Log.d(TAG, "categories count " + cur.getCount());
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    TagsDataModel categoryData = new TagsDataModel();
                    categoryData.setId(cur.getString(1));
                    categoryData.setName(cur.getString(2));
                    categoryData.setDescription(cur.getString(3));
                    categoryModelsArrayList.add(categoryData);
                }
            }

        } catch (Exception sqlException) {
            Log.e(TAG, sqlException);
        } finally {
            if (cur != null) cur.close();
        }
        return categoryModelsArrayList;
    }

    public void deleteCategories() {
        database.execSQL("delete from "
                + YeiSQLiteHelper.TABLE_REWARD_CATEGORIES);
    }

    /**
     * Serializes and inserts users one at a time, outside any transaction; an exception partway,
     * for example from serialization, stops the loop and keeps the users already inserted.
     */
    public synchronized void saveAllUserIntoDb(List<SenderDataModel> usersList) {
        try {
            for (SenderDataModel user : usersList) {
                byte[] byteArrayUser = SerializeDeserialize.serializeObject(user);
                // Keyed by the model's own id, which getUserById later matches on.
                saveUserIntoDb(user.getId(), byteArrayUser);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex);
        }
    }

    /**
     * Always inserts, so saving a user twice leaves two rows, and getUserById then returns the
     * first of them.
     */
    private synchronized void saveUserIntoDb(String userId, byte[] byteArrayUser) {
        try {
            ContentValues values = new ContentValues();
            values.put(YeiSQLiteHelper.COLUMN_USER_ID, userId);
            values.put(YeiSQLiteHelper.COLUMN_USER, byteArrayUser);
            database.insert(YeiSQLiteHelper.TABLE_USERS, null, values);
        } catch (SQLException ex) {
            Log.e(TAG, ex);
        }
    }

    public void deleteAllUsers() {
        database.execSQL("delete from "
                + YeiSQLiteHelper.TABLE_USERS);
    }
    /**
     * Column 2 is the USER blob (0 _id, 1 ID, 2 USER). The return inside the loop hands back the
     * first matching row while the finally block still closes the cursor; null when no row matches
     * or reading fails.
     */
    public synchronized SenderDataModel getUserById(String userId) {
        Cursor cur = null;
        try {
            cur = database.rawQuery(
                    "SELECT * FROM " + YeiSQLiteHelper.TABLE_USERS + " WHERE " + YeiSQLiteHelper.COLUMN_USER_ID + " = ?",
                    new String[]{userId});
            Log.d(TAG, "feeds count " + cur.getCount());
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    byte[] byteArrayUser = cur.getBlob(2);
                    return (SenderDataModel) SerializeDeserialize.deserializeObject(byteArrayUser);
                }
            }
        } catch (Exception sqlException) {
            Log.e(TAG, sqlException);
        } finally {
            if (cur != null) cur.close();
        }
        return null;
    }

    /**
     * Reads column 1, the user id, from every row; an id stored twice appears twice.
     */
    public synchronized List<String> getAllUserIds() {
        List<String> usersList = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = database.rawQuery("SELECT * FROM "
                    + YeiSQLiteHelper.TABLE_USERS, null);
            Log.d(TAG, "feeds count " + cur.getCount());
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String userId = cur.getString(1);
                    usersList.add(userId);
                }
            }

        } catch (Exception sqlException) {
            Log.e(TAG, sqlException);
        } finally {
            if (cur != null) cur.close();
        }
        return usersList;
    }
}
