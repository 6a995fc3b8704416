/*
 * Keeps a local SQLite store and the default SharedPreferences in step with a SOAP web service for
 * one user id. The static steps fetch questionnaires with their questions and start background
 * file downloads, send unsent answers with their media files and panel rows, refresh answer bonus
 * and status, send and refetch exchanges, and copy profile fields into preferences. Each step
 * opens its own DatabaseHelper and writable database and closes them before it returns;
 * synchronize runs the steps in a fixed order on the caller's thread. An instance holds a context,
 * a user id from preferences and a progress dialog, and startSync hands that instance to
 * SynchroTask.
 */
package com.ZenviRex.app.sync;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ZenviRex.app.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import soap.model.SoapObject;

public final class DataSynchro {
	/**
	 * Built lazily by showProgress and set back to null by dismissProgress, so a showProgress
	 * after a dismiss builds a new dialog.
	 */
	ProgressDialog progressDialog;

	final Context context;
	/**
	 * Applied as the dialog's maximum on every showProgress call, including when an existing
	 * dialog is shown again.
	 */
	private int maxProgress = 100;
	/**
	 * Holds the stored "UserId" preference, or "0" when none was ever stored.
	 */
	String userId;
	private String userName;
	private String userCode;
	DatabaseHelper dbHelper;

	SQLiteDatabase database;

	/**
	 * Reads UserId and UserName from the default preferences and creates a DatabaseHelper, but
	 * opens no database, so database stays null after construction.
	 */
	public DataSynchro(final Context context) {
		progressDialog = null;
		userId = "";
		userName = "";
		userCode = "0";
		dbHelper = null;
		database = null;
		this.context = context;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		this.userId = preferences.getString("UserId", "0");
		this.userName = preferences.getString("UserName", "");
		dbHelper = new DatabaseHelper(this.context);
	}

	/**
	 * Calls GetQuestionnaires and merges the reply into Questionnaires and Questions for this
	 * user. For each questionnaire the local UpdateDate decides the outcome: same date leaves the
	 * row alone, a different date updates it, no row inserts it. Changed or new questionnaires get
	 * their questions rebuilt, and attachment and picture files are fetched by
	 * MultiThreadDownloader threads that the method starts and does not wait for.
	 */
	public static void downloadQuestionnaires(final Context context,
			final String userId) {
		Log.v("Trace", "ZenviRex DataSynchro getQuestionnaires userId:"
				+ userId);
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		WebServiceClient client = new WebServiceClient(context);
		String methodName = "GetQuestionnaires";
		String[] parameterNames = new String[] { "userId" };
		String[] parameterValues = new String[] { userId };

		SoapObject response = client.call(methodName, parameterNames,
				parameterValues);
		Log.v("Trace", "ZenviRex DataSynchro getQuestionnaires(userId:"
				+ userId + ") XML:" + String.valueOf(response));
		// A null reply changes nothing in the database; the connection is still closed at the end.
		if (null != response) {
			// 标记本地问卷状态为未同步
			db.execSQL(
					"UPDATE Questionnaires SET Synchroed = 0 WHERE UserId = ?",
					new String[] { userId });

			// The first child of the reply is the questionnaire list; each child of that list is
			// one questionnaire, and each child of a questionnaire is a page of questions.
			if (response.attributeCount() > 0) {
				// 下载问卷列表
				SoapObject questionnaireList = (SoapObject) response
						.valueAt(0);
				for (int i = 0; i < questionnaireList.attributeCount(); i++) {
					SoapObject questionnaire = (SoapObject) questionnaireList
							.valueAt(i);

					String questionnaireId = questionnaire.getString("id");
					// Stays empty when the questionnaire carries no userId; the picture download
					// further down needs this value and is skipped without it.
					String ownerUserId = "";
					if (questionnaire.hasProperty("userId")) {
						ownerUserId = questionnaire.getString("userId");
					}
					ContentValues values = new ContentValues();

					// Looks up the local copy by user and questionnaire id; only UpdateDate is
					// read, because it alone decides between skip, update and insert.
					Cursor cursor = db
							.rawQuery(
									"SELECT UpdateDate FROM Questionnaires WHERE UserId = ? AND QuestionnaireId = ? LIMIT 1",
									new String[] { userId, questionnaireId });

					// Outcome code for this questionnaire: "0" unchanged, "1" updated, "2"
					// inserted, "3" to be deleted. Only "0" skips the question rebuild below.
					String questionnaireUpdated = "0";
					if (cursor.getCount() > 0)// 已存在则更新
					{
						cursor.moveToNext();
						Log.v("Trace",
								"ZenviRex DataSynchro getQuestionnaires Questionnaire "
										+ questionnaireId + " UpdateDate"
										+ " Remote:"
										+ questionnaire.getString("updateDate")
										+ " Local:" + cursor.getString(0));
						// A plain string comparison, so a server copy whose other fields differ
						// but whose updateDate equals the local one is not applied.
						if (questionnaire.getString("updateDate").equals(
								cursor.getString(0))) {
							// The cursor is closed in each of the three branches before the row is
							// written, so none of them leaves it open.
							cursor.close();
							questionnaireUpdated = "0";
							Log.v("Trace",
									"ZenviRex DataSynchro getQuestionnaires Update Questionnaire "
											+ "《"
											+ questionnaire.getString("title")
											+ "》" + " Not Changed");
						} else {
							cursor.close();

							// The update writes no UserId or QuestionnaireId because the WHERE
							// clause of db.update already fixes both.
							values.put("Type",
									questionnaire.getString("type"));
							values.put("Title",
									AppUtils.decode(questionnaire.getString("title")));
							values.put("Note",
									AppUtils.decode(questionnaire.getString("note")));
							values.put("CreateDate",
									questionnaire.getString("createDate"));
							values.put("UpdateDate",
									questionnaire.getString("updateDate"));
							values.put("ExpiryDate",
									questionnaire.getString("expiryDate"));
							values.put("Bonus",
									questionnaire.getString("bonus"));
							values.put("SendType",
									questionnaire.getString("sendType"));
							values.put("Duration",
									questionnaire.getString("duration"));
							if (questionnaire.hasProperty("timePoints")) {
								values.put("TimePoints", AppUtils
										.decode(questionnaire.getString("timePoints")));
							}
							if (questionnaire.hasProperty("locations")) {
								values.put("Locations", AppUtils
										.decode(questionnaire.getString("locations")));
							}
							values.put("LocationRadius",
									questionnaire.getString("locationRadius"));

							values.put("Url",
									AppUtils.decode(questionnaire.getString("url")));

							values.put(
									"Parameters",
									AppUtils
											.decode(questionnaire.getString("parameters")));
							values.put("Testers",
									AppUtils.decode(questionnaire.getString("testers")));
							if (questionnaire.hasProperty("isQuota")) {
								values.put("IsQuota", AppUtils.decode(questionnaire.getString("isQuota")));
							}
							if (questionnaire.hasProperty("quota")) {
								values.put("Quota", AppUtils.decode(questionnaire.getString("quota")));
							}

							values.put("Pages", questionnaire.getString("pages"));
							values.put("Questions",
									questionnaire.getString("questions"));
							values.put("Answers",
									questionnaire.getString("answers"));
							// A missing, empty or "0" style becomes a random value from 1 to 3:
							// nextInt(3) returns 0, 1 or 2, and adding 1 shifts it.
							String styleString = "0";
							if (questionnaire.hasProperty("style")) {
								styleString = AppUtils.decode(questionnaire
										.getString("style"));
								if ("".equals(styleString)) {
									styleString = "0";
								}
							}
							if ("0".equals(styleString)) {
								Random random = new Random();
								styleString = Integer.toString(random
										.nextInt(3) + 1);
							}
							values.put("Style", styleString);

							// A missing, empty, "000000" or "0" category becomes a random value
							// from 1 to 4, using nextInt(4) + 1 in the same way as style.
							String categoryString = "0";
							if (questionnaire.hasProperty("category")) {
								categoryString = AppUtils.decode(questionnaire
										.getString("category"));
								if ("".equals(categoryString)
										|| "000000".equals(categoryString)) {
									categoryString = "0";
								}
							}
							if ("0".equals(categoryString)) {
								Random random = new Random();
								categoryString = Integer.toString(random
										.nextInt(4) + 1);
							}
							values.put("Category", categoryString);

							questionnaireUpdated = "1";
							// A status of "253" or "254" still goes into the update below; the row
							// is written and then deleted in the "3" branch further down.
							if (questionnaire.hasProperty("status")) {
								String status = AppUtils.decode(questionnaire
										.getString("status"));
								if (("253".equals(status))
										|| ("254".equals(status))) {
									questionnaireUpdated = "3";// 删除本地问卷
								}
								values.put("Status", status);
							}
							if (questionnaire.hasProperty("showAnswerCode")) {
								values.put("ShowAnswerCode", AppUtils
										.decode(questionnaire.getString("showAnswerCode")));
							}
							if (questionnaire.hasProperty("realtimePassback")) {
								values.put("RealtimePassback", AppUtils
										.decode(questionnaire.getString("realtimePassback")));
							}
							// Only columns put into values are changed, so optional fields the
							// reply leaves out keep their old local values.
							db.update("Questionnaires", values,
									"UserId = ? AND QuestionnaireId = ?",
									new String[] { userId, questionnaireId });
							Log.v("Trace",
									"ZenviRex DataSynchro getQuestionnaires Update Questionnaire "
											+ "《"
											+ questionnaire.getString("title")
											+ "》");
						}
					} else {
						// A new row records UserId and QuestionnaireId itself. Status is stored
						// here without the 253/254 check, so a new questionnaire with such a
						// status is kept as "2".
						cursor.close();
						values.put("UserId", userId);
						values.put("QuestionnaireId", questionnaireId);
						values.put("Type", questionnaire.getString("type"));
						values.put("Title",
								AppUtils.decode(questionnaire.getString("title")));
						values.put("Note",
								AppUtils.decode(questionnaire.getString("note")));
						values.put("CreateDate",
								questionnaire.getString("createDate"));
						values.put("UpdateDate",
								questionnaire.getString("updateDate"));
						values.put("ExpiryDate",
								questionnaire.getString("expiryDate"));
						values.put("Bonus", questionnaire.getString("bonus"));
						values.put("SendType",
								questionnaire.getString("sendType"));
						values.put("Duration",
								questionnaire.getString("duration"));
						if (questionnaire.hasProperty("timePoints")) {
							values.put("TimePoints", AppUtils.decode(questionnaire
									.getString("timePoints")));
						}
						if (questionnaire.hasProperty("locations")) {
							values.put("Locations", AppUtils.decode(questionnaire
									.getString("locations")));
						}
						values.put("LocationRadius",
								questionnaire.getString("locationRadius"));
						values.put("Pages", questionnaire.getString("pages"));
						values.put("Questions",
								questionnaire.getString("questions"));
						values.put("Answers",
								questionnaire.getString("answers"));

						values.put("Url",
								AppUtils.decode(questionnaire.getString("url")));

						values.put("Parameters",
								AppUtils.decode(questionnaire.getString("parameters")));
						values.put("Testers",
								AppUtils.decode(questionnaire.getString("testers")));
						if (questionnaire.hasProperty("isQuota")) {
							values.put("IsQuota", AppUtils.decode(questionnaire.getString("isQuota")));
						}
						if (questionnaire.hasProperty("quota")) {
							values.put("Quota", AppUtils.decode(questionnaire.getString("quota")));
						}

						String styleString = "0";
						if (questionnaire.hasProperty("style")) {
							styleString = AppUtils.decode(questionnaire
									.getString("style"));
							if ("".equals(styleString)) {
								styleString = "0";
							}
						}
						if ("0".equals(styleString)) {
							Random random = new Random();
							styleString = Integer.toString(random.nextInt(3) + 1);
						}
						values.put("Style", styleString);

						String categoryString = "0";
						if (questionnaire.hasProperty("category")) {
							categoryString = AppUtils.decode(questionnaire
									.getString("category"));
							if ("".equals(categoryString)
									|| "000000".equals(categoryString)) {
								categoryString = "0";
							}
						}
						if ("0".equals(categoryString)) {
							Random random = new Random();
							categoryString = Integer.toString(random
									.nextInt(4) + 1);
						}
						values.put("Category", categoryString);
						if (questionnaire.hasProperty("status")) {
							values.put("Status", AppUtils.decode(questionnaire
									.getString("status")));
						}
						if (questionnaire.hasProperty("showAnswerCode")) {
							values.put("ShowAnswerCode", AppUtils.decode(questionnaire
									.getString("showAnswerCode")));
						}
						if (questionnaire.hasProperty("realtimePassback")) {
							values.put("RealtimePassback", AppUtils.decode(questionnaire
									.getString("realtimePassback")));
						}
						// If the insert fails, db.insert returns -1 and the code still goes on to
						// insert the questions.
						db.insert("Questionnaires", null, values);
						values.clear();
						questionnaireUpdated = "2";
						Log.v("Trace",
								"ZenviRex DataSynchro getQuestionnaires Insert Questionnaire "
										+ "《"
										+ questionnaire.getString("title") + "》");
					}

					Log.v("Trace",
							"ZenviRex DataSynchro getQuestionnaires quetsionnaireId:"
									+ questionnaireId
									+ " questionnaireUpdated:"
									+ questionnaireUpdated + " userId:" + userId);

					// Old questions go first, so the rebuild for "1" and "2" adds no duplicates
					// and the "3" case leaves no questions behind.
					if (!"0".equals(questionnaireUpdated)) {// 更新或新增的问卷
						// 下载题项列表
						db.delete("Questions",
								"UserId = ? AND QuestionnaireId = ?",
								new String[] { userId, questionnaireId });
						Log.v("Trace",
								"ZenviRex DataSynchro getQuestionnaires Delete Questions quetsionnaireId:"
										+ questionnaireId
										+ " questionnaireUpdated:"
										+ questionnaireUpdated + " userId:"
										+ userId);

						if ("1".equals(questionnaireUpdated)
								|| "2".equals(questionnaireUpdated)) {
							// Each page object supplies its "order", which is stored as the Page
							// column of every question on it; the question's own "order" becomes
							// Orders.
							for (int j = 0; j < questionnaire.attributeCount(); j++) {
								SoapObject questions = (SoapObject) questionnaire
										.valueAt(j);

								String pageOrders = questions.getString("order");
								Log.v("Trace",
										"ZenviRex DataSynchro getQuestionnaires "
												+ " 《"
												+ questionnaire
														.getString("title")
												+ "》" + " "
												+ " page " + pageOrders);
								for (int k = 0; k < questions.attributeCount(); k++) {
									SoapObject question = (SoapObject) questions
											.valueAt(k);
									Log.v("Trace",
											"ZenviRex DataSynchro getQuestionnaires "
													+ " 《"
													+ questionnaire
															.getString("title")
													+ "》"
													+ " Begin insert question "
													+ question.getString("id"));
									// A fresh ContentValues per question, so a value set for one
									// question never carries over into the next.
									ContentValues questionValues = new ContentValues();
									questionValues.put("UserId", userId);
									questionValues.put("QuestionId",
											question.getString("id"));
									questionValues.put("QuestionnaireId",
											questionnaireId);

									questionValues.put("Code",
											question.getString("code"));// 题项编号

									questionValues.put("Types",
											question.getString("type"));

									questionValues.put("Title", AppUtils
											.decode(question.getString("title")));
									if (question.hasProperty("series")) {
										questionValues.put("Series", AppUtils
												.decode(question.getString("series")));
									}

									questionValues
											.put("Items",
													AppUtils.decode(question
															.getString("items")));
									questionValues.put("IsRequire", question
											.getString("isRequire"));
									if (question.hasProperty("isSeriesRandom")) {
										questionValues
												.put("IsSeriesRandom",
														AppUtils.decode(question
																.getString("isSeriesRandom")));
									}
									if (question.hasProperty("isItemRandom")) {
										questionValues.put("IsItemRandom",
												AppUtils.decode(question.getString("isItemRandom")));
									}
									questionValues.put("IsExclude",
											question.getString("isExclude"));
									questionValues.put("IsOpen",
											question.getString("isOpen"));

									if (question.hasProperty("isLimited")) {
										questionValues.put("IsLimited",
												AppUtils.decode(question.getString("isLimited")));
									}
									if (question.hasProperty("validator")) {
										questionValues.put(
												"Validator",
												AppUtils.decode(question
														.getString("validator")));
										Log.v("Trace",
												"ZenviRex DataSynchro getQuestionnaires "
														+ "Question id:"
														+ question.getString("id")
														+ " validator:"
														+ AppUtils.decode(question.getString("validator")));
									}
									questionValues.put("PreLogic",
											AppUtils.decode(question.getString("preLogic")));
									questionValues.put("PostLogic",
											AppUtils.decode(question.getString("postLogic")));
									questionValues.put("ItemLogic",
											AppUtils.decode(question.getString("itemLogic")));
									// An empty attachment and an attachment whose path fails the
									// folder check below both store a single space.
									String attachment = question.getString("attachment");
									if(!"".equals(attachment))
									{
										// ext keeps the dot and is lower-cased, so "Clip.MP4"
										// gives ".mp4" and type "1". A last path segment
										// without a dot gives "" and type "2".
										final int lastIndex = attachment.lastIndexOf(".");

										final String ext = lastIndex <= attachment.lastIndexOf("/") ? "" : attachment.substring(lastIndex).toLowerCase();

										String attachmentType; 

										// 0.图片文件(*.gif,*.png,*.jpg,*.jpeg,*.bmp)
										// 1.视频文件(*.mp4,*.3gp)
										// 2.其他文件
										if((".gif".equals(ext)) ||
												(".png".equals(ext)) ||
												(".jpg".equals(ext)) ||
												(".jpeg".equals(ext)) ||
												".bmp".equals(ext))
										{
											attachmentType = "0";
										}else if ((".mp4".equals(ext)) ||(".3gp".equals(ext)))
										{
											attachmentType = "1";
										}
										else
										{
											attachmentType = "2";
										}

										// Defaults to "0" when the reply carries no
										// attachmentSize.
										String attachmentSize = "0";
										if (question.hasProperty("attachmentSize")) {
											attachmentSize = question.getString("attachmentSize");	
										}

										// The downloader receives user, questionnaire, question
										// id, size and type in this order together with the source
										// URL and target path.
										String[] arguments = {userId, questionnaireId, question.getString("id"), attachmentSize, attachmentType};

										// The question id and extension are appended with no
										// separator, so id 57 with ".mp4" gives
										// ".../ZenviRex/Download/Attachment57.mp4".
										String attachmentPath = Environment.getExternalStorageDirectory() + "/ZenviRex/Download/Attachment" + question.getString("id") + ext;
										// The file is downloaded only when its canonical path
										// stays under ZenviRex/Download. A question id or
										// extension holding "../" would otherwise write somewhere
										// else. A rejected attachment is stored as a single space,
										// the same as having no attachment.
										if (isInsideFolder(new File(Environment.getExternalStorageDirectory(), "ZenviRex/Download"), new File(attachmentPath))) {
											// The download runs on its own thread; the question
											// row is inserted at once and stores the path relative
											// to external storage, not the full path.
											new MultiThreadDownloader(
													context, 
													attachment, 
													attachmentPath, 
													arguments).start();
											questionValues.put("Attachment", "ZenviRex/Download/Attachment" + question.getString("id") + ext);
										} else {
											questionValues.put("Attachment", " ");
										}
									}else
									{
										questionValues.put("Attachment", " ");
									}
									questionValues.put("Page", pageOrders);
									questionValues.put("Orders",
											question.getString("order"));

									// Each question is inserted right after its values are built,
									// before its pictures are handled.
									db.insert("Questions", null, questionValues);
									questionValues.clear();

									// 读取该题是否有图片
									// The pictures lie in the questionnaire owner's folder, so
									// without a userId there is none to download.
									if (question.getString("items")
											.toUpperCase().indexOf("[IMG]") >= 0 && !"".equals(ownerUserId)) {
										// The owner id must parse as an integer here; a
										// non-numeric value throws NumberFormatException out of
										// this method.
										int ownerId = Integer.parseInt(ownerUserId);
										String domain = AppUtils.getConfig(context, "Domain");
										// Pictures live under the owner's folders: owner 12345
										// gives Domain + "/User/12/12345/Upload/", because 12345 /
										// 1000 is 12 in integer division.
										String pictureBaseUrl = domain + "/User/" + Integer.toString(ownerId / 1000) + "/" + Integer.toString(ownerId) + "/"
												+ "Upload/";
										// Each child of a question is an item with a "text" field;
										// only items whose text contains "[IMG]" are downloaded.
										for (int l = 0; l < question.attributeCount(); l++) {
											SoapObject pic = (SoapObject) question.valueAt(l);
											if (pic.getString("text").toUpperCase().indexOf("[IMG]") >= 0) {
												// Removes the first five and the last six
												// characters, so "[IMG]a.png[/IMG]" gives
												// "a.png[/IMG]" and then "a.png".
												String fileName = pic.getString("text").substring(5);
												fileName = fileName.substring(0, fileName.length() - 6);
												String picturePath = Environment.getExternalStorageDirectory() + "/ZenviRex/Download/" + questionnaireId + "/" + fileName;
												// A file name that would leave the download folder
												// is skipped, and the loop moves on to the next
												// item.
												if (!isInsideFolder(new File(Environment.getExternalStorageDirectory(), "ZenviRex/Download"), new File(picturePath))) {
													continue;
												}
												// Pictures go in a folder named by questionnaire id,
												// which is created before the download thread
												// starts.
												new File(picturePath).getParentFile().mkdirs();
												new MultiThreadDownloader(
														context, pictureBaseUrl + fileName,
														picturePath,
														new String[0]).start();

											}
										}

									}
								}
							}

						} else {
							// 删除本地问卷
							db.delete("Questionnaires",
									"UserId = ? AND QuestionnaireId = ?",
									new String[] { userId, questionnaireId });
						}
					}
				}
			}
		}

		
		// The helper is closed after the database it opened, whether or not the reply was null.
		db.close();
		helper.close();
	}

	/**
	 * Sends every answer with Synchroed = 0 as one XML document through PutAnswerAndResults,
	 * uploading each answer's media files first with HttpUploader. Then the reply's bonus and
	 * status are written back and the bonus preferences are adjusted. After that, unsent Panels
	 * rows go through PutPanels. Answers the reply does not list keep Synchroed = 0 and are sent
	 * again on the next run.
	 */
	public static void uploadAnswers(final Context context, final String userId) {
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		Log.v("Trace", "ZenviRex DataSynchro putAnswers userId:" + userId);
		WebServiceClient client = new WebServiceClient(context);
		String domain = AppUtils.getConfig(context, "Domain");
		String uploadUrl = domain + "/Port/GetUpload.aspx?UserId=" + userId;
		// Stays empty; it is passed to every HttpUploader.upload call as the plain form
		// parameters.
		HashMap<String, String> parameterValues = new HashMap<String, String>(); // 定义上传普通参数的集合
		// 获取回答记录
		Cursor cursor = db
				.rawQuery(
						"SELECT _id, UserId, InterviewerId, DeviceId, QuestionnaireId, Code, AnswerDate, TimeLength, Status, AnswerId FROM Answers WHERE Synchroed = 0 AND UserId = ?",
						new String[] { userId });
		// With no unsent answers, no SOAP call is made, but the Panels upload below still runs.
		if (cursor.getCount() > 0) {
			// A second connection serves the Results and Attachments queries and the Attachments
			// writes while the outer Answers cursor is still being read.
			DatabaseHelper dbHelper = new DatabaseHelper(context);

			SQLiteDatabase dbAnswer = dbHelper.getWritableDatabase();
			StringBuilder sbAnswers = new StringBuilder();

			sbAnswers.append("<root>");
			while (cursor.moveToNext()) {
				// The local _id goes out as the answer id; the reply echoes it back as "id", which
				// is how the UPDATE further down finds the row.
				sbAnswers.append("<answer id='" + Integer.toString(cursor.getInt(0)) + "' userId='" + Integer.toString(cursor.getInt(1)) + "' interviewerId='"
						+ Integer.toString(cursor.getInt(2)) + "' deviceId='" + Integer.toString(cursor.getInt(3)) + "' questionnaireId='"
						+ Integer.toString(cursor.getInt(4)) + "' code='" + cursor.getString(5) + "' answerDate='" + cursor.getString(6) + "' timeLength='"
						+ cursor.getString(7) + "' status='" + Integer.toString(cursor.getInt(8)) + "' answerId='" + Integer.toString(cursor.getInt(9))
						+ "'>");

				// A new map per answer, so each answer's files go out in their own upload request.
				Map<String, File> files = new HashMap<String, File>(); // 定义上传文件的集合
				// 获取当前Answers下的Results，以便上传对应的多媒体文件
				Cursor cursorResults = dbAnswer
						.rawQuery(
								"SELECT QuestionId, Result, AnswerDate, (SELECT Types FROM Questions WHERE Questions.QuestionId = Results.QuestionId LIMIT 1) AS Types FROM Results WHERE AnswerId = ?",
								new String[] { Integer.toString(cursor.getInt(0)) });
				// Only the result text goes through AppUtils.escapeXml before being placed in the
				// single-quoted attribute; the other values are written as read.
				while (cursorResults.moveToNext()) {
					sbAnswers.append("<result questionId='"
							+ Integer.toString(cursorResults.getInt(0))
							+ "' result='"
							+ AppUtils.escapeXml(cursorResults.getString(1))
							+ "' answerDate='"
							+ cursorResults.getString(2) + "'/>");
					// Types comes from a subquery on Questions; if no question matches, getInt
					// reads the NULL as 0 and no file is attached.
					int type = cursorResults.getInt(3);
					// Only results of question types 71, 72 and 73 carry a file. The result text
					// is the file name under ZenviRex/Incoming and is also the map key, so two
					// results naming the same file upload it once. Empty results add nothing.
					if (type == 71
							|| type == 72
							|| type == 73)
					{
						if(!"".equals(cursorResults.getString(1)))
						{
							String fileName = cursorResults.getString(1);
							files.put(cursorResults.getString(1), new File(Environment
									.getExternalStorageDirectory()
									+ "/ZenviRex/Incoming/"
									+ fileName));
							Log.v("Trace", "ZenviRex DataSynchro PutAnswers QuestionId:"
									+ Integer.toString(cursorResults.getInt(0))+" files.put:"+fileName);
						}
					}
				}
				cursorResults.close();

				sbAnswers.append("</answer>");
				// Only answers with at least one file trigger an upload and an Attachments update.
				if (files.size() > 0) {
					// Stays "" when upload throws, so an exception counts as a failed upload in
					// the check below.
					String strMessage = "";
					try {
						strMessage = HttpUploader.upload(uploadUrl, parameterValues, files);
						Log.v("Trace",
								"ZenviRex DataSynchro PutAnswers HttpUploader uploadResult:"
										+ strMessage);
					} catch (Exception ex) {
						Log.v("Trace",
								"ZenviRex DataSynchro PutAnswers HttpUploader Exception:"
										+ ex.toString() + " " + ex.getMessage());
					}
					// The tracking row is one per user and questionnaire, with QuestionId "0" and
					// Type 1, so all answers of a questionnaire share it.
					int attachmentId = 0;
					Cursor cursorAttachments = dbAnswer
							.rawQuery(
									"SELECT _id FROM Attachments WHERE UserId = ? AND QuestionnaireId = ? AND QuestionId = ? AND Type = 1 LIMIT 1",
									new String[] {userId, Integer.toString(cursor.getInt(4)), "0"});
					if (cursorAttachments.getCount() > 0) {
						cursorAttachments.moveToNext();

						attachmentId = cursorAttachments.getInt(0);
					}
					cursorAttachments.close();
					Log.v("Trace",
							"ZenviRex DataSynchro PutAnswers attachmentId:"
									+ attachmentId + " QuestionnaireId:" + cursor.getInt(4));
					// Failure sets Completion to 0 on the existing row, or inserts one with
					// Completion 0. Success sets Completion to 100 only when a row already exists;
					// with no row, a success records nothing.
					if (!"OK".equals(strMessage)) {
						if (attachmentId > 0) {
							dbAnswer.execSQL("UPDATE Attachments SET Completion = 0 WHERE _id = ?", new Object[] { attachmentId });
						} else {
							dbAnswer.execSQL("INSERT INTO Attachments (UserId, QuestionnaireId, QuestionId, Type, Url, FileName, FileSize, FileType, Completion) "
									+ "VALUES(?, ?, ?, 1, ?, ?, ?, ?, 0)", new Object[] { userId, cursor.getInt(4), 0, "", "",
									0, 0});
						}
					} else {
						if (attachmentId > 0) {
							dbAnswer.execSQL("UPDATE Attachments SET Completion = 100 WHERE _id = ?", new Object[] { attachmentId });
						}
					}
				}
			}
			sbAnswers.append("</root>");

			// The second connection is closed before the SOAP call, which does not need it.
			dbAnswer.close();
			cursor.close();

			String methodName = "PutAnswerAndResults";
			String[] parameterNames = new String[] { "userId", "xml" };
			String[] values = new String[] { userId, sbAnswers.toString() };

			SoapObject response = client.call(methodName, parameterNames, values);

			// A null or empty reply leaves every answer unsent and the bonus preferences
			// unchanged.
			if (response != null && response.attributeCount() > 0) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

				// Both counters are stored as strings and parsed here; a stored value that is not
				// an integer throws.
				int totalBonus = Integer.parseInt(preferences.getString("Bonus", "0"));
				int nonArrivalBonus = Integer.parseInt(preferences.getString("NonArrivalBonus", "0"));

				SoapObject answers = (SoapObject) response.valueAt(0);
				for (int i = 0; i < answers.attributeCount(); i++) {
					SoapObject answer = (SoapObject) answers.valueAt(i);
					// Any field missing from the reply entry counts as 0.
					int id = 0;
					if (answer.hasProperty("id")) {
						id = Integer.parseInt(answer.getString("id"));
					}
					int answerId = 0;
					if (answer.hasProperty("answerId")) {
						answerId = Integer.parseInt(answer.getString("answerId"));
					}
					int bonus = 0;
					if (answer.hasProperty("bonus")) {
						bonus = Integer.parseInt(answer.getString("bonus"));
					}
					int status = 0;
					if (answer.hasProperty("status")) {
						status = Integer.parseInt(answer.getString("status"));
					}

					// Matches by local _id, as sent in the XML, and stores the server's AnswerId,
					// which downloadAnswers later matches on.
					db.execSQL("UPDATE Answers SET AnswerId = ?, Bonus = ?, Status = ?, Synchroed = 1 WHERE _id = ?",
							new Object[] { answerId, bonus, status, id });
					Log.v("Trace", "ZenviRex DataSynchro UPDATE Answers AnswerId:" + answerId + " Bonus:" + bonus + " Status:" + status + " id:" + id);
					// Example with Bonus 100 and NonArrivalBonus 30: status 1 with bonus 10 gives
					// 110 and 20; status 150 leaves both; status 2 with bonus 10 gives 100 and 20.
					if (1 == status) {
						totalBonus += bonus;
						nonArrivalBonus -= bonus;
					} else if (status > 100 && status <= 200)
						; // 状态在101到200之间时积分不变
					else {
						nonArrivalBonus -= bonus;
					}
				}
				SharedPreferences.Editor editor = preferences.edit(); // 获取编辑器
				editor.putString("Bonus", Integer.toString(totalBonus)); // 存入数据
				editor.putString("NonArrivalBonus", Integer.toString(nonArrivalBonus)); // 存入数据
				// Both counters are written in one commit, after the whole reply has been applied.
				editor.commit(); // 提交修改
				Log.v("Trace", "ZenviRex DataSynchro putAnswers bonus=" + totalBonus + " nonArrivalBonus=" + nonArrivalBonus);
			}
		} else {
			cursor.close();
		}

		// 获取Panels记录
		Cursor panelCursor = db.rawQuery("SELECT QuestionnaireId, UserId, CreateDate FROM Panels WHERE Synchroed = 0 AND UserId = ?",
				new String[] { userId });
		// Panels rows are sent only when unsent rows exist, on a separate connection that is
		// closed after the reply is handled.
		if (panelCursor.getCount() > 0) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);

			SQLiteDatabase dbPanel = dbHelper.getWritableDatabase();

			StringBuilder sbPanels = new StringBuilder();

			sbPanels.append("<root>");
			while (panelCursor.moveToNext()) {
				// Each panel becomes an empty element with three attributes; createDate is written
				// as read.
				sbPanels.append("<panel questionnaireId='" + Integer
						.toString(panelCursor.getInt(0)) + "' userId='"
						+ Integer.toString(panelCursor.getInt(1)) + "' createDate='"
						+ panelCursor.getString(2) + "'>");
				sbPanels.append("</panel>");
			}
			sbPanels.append("</root>");

			String methodName = "PutPanels";
			String[] parameterNames = new String[] { "userId", "xml" };
			String[] values = new String[] { userId, sbPanels.toString() };

			SoapObject response = client.call(methodName, parameterNames, values);

			if (response != null && response.attributeCount() > 0) {
				String result = response.valueAt(0).toString();
				if ("1".equals(result)) {
					// Marks every Panels row of this user, not only the rows sent, and only when
					// response.valueAt(0) reads "1". Any other reply leaves them for the next run.
					dbPanel.execSQL("UPDATE Panels SET Synchroed = 1 WHERE UserId = ?", new String[] { userId });
				}
			}
			dbPanel.close();
		}
		// The cursor is closed whether or not any rows were sent.
		panelCursor.close();

		db.close();
		helper.close();
	}

	/**
	 * Calls GetAnswers and copies bonus and status into local Answers rows, marking them synced.
	 * Rows are found by the server AnswerId, not the local _id, so only answers that uploadAnswers
	 * already mapped can match; no rows are inserted.
	 */
	public static void downloadAnswers(final Context context,
			final String userId) {
		Log.v("Trace", "ZenviRex DataSynchro getAnswers userId:" + userId);
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();

		String methodName = "GetAnswers";
		String[] parameterNames = new String[] { "userId" };
		String[] parameterValues = new String[] { userId };

		WebServiceClient client = new WebServiceClient(context);

		SoapObject response = client.call(methodName, parameterNames,
				parameterValues);

		if (null != response) {
			if (response.attributeCount() > 0) {
				SoapObject answers = (SoapObject) response.valueAt(0);
				for (int i = 0; i < answers.attributeCount(); i++) {
					SoapObject answer = (SoapObject) answers.valueAt(i);

					int bonus = 0;
					if (answer.hasProperty("bonus")) {
						bonus = Integer.parseInt(answer.getString("bonus"));
					}
					int status = 0;
					if (answer.hasProperty("status")) {
						status = Integer.parseInt(answer.getString("status"));
					}

					int answerId = 0;
					if (answer.hasProperty("answerId")) {
						// An entry without answerId updates rows whose AnswerId is 0.
						answerId = Integer.parseInt(answer.getString("answerId"));
					}

					// Rows the reply does not mention keep their values; an AnswerId with no local
					// row changes nothing.
					db.execSQL(
							"UPDATE Answers SET Bonus = ?, Status = ?, Synchroed = 1 WHERE AnswerId = ?",
							new Object[] { bonus, status, answerId });

					Log.v("Trace",
							"ZenviRex DataSynchro UPDATE Answers AnswerId:"
									+ answerId + " Bonus:" + bonus + " Status:"
									+ status);
				}

			}
		} else {
			Log.v("Trace", "ZenviRex DataSynchro GetAnswers 未获取到记录");
		}

		db.close();
		helper.close();
	}

	/**
	 * Sends unsent Exchanges rows as XML through PutExchanges. Only a first reply value of "1"
	 * marks the user's rows synced; any other outcome is logged and also written through
	 * FileHelper.writeLog, and the rows stay unsent for the next run.
	 */
	public static void uploadExchanges(Context context,
			final String userId) {
		Log.v("Trace", "ZenviRex DataSynchro putExchanges userId:" + userId);
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();

		Cursor exchangeCursor 
			= db.rawQuery("SELECT UserId, PrizeId, ExchangeDate FROM Exchanges WHERE Synchroed = 0 AND UserId = ?",
				new String[] { userId });
		if (exchangeCursor.getCount() > 0) {

			DatabaseHelper dbHelper = new DatabaseHelper(context);
			SQLiteDatabase dbExchange = dbHelper.getWritableDatabase();
			StringBuilder sbExchanges = new StringBuilder();

			sbExchanges.append("<root>");
			while (exchangeCursor.moveToNext()) {
				sbExchanges.append("<exchange userId='" + Integer.toString(exchangeCursor.getInt(0)) + "' prizeId='"
						+ Integer.toString(exchangeCursor.getInt(1)) + "' exchangeDate='" + exchangeCursor.getString(2) + "'>");

				sbExchanges.append("</exchange>");
			}
			sbExchanges.append("</root>");

			String methodName = "PutExchanges";
			String[] parameterNames = new String[] { "userId", "xml" };
			String[] parameterValues = new String[] { userId,	sbExchanges.toString() };

			WebServiceClient client = new WebServiceClient(context);
			SoapObject response = client.call(methodName, parameterNames, parameterValues);
			if (response != null) {

				if (response.attributeCount() > 0) {
					String result = response.valueAt(0).toString();
					Log.v("Result", "" + result);
					if ("1".equals(result)) {
						// Marks every Exchanges row of this user, not only the rows just sent.
						dbExchange.execSQL("UPDATE Exchanges SET Synchroed = 1 WHERE UserId = ?", new String[] {	userId });
					}else {
						Log.v("WebService", "上传兑换申请返回错误:"+ result);
						new FileHelper().writeLog("上传兑换申请返回错误:"+ result);
					}
				} else {
					Log.v("Hint", "返回结果为空");
					new FileHelper().writeLog("返回结果为空");
				}
			} else {
				Log.v("Hint", "未返回结果");
				new FileHelper().writeLog("未返回结果");
			}
			// The second connection is closed whatever the reply was, and only when there were
			// rows to send.
			dbExchange.close();
		}

		exchangeCursor.close();
		db.close();
		helper.close();
	}

	/**
	 * Calls GetExchanges and, on any non-null reply, replaces the user's synced exchanges with the
	 * server's list. Unsent local rows are kept, so exchanges not yet sent survive the refresh.
	 */
	public static void downloadExchanges(final Context context,
			final String userId) {
		Log.v("Trace", "ZenviRex DataSynchro getExchanges userId:" + userId);
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		WebServiceClient client = new WebServiceClient(context);
		String methodName = "GetExchanges";
		String[] parameterNames = new String[] { "userId" };
		String[] parameterValues = new String[] { userId };

		SoapObject response = client.call(methodName, parameterNames, parameterValues);

		if (null != response) {
			// The delete runs before the reply's list is read, so an empty list leaves no synced
			// rows at all.
			String sql = "DELETE FROM Exchanges WHERE UserId = ? AND Synchroed = 1";
			db.execSQL(sql, new Object[] { userId });

			if (response.attributeCount() > 0) {
				SoapObject results = (SoapObject) response.valueAt(0);
				for (int i = 0; i < results.attributeCount(); i++) {
					SoapObject exchange = (SoapObject) results.valueAt(i);
					ContentValues values = new ContentValues();
					values.put("UserId", userId);
					values.put("PrizeId", exchange.getString("prizeId"));
					values.put("Title", AppUtils.decode(exchange.getString("title")));
					values.put("Bonus", exchange.getString("bonus"));
					values.put("ExchangeDate", exchange.getString("exchangeDate"));
					values.put("Status", exchange.getString("status"));
					values.put("SendDate", exchange.getString("sendDate"));
					values.put("Note", AppUtils.decode(exchange.getString("note")));
					// Rows inserted here are marked synced, so the next downloadExchanges removes
					// them and uploadExchanges never sends them back.
					values.put("Synchroed", "1");
					// SQLiteDatabase.insert returns -1 when the insert fails; the value is only
					// logged.
					long rowId = db.insert("Exchanges", null, values);
					values.clear();
					Log.v("Trace", "ExchangeActivity Exchange_Synchro"
							+ " Title:" + exchange.getString("title")
							+ " Bonus:" + exchange.getString("bonus")
							+ " rowId:" + rowId);
				}
			}
		} else {
			Log.v("Trace", "ExchangeActivity GetExchanges 未获取到记录");
		}


		db.close();
		helper.close();
	}

	/**
	 * Calls GetUser and copies the profile into default preferences; the database is not touched.
	 * The user object is the first child of the reply's first child, and nothing is written when
	 * that inner list is empty.
	 */
	public static void downloadUser(final Context context, final String userId) {

	    Log.v("Trace", "ZenviRex DataSynchro getUser userId:" + userId);

	    WebServiceClient client = new WebServiceClient(context);

	    String methodName = "GetUser";

	    String[] parameterNames = new String[] { "userId" };
	    String[] parameterValues = new String[] { userId };

	    SoapObject response = client.call(methodName, parameterNames, parameterValues);

	    if (null != response) {

	      SoapObject user = (SoapObject) response.valueAt(0);
	      if (user.attributeCount() > 0) {
	    	  user = (SoapObject) user.valueAt(0);
		      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		      SharedPreferences.Editor editor = preferences.edit();
		      editor.putString("UserName", user.getAttribute("userName").toString());
		      editor.putString("Mobile", user.getAttribute("mobile").toString());
		      // Replaces the Bonus total that uploadAnswers adjusted; NonArrivalBonus is left as
		      // it was.
		      editor.putString("Bonus", user.getAttribute("bonus").toString());
		      editor.putString("State", user.getAttribute("state").toString());
		      editor.putString("Version", user.getAttribute("androidVersion").toString());
		      SoapObject roles = (SoapObject) user.getAttribute("roles");
		      String role = "";
		      // Each role is followed by ";", so two roles A and B give "A;B;" and no roles give
		      // "".
		      for (int j = 0; j < roles.attributeCount(); j++) {
		        role = role + roles.valueAt(j).toString() + ";";
		      }
		      editor.putString("Role", role);
		      // All fields are written in one commit, after the role string is built.
		      editor.commit();
	      }
	    }
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
	 * The separator added to the base stops a sibling like "/sdcard/ZenviRex/Download2/x" from
	 * counting as inside "/sdcard/ZenviRex/Download". If either path cannot be resolved, the
	 * target is treated as outside.
	 */
	private static boolean isInsideFolder(final File base, final File target) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			// Because the base gets a trailing separator, the base folder itself does not count as
			// inside; ".../Download/../x" resolves to ".../ZenviRex/x" and fails.
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The DataSynchro steps of SynchroTask in its order, run on the caller's thread without
	 * dialogs.
	 */
	public static void synchronize(final Context context, final String userId) {
		// Answers are sent before downloadAnswers, so rows that just received a server AnswerId
		// can be refreshed in the same run. Exchanges are sent before downloadExchanges, which
		// then replaces the just-synced rows with the server's copies.
		downloadQuestionnaires(context, userId);
		uploadAnswers(context, userId);
		downloadAnswers(context, userId);
		uploadExchanges(context, userId);
		downloadExchanges(context, userId);
		downloadUser(context, userId);
	}

	/**
	 * Each call creates a new SynchroTask with this instance and calls execute with 100.
	 */
	public final void startSync()
	{
		new SynchroTask(this).execute(100);
	}

	/**
	 * An existing dialog is reused and shown again; only its maximum is set anew. The cancel
	 * button uses a CancelClickListener built with this instance.
	 */
	public final void showProgress()
	{
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle(R.string.synchro_data);
			progressDialog.setIcon(R.drawable.icon);
			progressDialog.setMessage(context
					.getResources().getString(R.string.waiting_synchro));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setButton(context.getResources()
					.getString(R.string.cancel),
					new CancelClickListener(this));
		}
		progressDialog.setMax(maxProgress);
		progressDialog.show();
	}

	/**
	 * Clearing the field after dismiss makes the next showProgress build a fresh dialog.
	 */
	public final void dismissProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
