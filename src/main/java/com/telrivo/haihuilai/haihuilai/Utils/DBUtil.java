/*
 * Stores per-user order lists and driver profiles in a local SQLite database named haihuilai.db.
 * getInstace builds a single DBUtil and opens the static db handle through DBOpenHelper at schema
 * version 2. Every query and write then goes through that shared handle until close() clears both
 * the handle and the instance. Orders live in user_order as three text columns per user_name, and
 * profiles live in user_info. Each save first tries an update keyed by user_name and inserts only
 * when no row matched.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserInfo;

public class DBUtil {
    /**
     * Kept only so open() can build the helper; the instance created first fixes which context is
     * used.
     */
    private final Context context;// 上下文
    private static final String DB_NAME = "haihuilai.db";
    /**
     * Shared instance. close() resets it to null, so the next getInstace call builds and opens a
     * fresh one.
     */
    private static DBUtil dBUtil;
    /**
     * Static handle used by every query and write; it must be open before any of them run, and it
     * is null before open() and after close().
     */
    private static SQLiteDatabase db = null;
    private DBOpenHelper dbOpenHelper;
    /**
     * Creates the two tables on first open and rebuilds user_info when the schema moves to version
     * 2.
     */
    private static class DBOpenHelper extends SQLiteOpenHelper {
        /**
         *订单信息表
         */
        private final static String USER_ORDER_LIST =
                "create table if not exists user_order (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_name text unique,serving text,wait text,history text);";

        /**
         *用户信息表
         */
        private final static String USER_INFO =
                "create table if not exists user_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_name text unique,"
                        + "name text,mobile text,team_id text,team_name text,driving_license text,weixin text,has_bank_info integer," +
                        "license text,email text,gender integer,birthdate text,started_working_date text,license_date text," +
                        "nation text,nation_place text,location_id text,location_name text,urgency_name text,urgency_phone text," +
                        "urgency_code text,sub_team_id text,sub_team_name text,team_leader_name text);";

        public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
            super(context, name, factory, version);
        }
        /**
         * Both statements use "if not exists", so running this again from onUpgrade leaves
         * existing tables and their rows alone.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(USER_ORDER_LIST);
            db.execSQL(USER_INFO);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only an upgrade ending at version 2 drops user_info; SQLite ignores case in table
            // names. user_order keeps its rows, and onCreate then recreates user_info empty with
            // the current columns.
            if(newVersion == 2)
                db.execSQL("DROP TABLE USER_INFO");
            onCreate(db);
        }
    }

    /**
     * The constructor is public but does not open the database; getInstace is the path that calls
     * open().
     */
    public DBUtil(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation: the context given on the first call is kept and later contexts
     * are ignored. open() runs only when the instance is created and db is null or closed.
     */
    public static DBUtil getInstace(Context context){
        if(dBUtil == null){
            synchronized (DBUtil.class){
                if(dBUtil == null){
                    dBUtil = new DBUtil(context);
                    if(db == null){
                        dBUtil.open();
                    }else if(!db.isOpen()){
                        dBUtil.open();
                    }
                }
            }
        }
        return dBUtil;
    }
    /**
     * Same as getInstace(Context), but it takes the context from MainApplication.getInstance().
     */
    public static DBUtil getInstace(){
        if(dBUtil == null){
            synchronized (DBUtil.class){
                if(dBUtil == null){
                    dBUtil = new DBUtil(MainApplication.getInstance());
                    if(db == null){
                        dBUtil.open();
                    }else if(!db.isOpen()){
                        dBUtil.open();
                    }
                }
            }
        }
        return dBUtil;
    }

    // 打开数据库
    public void open() throws SQLiteException {
        // The version number 2 here is what triggers onUpgrade on databases created at an older
        // version.
        dbOpenHelper = new DBOpenHelper(context, DB_NAME, null, 2);
        try {
            // If the writable open throws, it falls back to getReadableDatabase, which can return
            // a read-only handle, so later writes may fail.
            db = dbOpenHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            db = dbOpenHelper.getReadableDatabase();
        }
    }

    // 关闭数据库
    public void close() {
        // Closes the shared handle and drops the instance, so later callers must go through
        // getInstace again to reopen.
        if (db != null) {
            db.close();
            db = null;
        }
        if(dBUtil!=null){
            dBUtil = null;
        }
    }

    /**
     * 根据user_name，进行搜索正在服务中的订单
     * @param user_name
     * @return
     */
    public String searchingUserOrderServing(String user_name){
        // Returns "" when no row exists for user_name or the query throws. It returns null when
        // the row exists but its serving column was never set, as with a row first inserted by the
        // wait or history insert.
        String orders = "";
        try{
            String sql = "select * from user_order where user_name=?";
            Cursor cursor = db.rawQuery(sql, new String[]{user_name});
            // user_name is unique in user_order, so at most one row matches and moveToNext reads
            // it if it is present.
            if(cursor.moveToNext()){
                orders = cursor.getString(cursor.getColumnIndex("serving"));
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return orders;
    }

    /**
     * 根据user_name，进行搜索正在轮询中的订单
     * @param user_name
     * @return
     */
    public String searchingUserOrderWait(String user_name){
        // Same lookup as searchingUserOrderServing, reading the wait column instead.
        String orders = "";
        try{
            String sql = "select * from user_order where user_name=?";
            Cursor cursor = db.rawQuery(sql, new String[]{user_name});
            if(cursor.moveToNext()){
                orders = cursor.getString(cursor.getColumnIndex("wait"));
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return orders;
    }

    /**
     *根据user_name，进行搜索历史订单
     */
    public String searchingUserOrderHistory(String user_name){
        // Same lookup, reading the history column: "" for no row or an error, null for an unset
        // column.
        String orders = "";
        try{
            String sql = "select * from user_order where user_name=?";
            Cursor cursor = db.rawQuery(sql, new String[]{user_name});
            if(cursor.moveToNext()){
                orders = cursor.getString(cursor.getColumnIndex("history"));
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return orders;
    }


    /**
     * 根据user_name，进行搜索司机的信息
     * @param user_name
     * @return
     */
    public UserInfo searchingUserInfo(String user_name){
        // Builds a UserInfo from the matching row, or returns null when no row exists or any step
        // throws.
        try{
            String sql = "select * from user_info where user_name=?";
            Cursor cursor = db.rawQuery(sql, new String[]{user_name});
            if(cursor.moveToNext()){
                UserInfo userInfo = new UserInfo();
                userInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                userInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                userInfo.setTeam_id(cursor.getString(cursor.getColumnIndex("team_id")));
                userInfo.setTeam_name(cursor.getString(cursor.getColumnIndex("team_name")));
                userInfo.setDriving_license(cursor.getString(cursor.getColumnIndex("driving_license")));
                userInfo.setWeixin(cursor.getString(cursor.getColumnIndex("weixin")));
                userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                userInfo.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                userInfo.setBirthdate(cursor.getString(cursor.getColumnIndex("birthdate")));
                userInfo.setStarted_working_date(cursor.getString(cursor.getColumnIndex("started_working_date")));
                userInfo.setLicense_date(cursor.getString(cursor.getColumnIndex("license_date")));
                userInfo.setNation(cursor.getString(cursor.getColumnIndex("nation")));
                userInfo.setNation_place(cursor.getString(cursor.getColumnIndex("nation_place")));
                userInfo.setLocation_id(cursor.getString(cursor.getColumnIndex("location_id")));
                userInfo.setLocation_name(cursor.getString(cursor.getColumnIndex("location_name")));
                userInfo.setUrgency_name(cursor.getString(cursor.getColumnIndex("urgency_name")));
                userInfo.setUrgency_phone(cursor.getString(cursor.getColumnIndex("urgency_phone")));
                userInfo.setUrgency_code(cursor.getString(cursor.getColumnIndex("urgency_code")));
                userInfo.setLicense(cursor.getString(cursor.getColumnIndex("license")));
                userInfo.setTeam_leader_name(cursor.getString(cursor.getColumnIndex("team_leader_name")));
                userInfo.setSub_team_id(cursor.getString(cursor.getColumnIndex("sub_team_id")));
                userInfo.setSub_team_name(cursor.getString(cursor.getColumnIndex("sub_team_name")));
                // has_bank_info is stored as an integer. 0 maps to false, and any other value,
                // such as the 1 written by the save methods, maps to true.
                int hasBankInfo = (cursor.getInt(cursor.getColumnIndex("has_bank_info")));
                if(hasBankInfo ==0){
                    userInfo.setHas_bank_info(false);
                }else{
                    userInfo.setHas_bank_info(true);
                }
                cursor.close();
                return userInfo;
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 插入或更新服务中的订单
     * @param orders
     * @param name
     * @return
     */
    public boolean insertOrUpdateUserOrderServing(String orders,String name){
        // Update comes first. For user "a" with no row, the update touches 0 rows and returns
        // false, so a new row is inserted with only serving set. A later call for "a" updates just
        // serving and leaves wait and history untouched.
        boolean updateSuccess = updateUserOrderServing(orders,name);
        if(updateSuccess) return true;
        return insertUserOrderServing(orders,name);
    }

    /**
     * 插入服务中的订单
     * @param orders
     * @param name
     * @return
     */
    public boolean insertUserOrderServing(String orders,String name){
        // Only serving and user_name are set, so wait and history start as NULL in the new row.
        ContentValues values = new ContentValues();
        values.put("serving",orders);
        values.put("user_name",name);
        try{
            // SQLiteDatabase.insert returns -1 on failure, such as a second row for an existing
            // unique user_name, so this reports false; rowids start at 1.
            if(db.insert("user_order", null, values)>0){return true;}
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新服务中的订单
     * @param orders
     * @param user_name
     * @return
     */
    public boolean updateUserOrderServing(String orders,String user_name){
        ContentValues values = new ContentValues();
        values.put("serving",orders);
        // Not wrapped in try, so database exceptions reach the caller. It returns true only when
        // at least one row with that user_name changed.
        return db.update("user_order", values, "user_name=?", new String[]{user_name})>0;
    }

    /**
     * 插入或更新历史订单
     * @param orders
     * @param name
     * @return
     */
    public boolean insertOrUpdateUserOrderHistory(String orders,String name){
        // Same update-then-insert order as the serving variant, applied to the history column.
        boolean updateSuccess = updateUserOrderHistory(orders,name);
        if(updateSuccess) return true;
        return insertUserOrderHistory(orders,name);
    }

    /**
     * 插入历史订单
     * @param orders
     * @param name
     * @return
     */
    public boolean insertUserOrderHistory(String orders,String name){
        // Inserts a row with only history and user_name set; it returns false if the insert fails
        // or throws.
        ContentValues values = new ContentValues();
        values.put("history",orders);
        values.put("user_name",name);
        try{
            if(db.insert("user_order", null, values)>0){return true;}
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新历史订单
     * @param orders
     * @param user_name
     * @return
     */
    public boolean updateUserOrderHistory(String orders,String user_name){
        ContentValues values = new ContentValues();
        values.put("history",orders);
        return db.update("user_order", values, "user_name=?", new String[]{user_name})>0;
    }


    /**
     * 插入或更新轮询中的订单
     * @param user_wait
     * @param name
     * @return
     */
    public boolean insertOrUpdateUserOrderWait(String user_wait,String name){
        // Same update-then-insert order, applied to the wait column.
        boolean updateSuccess = updateUserOrderWait(user_wait,name);
        if(updateSuccess) return true;
        return insertUserOrderWait(user_wait,name);
    }

    /**
     * 插入轮询中的订单
     * @param user_wait
     * @param name
     * @return
     */
    public boolean insertUserOrderWait(String user_wait,String name){
        // Inserts a row with only wait and user_name set; it returns false if the insert fails or
        // throws.
        ContentValues values = new ContentValues();
        values.put("wait",user_wait);
        values.put("user_name",name);
        try{
            if(db.insert("user_order", null, values)>0){return true;}
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新轮询中的订单
     * @param user_wait
     * @param user_name
     * @return
     */
    public boolean updateUserOrderWait(String user_wait,String user_name){
        ContentValues values = new ContentValues();
        values.put("wait",user_wait);
        return db.update("user_order", values, "user_name=?", new String[]{user_name})>0;
    }

    /**
     * Overwrites every user_info column for the row keyed by user_name, including user_name
     * itself, from the UserInfo fields. Like the order updates, it lets exceptions propagate.
     */
    private boolean updateUserInfo(UserInfo userInfo,String user_name){
        ContentValues values = new ContentValues();
        values.put("name",userInfo.getName());
        values.put("user_name",user_name);
        values.put("mobile",userInfo.getMobile());
        values.put("team_id",userInfo.getTeam_id());
        values.put("team_name",userInfo.getTeam_name());
        values.put("driving_license",userInfo.getDriving_license());
        values.put("license",userInfo.getLicense());
        values.put("weixin",userInfo.getWeixin());
        values.put("email",userInfo.getEmail());
        values.put("gender",userInfo.getGender());
        values.put("birthdate",userInfo.getBirthdate());
        values.put("started_working_date",userInfo.getStarted_working_date());
        values.put("license_date",userInfo.getLicense_date());
        values.put("nation",userInfo.getNation());
        values.put("nation_place",userInfo.getNation_place());
        values.put("location_id",userInfo.getLocation_id());
        values.put("location_name",userInfo.getLocation_name());
        values.put("urgency_name",userInfo.getUrgency_name());
        values.put("urgency_phone",userInfo.getUrgency_phone());
        values.put("urgency_code",userInfo.getUrgency_code());
        values.put("team_leader_name",userInfo.getTeam_leader_name());
        values.put("sub_team_id",userInfo.getSub_team_id());
        values.put("sub_team_name",userInfo.getSub_team_name());
        // The boolean is stored as 1 or 0 to match the integer check in searchingUserInfo.
        if(userInfo.isHas_bank_info()){
            values.put("has_bank_info",1);
        }else{
            values.put("has_bank_info",0);
        }
        return db.update("user_info", values, "user_name=?", new String[]{user_name})>0;
    }
    /**
     * Same column mapping as updateUserInfo, but it inserts a new row. It returns false when
     * insert returns -1, for example on a duplicate user_name, or when it throws.
     */
    private boolean insertUserInfo(UserInfo userInfo,String user_name){
        ContentValues values = new ContentValues();
        values.put("name",userInfo.getName());
        values.put("user_name",user_name);
        values.put("mobile",userInfo.getMobile());
        values.put("team_id",userInfo.getTeam_id());
        values.put("team_name",userInfo.getTeam_name());
        values.put("driving_license",userInfo.getDriving_license());
        values.put("license",userInfo.getLicense());
        values.put("weixin",userInfo.getWeixin());
        values.put("email",userInfo.getEmail());
        values.put("gender",userInfo.getGender());
        values.put("birthdate",userInfo.getBirthdate());
        values.put("started_working_date",userInfo.getStarted_working_date());
        values.put("license_date",userInfo.getLicense_date());
        values.put("nation",userInfo.getNation());
        values.put("nation_place",userInfo.getNation_place());
        values.put("location_id",userInfo.getLocation_id());
        values.put("location_name",userInfo.getLocation_name());
        values.put("urgency_name",userInfo.getUrgency_name());
        values.put("urgency_phone",userInfo.getUrgency_phone());
        values.put("urgency_code",userInfo.getUrgency_code());
        values.put("team_leader_name",userInfo.getTeam_leader_name());
        values.put("sub_team_id",userInfo.getSub_team_id());
        values.put("sub_team_name",userInfo.getSub_team_name());
        if(userInfo.isHas_bank_info()){
            values.put("has_bank_info",1);
        }else{
            values.put("has_bank_info",0);
        }
        try{
            if(db.insert("user_info", null, values)>0){return true;}
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Public entry for saving a profile: it updates by user_name and inserts only if no row was
     * updated.
     */
    public boolean insertOrUpdateUserInfo(UserInfo userInfo,String user_name){
        boolean updateSuccess = updateUserInfo(userInfo,user_name);
        if(updateSuccess) return true;
        return insertUserInfo(userInfo,user_name);
    }

}
