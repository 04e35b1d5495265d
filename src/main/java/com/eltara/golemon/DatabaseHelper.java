/*
 * Tracks when a request was last sent to each user id, in the SQLite table sent_users. userSent
 * stamps the current time for an id. canSendRequest reports whether an hour (Configs.MAX_WAIT) has
 * passed since that stamp. getLeftTime returns the seconds still to wait. Each method opens its
 * own database handle and closes it before returning.
 */
package com.eltara.golemon;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// The table has no key. userSent deletes before it inserts, and that is what keeps at most
    	// one row per uid.
    	String sql = " create table sent_users( sent_uid long , sent_time long ) ";
    	db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public void userSent(long id){
    	long time = System.currentTimeMillis();
    	SQLiteDatabase db = this.getReadableDatabase();
    	db.execSQL(" DELETE FROM sent_users WHERE sent_uid = " + id);
    	String sql = " insert into sent_users(sent_uid,sent_time) values (" + id + "," + time + ") ";
    	db.execSQL(sql);
    	db.close();
    }
    
    public boolean canSendRequest(long id){
    	boolean can = true;
    	long now = System.currentTimeMillis();
    	// The check runs in SQL as now - sent_time < 3,600,000. Example: a row stamped 1,000,000
    	// ms ago matches, so the method returns false.
    	String sql = "SELECT * FROM sent_users WHERE sent_uid = " + id + " AND " + now + "-sent_time<" + Configs.MAX_WAIT;
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.rawQuery(sql, null);
    	if(cursor.getCount()!=0)
    		can = false;
    	// Once the window has passed, the old row is removed, so the uid starts with no stamp
    	// until userSent runs again.
    	if(can){
			String pcrSql = " DELETE FROM sent_users WHERE sent_uid = " + id;
			db.execSQL(pcrSql);
		}			
    	cursor.close();
    	db.close();

    	return can;
    }

    /**
     * Call this only when a row exists for id. On an empty cursor, moveToFirst fails and getString
     * throws.
     */
    public int getLeftTime(long id) {
    	String sql= "SELECT sent_time FROM sent_users WHERE sent_uid = " + id;
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.rawQuery(sql, null);
    	cursor.moveToFirst();
    	long sendTime = Long.parseLong(cursor.getString(0));
    	cursor.close();
    	long now = System.currentTimeMillis();
    	long diff = now - sendTime;
    	db.close();
		// Each term is truncated to whole seconds. Example: diff = 1,200,500 ms gives 3600 - 1200
		// = 2400. The result goes negative once the hour has passed.
		return (int)(Configs.MAX_WAIT/ 1000 - diff / 1000);
	}
}
