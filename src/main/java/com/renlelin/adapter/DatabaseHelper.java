/*
 * Opens the app's SQLite database through one shared helper. getInstance builds the file name from
 * the edition string resource and moves an older copy from external storage into the app's
 * database directory when one is there and the target does not yet exist. It then stores the
 * resulting path in DATABASE_NAME and only after that constructs the helper. SQLiteOpenHelper
 * calls onCreate for a new file, or onUpgrade when the stored version is below DATABASE_VERSION,
 * and both run the create-statement fields below. The default upgrade branch clears mInstance, so
 * the next getInstance call builds a fresh helper.
 */
package com.renlelin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.velnora.cb.usemars.MarsControl;
import com.dalrilio.TopActivity;
import com.fenvavio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Schema version stored in the file. Raising it makes SQLiteOpenHelper call onUpgrade with the
     * old number, so each step up needs a matching case there.
     */
    private static final int DATABASE_VERSION = 9;
    @SuppressLint("SdCardPath")
	public static String DATABASE_NAME;
    public final String TABLE_chat_tb_NAME = "chat_tb";
    public final String TABLE_message_tb_NAME = "recently_message_tb";
    public final String TABLE_collection_tb_NAME = "collection_tb";
    
    public final String TABLE_user_tb_NAME = "user_tb";
    
    public final String TABLE_friend_tb_NAME = "friend_tb";

    public final String TABLE_pk_message_tb_NAME = "recently_pk_message_tb";

    public final String TABLE_exhibition_msg_tb_NAME = "recently_exhibition_message_tb";
    
    public final String TABLE_comment_tb_NAME = "recently_comment_message_tb";
    
    public final String TABLE_like_tb_NAME = "recently_like_message_tb";
    
    /**
     * Type names such as LONG and datetime contain none of INT, CHAR, TEXT, BLOB or REAL, so
     * SQLite gives those columns NUMERIC affinity; whole numbers are still stored as integers.
     */
    private final String CHAT_TABLE_CREATE = "create table " + TABLE_chat_tb_NAME + "(c_id INTEGER " + " PRIMARY KEY AUTOINCREMENT, userid LONG, itemid LONG, sendid LONG,objecttype INTEGER,objectid LONG,objectname TEXT,objectface TEXT,layout TEXT,chatname TEXT,chatcontent TEXT,chatdate datetime,chatface TEXT, during INTEGER,success INTEGER);";

    public final String MESSAGE_TABLE_CREATE = "create table " + TABLE_message_tb_NAME + 
            " (m_id INTEGER "
            + " PRIMARY KEY AUTOINCREMENT, itemid LONG, msgtype INTEGER, sendid LONG, defaultface INTEGER, senderface TEXT,"
            + " sendname TEXT, receiverid LONG, " + "receivername LONG, title TEXT, content TEXT, duration TEXT, sendtime INTEGER, subject TEXT,"
            + " grade TEXT, attach TEXT, dealflat INTEGER);";
    
    /**
     * Same columns as the recent message table plus read, msgid, status and type; the exhibition
     * table below uses this exact column list.
     */
    public final String MESSAGE_PK_CREATE = "create table " + TABLE_pk_message_tb_NAME + 
            " (m_id INTEGER "
            + " PRIMARY KEY AUTOINCREMENT, itemid LONG, msgtype INTEGER," + " read LONG, sendid LONG, defaultface INTEGER, senderface TEXT, sendname TEXT,"
            + " receiverid LONG, "
            + "receivername LONG, title TEXT, content TEXT," 
            + "msgid INTEGER,status INTEGER,type INTEGER,"
            +" duration TEXT," + "sendtime INTEGER,"
            +" subject TEXT,"
            + " grade TEXT, " + "attach TEXT, dealflat INTEGER);";
    
    private final String COLLECTION_TABLE_CREATE = "create table " + TABLE_collection_tb_NAME + "(c_id INTEGER " + " PRIMARY KEY AUTOINCREMENT, userid LONG, courseid LONG,title TEXT,subject TEXT,price INTEGER," + "teachername TEXT,classname TEXT,gradename TEXT,duration INTEGER, video_file_resid TEXT, effect_time TEXT, introduction TEXT);";
    
    private final String USER_TABLE_CREATE = "create table " + TABLE_user_tb_NAME + "(uid INTEGER " + " PRIMARY KEY AUTOINCREMENT,userid TEXT,password TEXT,flag INTEGER,notifymsg INTEGER" +",voiceflag INTEGER,vibrator INTEGER);";
    
    private final String FRIEND_TABLE_CREATE = "create table " + TABLE_friend_tb_NAME + "(f_id INTEGER " + " PRIMARY KEY AUTOINCREMENT,fid LONG,userid LONG,usertype INTEGER " + ",username TEXT " + ",face TEXT, defaultface INTEGER " + ",onlinestatus INTEGER,sex INTEGER, birthday INTEGER, city TEXT, remarkname TEXT,mood TEXT, friendgroup INTEGER,friendship INTEGER,os INTEGER,app_stauts INTEGER" + ");";

    
    public final String MESSAGE_ZP_CREATE = "create table " + TABLE_exhibition_msg_tb_NAME + 
            " (m_id INTEGER "
            + " PRIMARY KEY AUTOINCREMENT, itemid LONG, msgtype INTEGER," + " read LONG, sendid LONG, defaultface INTEGER, senderface TEXT, sendname TEXT,"
            + " receiverid LONG, "
            + "receivername LONG, title TEXT, content TEXT," 
            + "msgid INTEGER,status INTEGER,type INTEGER,"
            +" duration TEXT," + "sendtime INTEGER,"
            +" subject TEXT,"
            + " grade TEXT, " + "attach TEXT, dealflat INTEGER);";
    
    
    /**
     * The like table below has the same columns, with content and target_title in swapped order.
     */
    public final String MESSAGE_COMMENT_CREATE = "create table " + TABLE_comment_tb_NAME + 
    		" (c_id INTEGER "
    				+ " PRIMARY KEY AUTOINCREMENT, msgid LONG, type INTEGER," + " id LONG, commentid LONG, sendid LONG, defaultface INTEGER, senderface TEXT, sendname TEXT,"
    				+ " receiveid LONG, "
    				+ "receivename LONG, targetid LONG, top_comment_id LONG, target_groupid LONG, remark TEXT," 
    				+ " target_title TEXT, content TEXT,target_userid INTEGER,"
    				+ "sendtime TEXT, "
    				+ "dealflat INTEGER);";
    
    public final String MESSAGE_LIKE_CREATE = "create table " + TABLE_like_tb_NAME + 
    		" (c_id INTEGER "
    				+ " PRIMARY KEY AUTOINCREMENT, msgid LONG, type INTEGER," + " id LONG, commentid LONG, sendid LONG, defaultface INTEGER, senderface TEXT, sendname TEXT,"
    				+ " receiveid LONG, "
    				+ "receivename LONG, targetid LONG, top_comment_id LONG, target_groupid LONG, remark TEXT," 
    				+ " content TEXT, target_title TEXT,target_userid INTEGER,"
    				+ "sendtime TEXT, "
    				+ "dealflat INTEGER);";
    
    /**
     * The unread_num_tb and new_group_tb names are written literally here and again in the drop
     * list in onUpgrade, so a rename must change both.
     */
    private final String UNREAD_NUM_CREATE = "create table unread_num_tb(num_id INTEGER " +
    		" PRIMARY KEY AUTOINCREMENT,num_userid LONG, num_objectid LONG ,num_classid LONG,num INTEGER);";
    
    private final String NEW_GROUP_CREATE = "create table new_group_tb" + 
    		" (new_id INTEGER "
    		+ " PRIMARY KEY AUTOINCREMENT, new_userid LONG,school LONG, "
    		+ " new_sendid LONG,new_sendname TEXT,new_sendface TEXT,new_sendcontent TEXT,new_isadd INTEGER," +
    		"new_senddata INTEGER,new_sendclassname TEXT,new_sendclasstype TEXT,new_processing LONG);";
    
    public final String APPLY_TABLE_CREATE = " apply_tb"
			+ "(m_id INTEGER  PRIMARY KEY AUTOINCREMENT,itemid LONG,usertype INTEGER,"
			+ "userid LONG,identity INTEGER,username TEXT,face TEXT,defaultface INTEGER,receiverid LONG, dealflat INTEGER,content TEXT);";

    /**
     * Shared helper, set by getInstance and reset to null by the default upgrade branch.
     */
    public static DatabaseHelper mInstance = null;
    
    /**
     * Synchronized so the legacy move and the DATABASE_NAME assignment happen once, before the
     * single instance exists. For example, an edition string "2" gives "dalrilio.db" in the app's
     * database directory.
     */
    public static synchronized DatabaseHelper getInstance(Context ctx)
    {
        if (mInstance == null)
        {
        	// For example, an edition string "2" gives "renlelin2.db", which getDatabasePath
        	// resolves inside the app's private database directory.
        	String fileName = "renlelin" + ctx.getResources().getString(R.string.edition) + ".db";
        	File target = ctx.getDatabasePath(fileName);
        	// Older location of the same file name, under a fenvavio/db folder on external
        	// storage.
        	File legacy = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvavio/db/" + fileName);
        	// Runs before DATABASE_NAME is published and the helper is built, so no caller can
        	// open the target path and create an empty file there first; once the target exists,
        	// the move is skipped.
        	moveLegacyDatabase(legacy, target);
        	DATABASE_NAME = target.getAbsolutePath();
            mInstance = new DatabaseHelper(ctx);
        }
        return mInstance;
    }

    private static void moveLegacyDatabase(File legacy, File target)
    {
        // Without a regular legacy file there is nothing to move, and an existing target is never
        // overwritten, so a successful move happens at most once.
        if (!legacy.isFile() || target.exists())
        {
            return;
        }
        // The database directory may be missing on a fresh install, and FileOutputStream fails
        // when the parent directory does not exist.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists())
        {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        boolean copied = false;
        try
        {
            in = new FileInputStream(legacy);
            out = new FileOutputStream(target);
            // Copies in 8 KB chunks; read returns -1 at end of file, and len can be smaller than
            // the buffer on the last chunk.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
            }
            out.flush();
            // Set only after every chunk is written and flushed, so any IOException leaves it
            // false.
            copied = true;
        }
        catch (IOException e)
        {
            Log.e("dahui", "database move failed", e);
        }
        finally
        {
            // Each close has its own guard, so a failure closing the input still lets the output
            // close.
            try { if (in != null) in.close(); } catch (IOException ignored) { }
            try { if (out != null) out.close(); } catch (IOException ignored) { }
        }
        // On success the legacy file is removed so the data lives in one place; on failure the
        // partial target is deleted, which keeps the legacy file and lets the next getInstance
        // call try again.
        if (copied)
        {
            legacy.delete();
        }
        else
        {
            target.delete();
        }
    }
    
    DatabaseHelper(Context context)
    {
        // Passes the static DATABASE_NAME, so this must run after getInstance has set it; with a
        // null name SQLiteOpenHelper uses an in-memory database.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Log.e("dahui", "*****SQLiteDatabase。onCreate******");
        // A new file gets the chat, collection, user, friend, recent message, pk message, unread
        // count and new group tables, after which SQLiteOpenHelper records DATABASE_VERSION.
        db.execSQL(CHAT_TABLE_CREATE);
        db.execSQL(COLLECTION_TABLE_CREATE);
        db.execSQL(USER_TABLE_CREATE);
        db.execSQL(FRIEND_TABLE_CREATE);
        db.execSQL(MESSAGE_TABLE_CREATE);
        
        db.execSQL(MESSAGE_PK_CREATE);
        db.execSQL(UNREAD_NUM_CREATE);
        db.execSQL(NEW_GROUP_CREATE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	Log.e("dahui", oldVersion+"*****onUpgrade******"+newVersion);
    	// Each case creates only the tables added after that version and then breaks, with no
    	// fall-through. For example, a version 7 file gains the pk message, unread count and new
    	// group tables and keeps its other tables with their rows.
    	switch(oldVersion){
    	case 6:
    		db.execSQL(MESSAGE_TABLE_CREATE);
    		db.execSQL(MESSAGE_PK_CREATE);
    		db.execSQL(UNREAD_NUM_CREATE);
            db.execSQL(NEW_GROUP_CREATE);
    		break;
    	case 7:
    		db.execSQL(MESSAGE_PK_CREATE);
    		db.execSQL(UNREAD_NUM_CREATE);
            db.execSQL(NEW_GROUP_CREATE);
    		break;
    	case 8:
    		db.execSQL(UNREAD_NUM_CREATE);
            db.execSQL(NEW_GROUP_CREATE);
    		break;
    	default:
    		// unknown old version: drop the tables and start over with the current user
    		for (String table : new String[] { TABLE_chat_tb_NAME, TABLE_collection_tb_NAME, TABLE_user_tb_NAME, TABLE_friend_tb_NAME,
    				TABLE_message_tb_NAME, TABLE_pk_message_tb_NAME, "unread_num_tb", "new_group_tb" })
    		{
    			// IF EXISTS lets the drop pass when the old file never had that table.
    			db.execSQL("DROP TABLE IF EXISTS " + table);
    		}
    		// Rebuilds the current schema inside the same open database.
    		onCreate(db);
			// Clearing the singleton makes the next getInstance construct a new helper.
			mInstance = null;
            DBAdapter dbAdapter = new DBAdapter(TopActivity.topActivity);
            dbAdapter.openDatabase();
            // Writes the logged-in user's id, as a string, and the stored password back into the
            // new user table with 1 as the third argument; this needs TopActivity.topActivity and
            // the login user info to exist at upgrade time.
            dbAdapter.addUser(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"", MarsControl.getSingleton().passWord, 1);
    		break;
    	}
    }

    public boolean deleteDatabase(Context context)
    {
        // Deletes the file at the path set by getInstance and returns true only if a database was
        // deleted.
        return context.deleteDatabase(DATABASE_NAME);
    }
}
