/*
 * Creates and migrates the app's SQLite database of users, questionnaires, questions, answers,
 * results, panels, prizes, exchanges, bonus records, news and attachments, and prepares the
 * ZenviRex working directories. SQLiteOpenHelper compares the stored schema version with version
 * and calls onCreate for a new database or onUpgrade for an older one. onCreate builds every table
 * in its latest form, while onUpgrade brings an older schema forward through a chain of steps that
 * must end with the same columns. Both callbacks keep the handle they receive in database and run
 * their statements through it.
 */
package com.ZenviRex.app.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper {
	private final Context context;
	/**
	 * Set at the start of onCreate and onUpgrade from the callback's argument; null until one of
	 * them has run.
	 */
	private SQLiteDatabase database;
	/**
	 * Schema version handed to SQLiteOpenHelper; raising it makes the next open run onUpgrade with
	 * the stored number as oldVersion.
	 */
	private static int version = 210;
	
	public DatabaseHelper(Context context) {
		// Opens database.db in the app's database directory with the default cursor factory.
		super(context, "database.db", null, version);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		this.database = db;
		
		    // 用户表
		    database.execSQL("CREATE TABLE Users (_id INTEGER PRIMARY KEY ASC, UserId INTEGER, UserName TEXT, Email TEXT, DeviceId INTEGER, CreateDate TEXT, UpdateDate TEXT, LoginDate TEXT, Bonus INTEGER DEFAULT 0);");
			
			// 问卷抬头表
			database.execSQL("CREATE TABLE Questionnaires (_id INTEGER PRIMARY KEY ASC, UserId INTEGER DEFAULT 0, Type INTEGER DEFAULT 0, QuestionnaireId INTEGER, Title TEXT, Note TEXT, CreateDate TEXT, UpdateDate TEXT, ExpiryDate TEXT, Bonus INTEGER DEFAULT 0, Pages INTEGER DEFAULT 0, Questions INTEGER DEFAULT 0, SendType INTEGER DEFAULT 0, Duration TEXT, TimePoints TEXT, Locations TEXT, LocationRadius INTEGER DEFAULT 0, Url TEXT, Parameters TEXT, Testers TEXT, IsQuota INTEGER DEFAULT 0, Quota TEXT, ShowAnswerCode INTEGER DEFAULT 0, RealtimePassback INTEGER DEFAULT 0, Style INTEGER DEFAULT 0, Category INTEGER DEFAULT 0, Answers INTEGER DEFAULT 0, Status INTEGER DEFAULT 0, Synchroed INTEGER DEFAULT 0);");
			
			// 题目表
			database.execSQL("CREATE TABLE Questions (_id INTEGER PRIMARY KEY ASC, UserId INTEGER DEFAULT 0, QuestionId INTEGER, QuestionnaireId INTEGER, Code TEXT, Types INTEGER, Title TEXT, Series TEXT, Items TEXT, IsRequire INTEGER, IsSeriesRandom INTEGER, IsItemRandom INTEGER, IsExclude INTEGER, IsOpen INTEGER, IsLimited INTEGER, Validator INTEGER, ItemLogic TEXT, PreLogic TEXT, PostLogic TEXT, Attachment TEXT, Page INTEGER, Orders INTEGER);");
			
			// 回答表
			database.execSQL("CREATE TABLE Answers (_id INTEGER PRIMARY KEY ASC, UserId INTEGER, InterviewerId INTEGER, DeviceId INTEGER, QuestionnaireId INTEGER, AnswerId INTEGER, Code TEXT, AnswerDate TEXT, TimeLength INTEGER DEFAULT 0, CurrentPage INTEGER DEFAULT 0, Status INTEGER DEFAULT 0, Bonus INTEGER DEFAULT 0, Synchroed INTEGER DEFAULT 0);");
			
			// 结果表
			database.execSQL("CREATE TABLE Results (_id INTEGER PRIMARY KEY ASC, AnswerId INTEGER, QuestionId INTEGER, Result TEXT, AnswerDate TEXT);");
			
			// 样本面板
			database.execSQL("CREATE TABLE Panels (_id INTEGER PRIMARY KEY ASC, QuestionnaireId INTEGER, UserId INTEGER, CreateDate TEXT, Synchroed INTEGER DEFAULT 0);");
			
			// 礼品表
			database.execSQL("CREATE TABLE Prizes (_id INTEGER PRIMARY KEY ASC, PrizeId INTEGER, Title TEXT, Thumbnail TEXT, Brief TEXT, CreateDate TEXT, UpdateDate TEXT, Price REAL DEFAULT 0, Amount INTEGER DEFAULT 0, Bonus INTEGER DEFAULT 0, Exchanges INTEGER DEFAULT 0, Synchroed INTEGER DEFAULT 0);");
			
			// 交换表
			database.execSQL("CREATE TABLE Exchanges (_id INTEGER PRIMARY KEY ASC, UserId INTEGER, PrizeId INTEGER, Title TEXT, Note TEXT, ExchangeDate TEXT, Bonus INTEGER DEFAULT 0, Status INTEGER DEFAULT 0, SendDate TEXT, Synchroed INTEGER DEFAULT 0);");
			
			// 交易表
			database.execSQL("CREATE TABLE Bonus (_id INTEGER PRIMARY KEY ASC, Type INTEGER, UserId INTEGER, UserBonus INTEGER, EventId INTEGER, EventBonus INTEGER, Note TEXT, CreateDate TEXT, Synchroed INTEGER DEFAULT 0);");
			
			// 新闻表
			database.execSQL("CREATE TABLE News (_id INTEGER PRIMARY KEY ASC, NewsId INTEGER, UserId INTEGER, Title TEXT, Thumbnail TEXT, Brief TEXT, Note TEXT, CreateDate TEXT, UpdateDate TEXT, Read INTEGER DEFAULT 0, Synchroed INTEGER DEFAULT 0);");
			
			// 附件表
			database.execSQL("CREATE TABLE Attachments (_id INTEGER PRIMARY KEY ASC, UserId INTEGER, QuestionnaireId INTEGER, QuestionId INTEGER, Type INTEGER DEFAULT 0, Url TEXT, FileName TEXT, FileSize INTEGER DEFAULT 0, FileType INTEGER DEFAULT 0, Completion INTEGER DEFAULT 0);");
			
			// onCreate runs only for a brand-new database, so the folders are set up here, parent
			// first, and each one only when fileExists reports it missing; upgraded databases must
			// get any new folder from onUpgrade instead.
			FileHelper fileHelper = new FileHelper();
			
			if (!fileHelper.fileExists("ZenviRex/")) {
				fileHelper.createDirectory("ZenviRex/");
			}
			
			if (!fileHelper.fileExists("ZenviRex/Download/")) {
				fileHelper.createDirectory("ZenviRex/Download/");
			}
			
			if (!fileHelper.fileExists("ZenviRex/Incoming/")) {
				fileHelper.createDirectory("ZenviRex/Incoming/");
			}
			
			if (!fileHelper.fileExists("ZenviRex/Export/")) {
				fileHelper.createDirectory("ZenviRex/Export/");
			}
			
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		if (db.isReadOnly()) {
		}
	}
	
	/**
	 * Each block handles one starting version, applies its statements and advances oldVersion to
	 * the next, so one call runs every later block in turn. Example: oldVersion 117 runs the 117,
	 * 118, 119, 120, 121–123 and 124 blocks. The 124 block leaves oldVersion unchanged and is the
	 * last step, and a stored version from 125 to 209 matches no block. SQLiteOpenHelper runs this
	 * inside one transaction, so a failing statement rolls back every step and the open throws.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.database = db;
		// Used only by the 120 step, because onCreate's directory setup does not run on upgrade.
		FileHelper fileHelper = new FileHelper();
		
		Log.v("Trace", "ZenviRex SQLHelper oldVersion:" + Integer.toString(oldVersion) + " newVersion:" + Integer.toString(newVersion));
		
		// Any version below 115 takes this block; ADD without a DEFAULT leaves existing rows NULL
		// in CurrentPage and Type, whereas onCreate defaults those columns to 0.
		if (oldVersion < 115) {
			database.execSQL("ALTER TABLE Answers ADD CurrentPage INTEGER;");
			database.execSQL("ALTER TABLE Questionnaires ADD Type INTEGER;");
			database.execSQL("ALTER TABLE Questionnaires ADD Duration TEXT;");
			database.execSQL("ALTER TABLE Questionnaires ADD Url TEXT;");
			database.execSQL("ALTER TABLE Questionnaires ADD Parameters TEXT;");
			database.execSQL("ALTER TABLE Questionnaires ADD Testers TEXT;");
			database.execSQL("ALTER TABLE Exchanges ADD Synchroed INTEGER DEFAULT 0;");
			
			oldVersion = 115;
			Log.v("Trace", "ZenviRex DataBase115- onUpgraded");
		}
		
		// Reached either straight from a stored 115 or after the block above has set it.
		if (oldVersion == 115) {
			database.execSQL("ALTER TABLE Questionnaires ADD TimePoints TEXT");
			database.execSQL("ALTER TABLE Questionnaires ADD Locations TEXT");
			
			oldVersion = 116;
			Log.v("Trace", "ZenviRex DataBase115 onUpgraded");
		}
		
		if (oldVersion == 116) {
			// IF NOT EXISTS lets this step pass when Panels is already present.
			database.execSQL("CREATE TABLE IF NOT EXISTS Panels (_id INTEGER PRIMARY KEY ASC, QuestionnaireId INTEGER, UserId INTEGER, CreateDate TEXT, Synchroed INTEGER DEFAULT 0)");
			
			oldVersion = 117;
			Log.v("Trace", "ZenviRex DataBase117 onUpgraded");
		}
		
		if(oldVersion == 117) {
			// Existing questionnaire rows receive Status 1 from this default, while a fresh
			// database defaults the column to 0.
			database.execSQL("ALTER TABLE Questionnaires ADD Status INTEGER DEFAULT 1");
			database.execSQL("ALTER TABLE Questionnaires ADD LocationRadius INTEGER DEFAULT 0");
			database.execSQL("ALTER TABLE Questionnaires ADD SendType INTEGER DEFAULT 0");
			database.execSQL("ALTER TABLE Questionnaires ADD IsQuota INTEGER DEFAULT 0");
			database.execSQL("ALTER TABLE Questionnaires ADD Quota TEXT");
			
			oldVersion = 118;
			Log.v("Trace", "ZenviRex DataBase117 onUpgraded");
		}
		
		if(oldVersion == 118) {
			database.execSQL("ALTER TABLE Exchanges ADD Title TEXT");
			database.execSQL("ALTER TABLE Exchanges ADD SendDate TEXT");
			
			// Historys is dropped together with its rows; Bonus is then created in the same shape
			// as in onCreate.
			database.execSQL("DROP TABLE IF EXISTS Historys");
			database.execSQL("CREATE TABLE Bonus (_id INTEGER PRIMARY KEY ASC, Type INTEGER, UserId INTEGER, UserBonus INTEGER, EventId INTEGER, EventBonus INTEGER, Note TEXT, CreateDate TEXT, Synchroed INTEGER DEFAULT 0);");
			
			oldVersion = 119;
			Log.v("Trace", "ZenviRex DataBase118 onUpgraded");
		}
		
		if(oldVersion == 119) {
			// News is dropped and recreated rather than altered, so any stored news rows are
			// discarded.
			database.execSQL("DROP TABLE IF EXISTS News");
	        database.execSQL("CREATE TABLE News (_id INTEGER PRIMARY KEY ASC, NewsId INTEGER, UserId INTEGER, Title TEXT, Thumbnail TEXT, Brief TEXT, Note TEXT, CreateDate TEXT, UpdateDate TEXT, Read INTEGER DEFAULT 0, Synchroed INTEGER DEFAULT 0);");
	        database.execSQL("ALTER TABLE Questionnaires ADD ShowAnswerCode INTEGER DEFAULT 0");
	        database.execSQL("ALTER TABLE Questionnaires ADD RealtimePassback INTEGER DEFAULT 0");
			database.execSQL("ALTER TABLE Questions ADD Series TEXT");
			database.execSQL("ALTER TABLE Questions ADD IsSeriesRandom INTEGER DEFAULT 0");
			database.execSQL("ALTER TABLE Questions ADD IsItemRandom INTEGER DEFAULT 0");
			database.execSQL("ALTER TABLE Questions ADD IsLimited INTEGER DEFAULT 0");
			database.execSQL("ALTER TABLE Answers ADD Code TEXT");
			
			oldVersion = 120;
			Log.v("Trace", "ZenviRex DataBase119 onUpgraded");
		}
		
		if (oldVersion == 120) {
			database.execSQL("ALTER TABLE Questions ADD Validator INTEGER DEFAULT 0");
			database.execSQL("ALTER TABLE Answers ADD AnswerId INTEGER DEFAULT 0");
			
			// Ensures the Export folder for databases passing through this step, as onCreate's
			// folder setup is skipped on upgrade.
			if (!fileHelper.fileExists("ZenviRex/Export/")) {
				fileHelper.createDirectory("ZenviRex/Export/");
			}
			
			oldVersion = 121;
			Log.v("Trace", "ZenviRex DataBase120 onUpgraded");
		}
		
		// Versions 121, 122 and 123 share one step that only adds the Attachments table.
		if (oldVersion == 121 || oldVersion == 122 || oldVersion == 123) {
			database.execSQL("CREATE TABLE Attachments (_id INTEGER PRIMARY KEY ASC, UserId INTEGER, QuestionnaireId INTEGER, QuestionId INTEGER, Type INTEGER DEFAULT 0, Url TEXT, FileName TEXT, FileSize INTEGER DEFAULT 0, FileType INTEGER DEFAULT 0, Completion INTEGER DEFAULT 0);");
			
			oldVersion = 124;
			Log.v("Trace", "ZenviRex DataBase121/122/123 onUpgraded");
		}
		
		if (oldVersion == 124) {
			database.execSQL("ALTER TABLE Questionnaires ADD Style INTEGER DEFAULT 0");
			database.execSQL("ALTER TABLE Questionnaires ADD Category INTEGER DEFAULT 0");
			database.execSQL("ALTER TABLE Questions ADD UserId INTEGER DEFAULT 0");
			// Needs the UserId column added on the line above; each question takes the UserId of a
			// questionnaire with the same QuestionnaireId, LIMIT 1 picks one when several match,
			// and questions with no matching questionnaire get NULL.
			database.execSQL("UPDATE Questions SET UserId = (SELECT UserId FROM Questionnaires WHERE Questionnaires.QuestionnaireId = Questions.QuestionnaireId LIMIT 1)");
			database.execSQL("ALTER TABLE Users ADD DeviceId INTEGER DEFAULT 0");
			database.execSQL("ALTER TABLE Answers ADD DeviceId INTEGER DEFAULT 0");
			
			Log.v("Trace", "ZenviRex DataBase124 onUpgraded");
		}
	}
}
