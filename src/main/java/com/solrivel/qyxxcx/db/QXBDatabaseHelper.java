/*
 * Creates and migrates the local SQLite database with an accounts table and a messages table,
 * whose names and columns come from TableContracts. getInstance hands out one shared helper, built
 * on the first call. SQLiteOpenHelper calls onCreate for a new database, which builds both tables.
 * It calls onUpgrade when the stored version is below DATABASE_VERSION, and that method rebuilds
 * or alters only the accounts table, depending on the old version.
 */
package com.solrivel.qyxxcx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrivel.qyxxcx.db.TableContracts.Accounts;
import com.solrivel.qyxxcx.db.TableContracts.Messages;

public class QXBDatabaseHelper extends SQLiteOpenHelper {

	
	public static final String DATABASE_NAME = "qixinbao.db";
    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on existing
     * databases, so onUpgrade needs a branch for the version being left.
     */
    private static final int DATABASE_VERSION = 3;
    private static final int DATABASE_VERSION1 = 1;
    private static final int DATABASE_VERSION2 = 2;
    private static final int DATABASE_VERSION3 = 3;
    
    /**
     * Holds the helper that getInstance returns; once set, the Context given to later getInstance
     * calls is not used.
     */
    static QXBDatabaseHelper mInstance = null;
    
    public QXBDatabaseHelper (Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
	
    /**
     * Lazily builds the helper on the first call; each later call returns that same object.
     */
    public static QXBDatabaseHelper getInstance(Context context) {
		if(mInstance == null) {
			mInstance = new QXBDatabaseHelper(context);
		}
		return mInstance;
	}
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns are joined in order with a trailing comma on all but the last; rows are keyed on
		// the inherited _ID integer, and the three count columns default to 0.
		db.execSQL("CREATE TABLE " + Accounts.TABLE_NAME + " ("
                + Accounts._ID + " INTEGER PRIMARY KEY,"
                + Accounts.ACCOUNT_ID + " TEXT,"
                + Accounts.SESSION_ID + " TEXT,"
                + Accounts.ACCOUNT_NAME + " TEXT,"
                + Accounts.ACCOUNT_MOBILE + " TEXT,"
                + Accounts.ACCOUNT_CONTACT + " TEXT,"
                + Accounts.ACCOUNT_COMPANY + " TEXT,"
                + Accounts.ACCOUNT_EMAIL + " TEXT,"
                + Accounts.ACCOUNT_QQ + " TEXT,"
                + Accounts.ACCOUNT_FAX + " TEXT,"
                + Accounts.ACCOUNT_LEVEL + " TEXT,"
                + Accounts.ACCOUNT_LAST_LOGIN + " TEXT,"
                + Accounts.ACCOUNT_EVALUATED_COUNT + " INTEGER DEFAULT 0,"
                + Accounts.ACCOUNT_COLLECTED_COUNT + " INTEGER DEFAULT 0,"
                + Accounts.ACCOUNT_SUGGESTIONS_COUNT + " INTEGER DEFAULT 0,"
                + Accounts.ACCOUNT_COLLECTED_ID + " TEXT,"
                + Accounts.ACCOUNT_PASSWORD + " TEXT,"
                + Accounts.ACCOUNT_CONTACT_INFO_JSON_IS_UP_LOAD + " TEXT,"
                + Accounts.ACCOUNT_CONTACT_INFO_JSON_KEY + " TEXT,"
                + Accounts.ACCOUNT_CONTACT_INFO_JSON_VALUE + " TEXT,"
                + Accounts.AVATAR_URL + " TEXT,"
                + Accounts.ACCOUNT_REPORT_EMAIL + " TEXT,"
                + Accounts.ACCOUNT_AVATAR + " TEXT"
                + ");");
		
		// SQLite gives the LONG type name numeric affinity; MESSAGE_IS_REDIRECT defaults to 0, the
		// value of Messages.MSG_IS_REDIRECT_NO.
		db.execSQL("CREATE TABLE " + Messages.TABLE_NAME + " ("
        + Messages._ID + " INTEGER PRIMARY KEY,"
        + Messages.MESSAGE_ID + " TEXT,"
        + Messages.MESSAGE_TYPE + " TEXT,"
        + Messages.MESSAGE_TITLE + " TEXT,"
        + Messages.MESSAGE_CONTENT + " TEXT,"
        + Messages.MESSAGE_STATUS + " TEXT,"
        + Messages.MESSAGE_PARAMETERS + " TEXT,"
        + Messages.MESSAGE_CREATED_DATE + " TEXT,"
        + Messages.MESSAGE_TIMESTAMP + " LONG,"
        + Messages.MESSAGE_USER_ID + " TEXT,"
        + Messages.MESSAGE_IS_REDIRECT + " INTEGER DEFAULT 0"
        + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only old versions 1 and 2 are handled; any other old version leaves the schema as it is.
        // For version 1, the accounts table is dropped and recreated through onCreate, so stored
        // accounts are lost.
        if (oldVersion == DATABASE_VERSION1) {
            db.execSQL("DROP TABLE IF EXISTS " + Accounts.TABLE_NAME);

            onCreate(db);
    	} else if (oldVersion == DATABASE_VERSION2) {
    		// Version 2 gains the five accounts columns through ALTER TABLE, which fails if a
    		// column already exists.
    		db.execSQL("ALTER TABLE " + Accounts.TABLE_NAME + " ADD COLUMN " + Accounts.ACCOUNT_REPORT_EMAIL +" TEXT");
            db.execSQL("ALTER TABLE " + Accounts.TABLE_NAME + " ADD COLUMN " + Accounts.AVATAR_URL + " TEXT");
            db.execSQL("ALTER TABLE " + Accounts.TABLE_NAME + " ADD COLUMN " + Accounts.ACCOUNT_CONTACT_INFO_JSON_KEY + " TEXT");
            db.execSQL("ALTER TABLE " + Accounts.TABLE_NAME + " ADD COLUMN " + Accounts.ACCOUNT_CONTACT_INFO_JSON_VALUE + " TEXT");
            db.execSQL("ALTER TABLE " + Accounts.TABLE_NAME + " ADD COLUMN " + Accounts.ACCOUNT_CONTACT_INFO_JSON_IS_UP_LOAD + " TEXT");
            // Runs after the columns are added, so no account row is left with the new columns
            // null.
            db.execSQL("DELETE FROM " + Accounts.TABLE_NAME);
    	}
	}

}
