/*
 * Runs one questionnaire answer session on the device. It loads questions page by page from local
 * SQLite tables, builds their input views at run time, checks and stores the answers, and moves
 * between pages according to small text scripts stored with each question. The per-session state
 * lives in arrays indexed by question order minus one (results, preValues, hiddenFlags, muteFlags,
 * hiddenValues, hiddenOrders), which onCreate must size before the first renderPage. renderPage
 * runs each question's PreLogic and builds views with string tags; validatePage and saveAnswers
 * find those views again by the same tags, so the tag formats in the three methods must stay in
 * step. Moving forward goes through validatePage, then goNextPage, which calls saveAnswers (item
 * logic and PostLogic) and turns its return code into the next page or an end state, while
 * questionnaires with a URL are shown in a WebView instead.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenviRex.app.ListItem;
import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.FileHelper;
import com.ZenviRex.app.sync.NetworkUtils;
import com.ZenviRex.app.sync.WebServiceClient;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnswerActivity extends Activity implements
		GestureDetector.OnGestureListener {

	/**
	 * Created only for natively rendered questionnaires in onCreate; onTouchEvent ignores touches
	 * while it is null, so web questionnaires get no swipe navigation.
	 */
	private GestureDetector gestureDetector;
	/**
	 * One String[] per cascade level of the last type 12 question rendered, holding the item
	 * values offered at that level in spinner order; slots past the offered entries stay null
	 * because each array is sized to the full item count.
	 */
	ArrayList cascadeValues;
	/**
	 * Loop entries built by a LOOPBY command, each a String[3] of {1-based line position of the
	 * item in the loop-by question, item value, item title}; currentLoopIndex points into it and
	 * goNextPage clears it when the loop finishes.
	 */
	private ArrayList loopSeries;
	/**
	 * File URI of the photo last returned to onActivityResult, pointing into the Incoming folder
	 * on external storage.
	 */
	Uri photoUri;

	/**
	 * Comes from the "questionnaireId" extra, or from the Questionnaires row named by the "id"
	 * extra, which wins when both are given.
	 */
	int questionnaireId;
	/**
	 * Set by a JOIN#n item command; when several run, the last one wins.
	 */
	int joinQuestionnaireId = 0;
	private boolean showAnswerCode = false;
	/**
	 * Built as clientId + "-" + local answer row id, e.g. client 7 and row 42 give "7-42"; sent in
	 * the PutAnswer XML and stored in Answers.Code.
	 */
	private String answerCode = "";
	/**
	 * True when Questionnaires.RealtimePassback > 0; a server answer id is then required before
	 * leaving a page, and results are uploaded after each page unless offlineMode is set.
	 */
	private boolean realtimePassback = false;

	/**
	 * Questionnaires.Pages; any currentPage beyond it means the session has ended.
	 */
	private int totalPages = 0;
	/**
	 * One-based page shown now; restored from Answers.CurrentPage when an earlier session is
	 * resumed.
	 */
	int currentPage = 1;
	/**
	 * Only updated in tester mode, to the page being left just before goNextPage moves;
	 * showPreviousPage jumps back to it when the current page lies after it.
	 */
	int previousPage = 1;
	/**
	 * Set to currentPage - 1 right after the new page is chosen, before UploadAnswerTask starts;
	 * after a jump this is the page before the new one, not necessarily the page that was left.
	 */
	int putResultPage = 1;
	/**
	 * Reward from Questionnaires.Bonus; goNextPage zeroes it for every ending except a normal
	 * completion before adding it to the NonArrivalBonus preference.
	 */
	int bonus = 0;

	/**
	 * _id of the local Answers row; every Results row of this session is keyed by it.
	 */
	int answerId = 0;
	/**
	 * Id returned by the PutAnswer call; 0 means none obtained yet, and onCreate treats -2 as the
	 * device having too many answers.
	 */
	int serverAnswerId = 0;
	/**
	 * Set only by enableOfflineMode; while true, validatePage and goNextPage skip the realtime
	 * upload steps.
	 */
	boolean offlineMode = false;
	private String sampleId = "";
	int userId = 0;
	private int deviceId = 0;
	/**
	 * Copy of the "Loged" preference; goNextPage offers an upload dialog for "1" and a login
	 * dialog for anything else.
	 */
	private String loginState = "-1";
	private int accountBonus = 0;
	private int clientId = 0;

	/**
	 * Created lazily by showProgress and set back to null by hideProgress, so each show after a
	 * hide builds a fresh dialog.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Questionnaires.Url, with {PanelId} and {SurveyId} replaced by the user and questionnaire ids
	 * in onCreate.
	 */
	String url = "";

	/**
	 * True when the user id appears in the pipe-separated Questionnaires.Testers list; enables the
	 * previous button and the extra "previous" choice in end dialogs.
	 */
	private boolean testerMode = false;
	int joins = 0;
	/**
	 * Set to userId when the Role preference contains Interviewers, Testers or Users, or in tester
	 * mode; a non-zero value makes onCreate start a new Answers row instead of resuming one.
	 */
	int interviewerId = 0;

	/**
	 * Path, relative to external storage, of the media shown under the current question title;
	 * reset for each question in renderPage.
	 */
	String attachmentPath = "";
	SurfaceView videoView = null;
	MediaPlayer mediaPlayer = null;
	LinearLayout pageLayout = null;
	LinearLayout commandBar = null;
	ImageView commandIcon = null;
	Button previousButton = null;

	Display display = null;
	/**
	 * Width in pixels of the default display, read in onCreate before the first render; type 10
	 * radio buttons use it minus twice the 10dp padding.
	 */
	private int screenWidth = 0;

	/**
	 * 1 means the question at that order is skipped entirely by renderPage; set by HIDE commands
	 * and cleared by SHOW in parseCommand.
	 */
	private int[] hiddenFlags = null;
	/**
	 * 1 means the question is still built but its inputs are hidden; if every shown question on a
	 * page is muted, the page is skipped after storing any preset values.
	 */
	private int[] muteFlags = null;
	/**
	 * Per question, a pipe-separated list of item values that renderPage leaves out, appended by
	 * HIDE[...] logic.
	 */
	private String[] hiddenValues = null;
	/**
	 * Per question, a pipe-separated list of 1-based series positions that renderPage leaves out,
	 * appended by HIDE(...) logic.
	 */
	private String[] hiddenOrders = null;
	/**
	 * Saved result text per question order, filled from Results in onCreate and by saveAnswers;
	 * logic references such as #3 read results[2].
	 */
	String[] results = null;
	/**
	 * Values that logic assigned to questions not yet answered; renderPage uses them to pre-check
	 * or pre-fill inputs, and showPreviousPage clears those of the page being left.
	 */
	String[] preValues = null;

	/**
	 * Values assigned to <%NAME%> placeholders by logic; keys are upper case because evaluateLogic
	 * upper-cases the whole script before storing them.
	 */
	private HashMap variables = new HashMap();

	MediaRecorder recorder = null;
	/**
	 * Request codes passed back to onActivityResult to tell a photo result (1) from a video result
	 * (2).
	 */
	int requestPhoto = 1;
	int requestVideo = 2;

	/**
	 * Question whose text field receives a photo or video result; renderPage sets it for each 7x
	 * question and each cascade question, so the last one built on the page wins.
	 */
	int currentQuestionId = 0;
	int currentQuestionOrder = 0;
	/**
	 * Validator column of the last type 71 question rendered, only logged when a photo comes back.
	 */
	int currentValidator = 0;

	LocationManager locationManager = null;

	String photoFileName = null;
	String locationIndex = null;
	String recordFileName = null;
	WebView webView = null;

	private Handler handler = new Handler();
	/**
	 * -1 outside a loop; otherwise the 0-based index into loopSeries of the entry being answered,
	 * advanced by each LOOPEND.
	 */
	private int currentLoopIndex = -1;
	/**
	 * Page on which LOOPBY ran; goNextPage returns to it after each LOOPEND until every loop entry
	 * has been used.
	 */
	private int loopReturnPage = 0;

	LocationListener locationListener = new AnswerLocationListener(this);

	/*
	 * Returns -1: Complete, -2: Quit, -3: Quotafull, quota order * -100 when
	 * the checked quota is full, >0: Jump to the question order.
	 */
	private int parseCommand(String command) {
		// Matching is by substring in the upper-cased text, so the first keyword tested wins; for
		// instance "QUOTAFULL" is caught before "CHECKQUOTA". Unknown text and the HIDE, SHOW and
		// JOIN commands return 0, so the caller treats the item as having no jump.
		int result = 0;
		String upperCommand = command.toUpperCase();
		if (upperCommand.indexOf("COMPLETE") >= 0) {
			result = -1;
		} else if (upperCommand.indexOf("QUIT") >= 0) {
			result = -2;
		} else if (upperCommand.indexOf("QUOTAFULL") >= 0) {
			result = -3;
		} else if (upperCommand.indexOf("CHECKQUOTA") >= 0) {
			// "CHECKQUOTA(3)" gives "3", a 1-based position in the Quota column; when checkQuota
			// reports it full the method returns -300, which goNextPage treats as an ending with
			// status -300. Without both brackets the result stays 0.
			if (upperCommand.indexOf("(") > 0 && upperCommand.indexOf(")") > 0) {
				String strQuota = upperCommand.substring(
						upperCommand.indexOf("(") + 1,
						upperCommand.indexOf(")"));
				if (checkQuota(Integer.parseInt(strQuota))) {
					result = Integer.parseInt(strQuota) * -100;
				}
			}
		} else if (upperCommand.indexOf("JUMPTO") >= 0) {
			// Everything after the first "#" must be a number: "JUMPTO#12" returns 12, the
			// question order whose page goNextPage opens; a non-numeric tail throws
			// NumberFormatException out of this method.
			if (upperCommand.indexOf("#") > 0) {
				result = Integer.parseInt(upperCommand.substring(upperCommand
						.indexOf("#") + 1));
			}
		} else if (upperCommand.indexOf("JOIN") >= 0) {
			// JOIN#n records questionnaire n in Panels for this user, inserting only when no such
			// row exists, so repeated answers do not duplicate it.
			if (upperCommand.indexOf("#") > 0) {
				String strQuestionnaireId = upperCommand.substring(upperCommand
						.indexOf("#") + 1);
				joinQuestionnaireId = Integer.parseInt(strQuestionnaireId);
				ContentValues values = new ContentValues();
				values.put("QuestionnaireId", strQuestionnaireId);
				values.put("UserId", Integer.toString(userId));
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				values.put("CreateDate", dateFormat.format(new Date()));

				DatabaseHelper databaseHelper = new DatabaseHelper(this);
				SQLiteDatabase database = databaseHelper.getReadableDatabase();
				Cursor cursor = database.rawQuery(
						"SELECT _id FROM Panels WHERE QuestionnaireId = ? AND UserId = ?",
						new String[] { strQuestionnaireId, Integer.toString(userId) });
				if (cursor.getCount() == 0) {
					database.insert("Panels", null, values);
				}
				cursor.close();
				database.close();
			}
		} else if (upperCommand.indexOf("HIDE") >= 0) {
			if (upperCommand.indexOf("#") > 0) {
				String hideOrder = upperCommand
						.substring(upperCommand.indexOf("#") + 1);
				// "HIDE#5" sets hiddenFlags[4]; a non-numeric or out-of-range order is caught and
				// only logged.
				try {
					hiddenFlags[Integer.parseInt(hideOrder) - 1] = 1;

				} catch (Exception e) {
					Log.v("Exception", e.toString() + e.getMessage());
				}
			}
		} else if (upperCommand.indexOf("SHOW") >= 0) {
			if (upperCommand.indexOf("#") > 0) {
				String showOrder = upperCommand
						.substring(upperCommand.indexOf("#") + 1);
				// "SHOW#5" clears the same flag, so a question hidden earlier is rendered again
				// when its page comes up.
				try {
					hiddenFlags[Integer.parseInt(showOrder) - 1] = 0;

				} catch (Exception e) {
					Log.v("Exception", e.toString() + e.getMessage());
				}
			}
		}
		return result;
	}

	private boolean checkQuota(int order) {
		// Returns true only when the Quota column of this questionnaire has "1" at the 1-based
		// position order; a missing row or a list that is too short also gives false. Example:
		// Quota "0|1|0" gives true for order 2 and false for orders 1, 3 and 4.
		boolean result = true;

		// Starts a quota refresh from the server, when a network is available, before reading the
		// locally stored value.
		fetchQuota();

		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		Cursor cursor = database
				.rawQuery(
						"SELECT Quota FROM Questionnaires WHERE QuestionnaireId = ?",
						new String[] { Integer.toString(questionnaireId) });
		if (cursor.moveToNext()) {
			String quota = cursor.getString(0);

			String[] arrayQuota = quota.split("\\|");
			Log.v("Trace", "Answer CheckQuota quota:" + quota + " arrayQuota.length:" + arrayQuota.length + " order:" + order + " arrayQuota[order - 1]:" + (order >= 1 && order <= arrayQuota.length ? arrayQuota[order - 1] : ""));
			// The length test comes first so that an order beyond the list short-circuits before
			// the array is indexed.
			if (arrayQuota.length < order || !"1".equals(arrayQuota[order - 1])) {

				result = false;
			}
		} else {
			result = false;
		}

		cursor.close();
		database.close();
		return result;
	}

	private int evaluateLogic(String logic) {
		// Runs a script of CRLF-separated lines of the form "{condition}command"; a line without
		// braces always runs. Terminal commands (COMPLETE -1, QUIT -2, QUOTAFULL -3, CHECKQUOTA,
		// LOOPEND -4, HIDEPAGE -99) stop the scan, while JUMPTO only records its target so a later
		// line can overwrite it. Assignments and HIDE or MUTE lines change instance state and
		// leave the result alone.
		int result = 0;

		// Upper-casing the whole script makes keywords case-insensitive, but it also upper-cases
		// variable names and quoted literals, so quoted texts compared in compareLogic are upper
		// case too.
		String upperLogic = logic.toUpperCase();
		// Lines are separated by CRLF only; a bare newline keeps two commands on one line.
		String[] arrayLogic = upperLogic.split("\r\n");
		Log.v("Trace", "Logic arrayLogic.length:" + arrayLogic.length);

		for (int i = 0; i < arrayLogic.length; i++) {
			String command = arrayLogic[i];
			Log.v("Trace", "Logic arrayLogic[" + i + "]:" + arrayLogic[i]);

			if (checkCondition(command)) {
				// Drops the condition so the keyword tests below see only the command text.
				if (command.indexOf("}") >= 0) {
					command = command.substring(command.indexOf("}") + 1);
				}

				if (command.indexOf("COMPLETE") >= 0) {
					result = -1;
					break;
				} else if (command.indexOf("QUIT") >= 0) {
					result = -2;
					break;
				} else if (command.indexOf("QUOTAFULL") >= 0) {
					result = -3;
					break;
				} else if (command.indexOf("CHECKQUOTA") >= 0) {
					// Unlike JUMPTO, CHECKQUOTA ends the scan even when the quota is not full,
					// returning 0 in that case.
					if (command.indexOf("(") > 0 && command.indexOf(")") > 0) {
						String strQuota = command.substring(
								command.indexOf("(") + 1,
								command.indexOf(")"));
						if (checkQuota(Integer.parseInt(strQuota))) {
							result = Integer.parseInt(strQuota) * -100;
						}
					}
					break;
				} else if (command.indexOf("LOOPEND") >= 0) {
					// LOOPEND moves to the next loop entry before returning -4; goNextPage then
					// compares the new index with loopSeries.size() to decide between repeating
					// the loop and leaving it.
					currentLoopIndex++;
					result = -4;
					Log.v("Trace", "ZenviRex AnswerActivity Loop " + "LoopEnd currentLoopIndex:" + currentLoopIndex);
					break;
				} else {
					int intJumpTo = 0;
					try {
						// The number after the last "#" is parsed once for JUMPTO and HIDE#; a
						// missing or non-numeric tail leaves 0 without any message.
						if (command.indexOf("#") > 0) {
							intJumpTo = Integer.parseInt(command.substring(command.lastIndexOf("#") + 1));
						}
					} catch (Exception exception) {
					}

					// There is no break here, so when several JUMPTO lines match, the last target
					// stays.
					if (command.indexOf("JUMPTO") >= 0) {
						result = intJumpTo;
					} else if (command.indexOf("HIDEPAGE") >= 0) {
						result = -99;
						break;
					} else if (command.indexOf("HIDE#") >= 0) {
						// HIDE#n flags question order n, at index n - 1, as hidden for later
						// rendering.
						hiddenFlags[intJumpTo - 1] = 1;
					} else if (command.indexOf("HIDE[") >= 0) {
						// HIDE[v] adds an item value to the current question's exclusion list; for
						// example "HIDE[3]" on a list "1" gives "1|3", and renderPage then omits
						// item 3 of this question.
						String hiddenValue = command.substring(
								command.lastIndexOf("[") + 1,
								command.lastIndexOf("]"));
						// hiddenValues entries start as "" in onCreate, so the first value is
						// stored without a leading pipe.
						if ("".equals(hiddenValues[currentQuestionOrder - 1])) {
							hiddenValues[currentQuestionOrder - 1] = hiddenValue;
						} else {
							hiddenValues[currentQuestionOrder - 1] = hiddenValues[currentQuestionOrder - 1]
									+ "|" + hiddenValue;

						}
					} else if (command.indexOf("HIDE(") >= 0) {
						// HIDE(p) adds a series position in the same way; "HIDE(2)" hides the
						// second series row of the current question.
						String hiddenOrder = command.substring(
								command.lastIndexOf("(") + 1,
								command.lastIndexOf(")"));
						if ("".equals(hiddenOrders[currentQuestionOrder - 1])) {
							hiddenOrders[currentQuestionOrder - 1] = hiddenOrder;
						} else {
							hiddenOrders[currentQuestionOrder - 1] = hiddenOrders[currentQuestionOrder - 1]
									+ "|" + hiddenOrder;
						}
					} else if (command.indexOf("HIDE") >= 0) {
						// A bare HIDE hides the question whose logic is running; renderPage or
						// saveAnswers sets currentQuestionOrder before evaluating.
						hiddenFlags[currentQuestionOrder - 1] = 1;
						Log.v("Trace", "Logic Hide currentQuestionOrder:" + currentQuestionOrder);
					} else if (command.indexOf("MUTE") >= 0) {
						muteFlags[currentQuestionOrder - 1] = 1;
						Log.v("Trace", "Logic Mute currentQuestionOrder:" + currentQuestionOrder);
					} else if (command.indexOf("LOOPBY") >= 0) {
						// A LOOPBY met while a loop is already running is ignored, so re-rendering
						// the loop page does not rebuild the series.
						if (currentLoopIndex == -1) {
							// Takes the number after "#" as the loop-by question order, e.g.
							// "LOOPBY#4" reads results[3].
							String strCommand = command.substring(command.indexOf("LOOPBY") + 1).trim();
							int loopByQuestionOrder = Integer.parseInt(strCommand.substring(strCommand.indexOf("#") + 1).trim());

							// The loop-by question must already be answered, since its stored pipe
							// list of values drives the series.
							String loopByValue = results[loopByQuestionOrder - 1];

							Log.v("Trace", "ZenviRex AnswerActivity Loop "
									+ "loopByValue:" + loopByValue + " loopByQuestionOrder:" + loopByQuestionOrder);

							// Builds one entry per selected value, in answer order. Example:
							// results[3] "2|5" with item lines "1 Apple", "2 Pear", "5 Plum" gives
							// {"2","2","Pear"} then {"3","5","Plum"}; the first field is the
							// item's line position, which saveAnswers later uses as the $-slot
							// index.
							String[] arrayLoopByValue = loopByValue.split("\\|");
							String[] arrayLoopByItem = null;
							DatabaseHelper databaseHelper;
							SQLiteDatabase database;
							Cursor cursor;

							databaseHelper = new DatabaseHelper(this);
							database = databaseHelper.getReadableDatabase();
							cursor = database
									.rawQuery(
											"SELECT Items FROM Questions WHERE QuestionnaireId = ? AND Orders = ? LIMIT 0, 1",
											new String[] {
													Integer.toString(questionnaireId),
													Integer.toString(loopByQuestionOrder) });
							// The loop-by question's item lines give the position and the title
							// for each chosen value.
							if (cursor.getCount() > 0) {
								cursor.moveToNext();
								arrayLoopByItem = cursor.getString(0).split("\r\n");
							}
							cursor.close();
							databaseHelper.close();
							database.close();

							// The capacity only sizes storage; the list starts empty, so the size
							// logged next is 0.
							loopSeries = new ArrayList(arrayLoopByValue.length);

							Log.v("Trace", "ZenviRex AnswerActivity Loop "
									+ "arrayListLoopSeries.size():" + loopSeries.size());
							for (int j = 0; j < arrayLoopByValue.length; j++) {
								for (int k = 0; k < arrayLoopByItem.length; k++) {
									if (!"".equals(arrayLoopByItem[k])) {
										String itemValue;
										String itemTitle;
										if (arrayLoopByItem[k].indexOf(" ") > 0) {
											itemTitle = arrayLoopByItem[k]
													.substring(arrayLoopByItem[k]
															.indexOf(" ") + 1);
											itemValue = arrayLoopByItem[k]
													.substring(
															0,
															arrayLoopByItem[k]
																	.indexOf(" "));
										} else {
											itemValue = arrayLoopByItem[k];
											itemTitle = arrayLoopByItem[k];
										}

										Log.v("Trace", "ZenviRex AnswerActivity Loop "
												+ "arrayLoopByValue[j]:" + arrayLoopByValue[j] + " itemValue:" + itemValue);

										// Matching stops at the first item line with that value,
										// so each chosen value adds at most one entry.
										if (arrayLoopByValue[j]
												.equals(itemValue)) {
											String[] arrayLoopSeries = {
													Integer.toString(k + 1),
													itemValue, itemTitle };

											Log.v("Trace",
													"ZenviRex AnswerActivity Loop "
															+ "arrayListLoopSeries Add arrayLoopSeries:"
															+ Integer.toString(k + 1)
															+ "," + itemValue
															+ "," + itemTitle);

											loopSeries
													.add(arrayLoopSeries);
											break;
										}
									}
								}

							}
							Log.v("Trace", "ZenviRex AnswerActivity Loop "
									+ "arrayListLoopSeries.size():" + loopSeries.size());

							// Starts at the first entry and remembers this page as the start of
							// the loop body for goNextPage.
							currentLoopIndex = 0;
							loopReturnPage = currentPage;
							Log.v("Trace", "ZenviRex AnswerActivity LoopBy "
									+ "currentLoopIndex:" + currentLoopIndex);
						}
					} else if (command.indexOf("=") > 0) {
						String targetValue = command.substring(0,
								command.indexOf("=")).trim();
						String sourceValue = command.substring(
								command.indexOf("=") + 1).trim();
						// LOCATIONINDEX takes the intent's "locationIndex" extra; when that is
						// absent or empty, the literal source text is stored instead.
						if (sourceValue.indexOf("LOCATIONINDEX") >= 0) {
							String strLocationIndex = "";
							if (getIntent().getExtras()
									.getString("locationIndex") != null) {
								strLocationIndex = getIntent().getExtras()
										.getString("locationIndex");
							}

							if ("".equals(strLocationIndex)) {
								strLocationIndex = sourceValue;
							}
							sourceValue = strLocationIndex;
						} else if (sourceValue.indexOf("ITEMTEXT") >= 0) {
							int intQuestionOrder = Integer.parseInt(sourceValue
									.substring(sourceValue.indexOf("#") + 1)
									.trim());
							// The answer of question n is read first; the lookup below only
							// replaces it when an item value equals it exactly.
							sourceValue = results[intQuestionOrder - 1];

							String strItems = null;
							SQLiteDatabase database;
							Cursor cursor;
							DatabaseHelper databaseHelper = new DatabaseHelper(
									AnswerActivity.this);
							database = databaseHelper.getReadableDatabase();
							cursor = database
									.rawQuery(
											"SELECT Items FROM Questions WHERE QuestionnaireId = ? AND Orders = ? LIMIT 0, 1",
											new String[] {
													Integer.toString(questionnaireId),
													Integer.toString(intQuestionOrder) });
							if (cursor.getCount() > 0) {
								cursor.moveToNext();
								strItems = cursor.getString(0);

								String[] arrayItem = strItems.split("\r\n");
								for (int j = 0; j < arrayItem.length; j++) {
									if (!"".equals(arrayItem[j])) {
										String itemTitle;
										String itemValue;
										if (arrayItem[j].indexOf(" ") > 0) {
											itemTitle = arrayItem[j]
													.substring(arrayItem[j]
															.indexOf(" ") + 1);
											itemValue = arrayItem[j].substring(
													0,
													arrayItem[j].indexOf(" "));
										} else {
											itemTitle = arrayItem[j];
											itemValue = arrayItem[j];

										}
										if (sourceValue.equals(itemValue)) {
											sourceValue = itemTitle;
											break;
										}
									}
								}

							}
							cursor.close();
							databaseHelper.close();
							database.close();
						} else if (sourceValue.indexOf("#") >= 0
								|| (sourceValue.indexOf("<%") >= 0 && sourceValue
										.indexOf("%>") >= 0)) {
							// STRINGIN(#n,start,end) cuts the answer of question n from the
							// 1-based start to the inclusive end: with "ABCDEF", STRINGIN(#2,2,4)
							// gives "BCD" through substring(1, 4).
							if (sourceValue.toUpperCase().indexOf("STRINGIN(") >= 0) {
								String stringInSource = sourceValue.substring(
										sourceValue.indexOf("(") + 1,
										sourceValue.indexOf(","));
								String stringInValue = resolveQuestionRef(stringInSource);

								String[] arrayStringLeft = sourceValue
										.substring(sourceValue.indexOf("(") + 1,
												sourceValue.indexOf(")"))
										.split(",");

								sourceValue = stringInValue.substring(
										Integer.parseInt(arrayStringLeft[1].trim()) - 1,
										Integer.parseInt(arrayStringLeft[2].trim()));

							} else {
								// Placeholders are filled first; any arithmetic operator then
								// sends the text to calculate, otherwise a "#n" reference is
								// replaced by that answer.
								String action = replaceVariables(sourceValue);

								if (action.indexOf("+") >= 0
										|| action.indexOf("-") >= 0
										|| action.indexOf("*") >= 0
										|| action.indexOf("/") >= 0) {
									sourceValue = calculate(action);
								} else {
									sourceValue = resolveQuestionRef(action);
								}
							}

						} else if (sourceValue.indexOf("LOOPSERIESTEXT") >= 0) {
							String[] arrayLoopSeries = (String[]) loopSeries
									.get(currentLoopIndex);
							if (arrayLoopSeries != null) {
								sourceValue = arrayLoopSeries[2];
								Log.v("Trace", "ZenviRex AnswerActivity "
										+ "LoopSeriesText currentLoopIndex:" + currentLoopIndex + " sourceValue:" + sourceValue);
							}
						}

						if (targetValue.indexOf("#") >= 0) {
							boolean isAppendItem = false;
							// "[?" in the source marks an append: the value is added to the
							// target's existing pipe list instead of replacing it.
							if (sourceValue.indexOf("[?") >= 0) {
								isAppendItem = true;
							}

							// One pair of square brackets and then one pair of double quotes are
							// stripped, so ["x"] becomes x.
							if ("[".equals(sourceValue.substring(0, 1))) {
								sourceValue = sourceValue.substring(1);
							}
							if ("]".equals(sourceValue.substring(sourceValue
									.length() - 1))) {
								sourceValue = sourceValue.substring(0,
										sourceValue.length() - 1);
							}

							if ("\"".equals(sourceValue.substring(0, 1))) {
								sourceValue = sourceValue.substring(1);
							}
							if ("\"".equals(sourceValue.substring(sourceValue
									.length() - 1))) {
								sourceValue = sourceValue.substring(0,
										sourceValue.length() - 1);
							}

							// The target order is the number after "#", so "#5" writes question 5.
							int intQuestionOrder = Integer.parseInt(targetValue
									.substring(targetValue.indexOf("#") + 1)
									.trim());

							String preValue;
							// A target at or after the running question has not been answered yet,
							// so the value goes to preValues to pre-fill it when rendered; an
							// earlier target is overwritten in results and in the Results table at
							// once.
							if (currentQuestionOrder <= intQuestionOrder) {
								preValue = preValues[intQuestionOrder - 1];
							} else {
								preValue = results[intQuestionOrder - 1];
							}

							// Example: a target holding "1|2" and the source "[?3]" give "1|2|3";
							// "[?2]" leaves "1|2" because "|2|" is already in "|1|2|"; an empty
							// target gives "3" once the leading pipe is dropped.
							if (isAppendItem) {
								String strAppendItem = sourceValue.replace("?", "");
								String compareValue = "|" + preValue + "|";

								if (compareValue.indexOf("|" + strAppendItem
										+ "|") < 0) {
									preValue += "|" + strAppendItem;
								}

								if ("|".equals(preValue.substring(0, 1))) {
									preValue = preValue.substring(1);
								}

								sourceValue = preValue;
							}

							if (currentQuestionOrder <= intQuestionOrder) {
								preValues[intQuestionOrder - 1] = sourceValue;
							} else {
								results[intQuestionOrder - 1] = sourceValue;

								// Update or insert: looks up the question id for the order, then
								// updates the existing Results row for this answer and question,
								// or inserts one; a missing question leaves questionId at 0.
								DatabaseHelper databaseHelper = new DatabaseHelper(
										AnswerActivity.this);
								SQLiteDatabase database = databaseHelper
										.getReadableDatabase();
								Cursor cursor = database
										.rawQuery(
												"SELECT QuestionId FROM Questions WHERE QuestionnaireId = ? AND Orders = ?",
												new String[] {
														Integer.toString(questionnaireId),
														Integer.toString(intQuestionOrder) });
								int questionId = 0;
								if (cursor.getCount() > 0) {
									cursor.moveToNext();
									questionId = cursor.getInt(0);
								}
								cursor.close();

								cursor = database
										.rawQuery(
												"SELECT _id FROM Results WHERE AnswerId = ? AND QuestionId = ?",
												new String[] {
														Integer.toString(answerId),
														Integer.toString(questionId) });
								int resultId = 0;
								if (cursor.getCount() > 0) {
									cursor.moveToNext();
									resultId = cursor.getInt(0);
								}
								cursor.close();

								ContentValues values = new ContentValues();
								values.put("AnswerId",
										Integer.toString(answerId));
								values.put("QuestionId",
										Integer.toString(questionId));
								values.put("Result", sourceValue);
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								values.put("AnswerDate",
										dateFormat.format(new Date()));

								// resultId 0 means there is no row for this answer and question
								// yet.
								if (resultId != 0) {
									database.update("Results", values,
											"_id = ?",
											new String[] { Integer
													.toString(resultId) });
									Log.v("Trace",
											"ZenviRex AnswerActivity Update "
													+ "Results resultId:"
													+ resultId + " result:"
													+ sourceValue);
								} else {
									database.insert("Results", null, values);
									Log.v("Trace",
											"ZenviRex AnswerActivity Insert "
													+ "Results result:"
													+ sourceValue);
								}

								database.close();
							}
						} else if (targetValue.indexOf("<%") >= 0
								&& targetValue.indexOf("%>") > 0) {
							// Variable names are stored trimmed and, because of the earlier
							// upper-casing, in upper case, matching the lookups in
							// replaceVariables and renderPage.
							targetValue = targetValue.replace("<%", "").replace("%>", "");
							targetValue = targetValue.trim();
							variables.put(targetValue, sourceValue);
							Log.v("Trace", "ZenviRex AnswerActivity <%%> " + "targetValue:" + targetValue + " sourceValue:" + sourceValue);
						}
					}
				}
			}
		}
		return result;
	}

	private String replaceVariables(String input) {
		// Replaces every <%name%> whose trimmed, upper-cased name is in variables; unknown
		// placeholders stay as written. Example: variables {AGE=30} turn "<%age%>+1" into "30+1".
		String output = input;
		Pattern pattern = Pattern.compile("<%(.+?)%>");
		Matcher matcher = pattern.matcher(input);
		while (matcher.find()) {
			String variable = matcher.group();
			variable = variable.replace("<%", "").replace("%>", "");
			variable = variable.trim();
			String value = (String) variables.get(variable.toUpperCase());
			// Replacing matcher.group() in output replaces every occurrence of that placeholder,
			// while the matcher keeps walking the original input.
			if (value != null) {
				output = output.replace(matcher.group(), value);
			}
		}
		return output;
	}

	private void fetchQuota() {
		// Runs QuotaUpdateTask only when a network is available; any exception is written to the
		// log file rather than thrown, so callers go on with the stored quota.
		try {
			if (NetworkUtils.isNetworkAvailable(this)) {
				QuotaUpdateTask quotaUpdateTask = new QuotaUpdateTask(this);
				quotaUpdateTask.execute(new Integer[] { Integer.valueOf(300) });

			}
		} catch (Exception e) {
			Log.v("Exception", e.toString());
			FileHelper fileHelper = new FileHelper();
			fileHelper.writeLog("GetQuota: " + e.toString() + " "
					+ e.getMessage());
		}
	}

	final int uploadAnswer() {
		// Registers the answer with the server through the PutAnswer call and returns the first
		// attribute of the reply as the server id. Offline, it returns 0 at once, which callers
		// treat as "no id yet".
		int uploadedAnswerId = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String answerDate = dateFormat.format(new Date());

		if (NetworkUtils.isNetworkAvailable(this)) {
			// The answer is sent as a single <answer> element inside <root>, with a fixed
			// timeLength of 0, a status of 0 and the current time as answerDate.
			String answerXML = "<answer userId='" + Integer.toString(userId)
					+ "' interviewerId='" + Integer.toString(interviewerId)
					+ "' deviceId='" + Integer.toString(deviceId)
					+ "' questionnaireId='" + Integer.toString(questionnaireId)
					+ "' code='" + answerCode + "' answerDate='" + answerDate
					+ "' timeLength='0' status='0'/>";
			String xml = "<root>" + answerXML + "</root>";
			String[] strParamNames = { "userId", "xml" };
			String[] strParamValues = { Integer.toString(userId), xml };
			WebServiceClient client = new WebServiceClient(this);
			soap.model.SoapObject soapObject = client.call("PutAnswer", strParamNames,
					strParamValues);
			// A null reply, or one without attributes, also yields 0.
			if (soapObject != null && soapObject.attributeCount() > 0) {
				uploadedAnswerId = Integer.parseInt(soapObject.valueAt(0).toString());
			}
		}
		return uploadedAnswerId;
	}

	private String resolveQuestionRef(String action) {
		// "#3" becomes results[2]; text without "#" is returned unchanged, so plain numbers pass
		// through. Every "#" is removed before parsing.
		String value = action;
		if (value.indexOf("#") >= 0) {
			value = value.trim().replace("#", "");
			int questionOrder = Integer.parseInt(value);
			value = results[questionOrder - 1];
		}
		return value;
	}

	private String calculate(String action) {
		// Evaluates strictly left to right with no operator precedence: "#1+#2*2" with answers 3
		// and 4 gives (3+4)*2 = 14. Any parse failure returns the string "null".
		String value = "null";
		try {
			// Padding each operator with spaces lets split(" ") separate the tokens; operands must
			// not carry spaces of their own, since a doubled space yields an empty token and
			// breaks the operand-operator alternation.
			action = action.replace("+", " + ").replace("-", " - ")
					.replace("*", " * ").replace("/", " / ");
			String[] arrayCalculate = action.split(" ");
			String firstValue = resolveQuestionRef(arrayCalculate[0]);
			float result = Float.parseFloat(firstValue);
			// Tokens alternate operand, operator, operand, so i steps over the operators at odd
			// positions.
			for (int i = 1; i <= arrayCalculate.length - 2; i = i + 2) {
				String secondValue = resolveQuestionRef(arrayCalculate[i + 1]);
				if (arrayCalculate[i].equals("+")) {
					result += Float.parseFloat(secondValue);
				} else if (arrayCalculate[i].equals("-")) {
					result -= Float.parseFloat(secondValue);
				} else if (arrayCalculate[i].equals("*")) {
					result *= Float.parseFloat(secondValue);
				} else if (arrayCalculate[i].equals("/")) {
					result /= Float.parseFloat(secondValue);
				}
			}

			// Formats with two decimals and then drops a ".00" ending: 14 becomes "14", while 2.5
			// stays "2.50".
			DecimalFormat formatter = new DecimalFormat(".00");
			return formatter.format(result).replace(".00", "");
		} catch (Exception e) {
		}
		return value;
	}

	final void validatePage() {
		// Hides the soft keyboard first so the toast or dialog below is not covered.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// Starts true, so a page whose questions carry no IsRequire, IsLimited or Validator flag
		// always passes.
		boolean isValidate = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(AnswerActivity.this);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();

		Cursor cursor = database
				.rawQuery(
						"SELECT QuestionId, Types, Title, Series, Items, IsOpen, IsRequire, IsLimited, Validator "
								+ "FROM Questions "
								+ "WHERE QuestionnaireId = ? AND Page = ? ORDER BY Orders ASC",
						new String[] { Integer.toString(questionnaireId),
								Integer.toString(currentPage) });
		// Questions are taken in Orders order, which decides which failure is reported when
		// several fail.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int isRequire = cursor.getInt(6);
				int isLimited = cursor.getInt(7);
				int validatorType = cursor.getInt(8);
				Log.v("Trace", "ZenviRex AnswerActivity Validate isRequire:"
						+ isRequire + " isLimited:" + isLimited);
				// Only flagged questions are checked; hidden questions have no views, so notShown
				// stays true and they pass.
				if (isRequire > 0 || isLimited > 0 || validatorType > 0) {
					int questionId = cursor.getInt(0);
					int types = cursor.getInt(1);
					String title = cursor.getString(2);
					int isOpen = cursor.getInt(5);

					boolean notShown = true;
					String strValue = "";
					String message = "";
					// Reset per question; the loop breaks at the first failure, so a false value
					// after the loop always belongs to the question named in the toast.
					isValidate = true;

					// Radio tags end in the display position because renderPage may shuffle items,
					// so for each value every position j is tried.
					if (types == 10
							|| (types == 20 && (currentLoopIndex >= 0))) {
						if (isRequire > 0) {
							String strItems = cursor.getString(4);
							String[] arrayItem = strItems.split("\r\n");

							for (int i = 0; i < arrayItem.length; i++) {
								if (!"".equals(arrayItem[i])) {
									String itemValue = arrayItem[i];
									if (itemValue.indexOf(" ") > 0) {
										itemValue = itemValue.substring(0,
												itemValue.indexOf(" "));
									}
									for (int j = 0; j < arrayItem.length; j++) {
										RadioButton item = ((RadioButton) pageLayout
												.findViewWithTag(Integer
														.toString(questionId)
														+ "_"
														+ itemValue + "_" + j));
										if (item != null) {
											if (item.isChecked()) {
												strValue = itemValue;
												break;
											} else {
												// An unchecked radio proves the question is on
												// screen; only then can an empty selection fail.
												notShown = false;
											}
										}
									}
								}
							}
							if ("".equals(strValue) && notShown == false) {
								isValidate = false;
								message = getResources().getString(
										R.string.require_select)
										+ "：" + title;
							}
						}
					} else if (types == 11 || types == 12) {// 11:单选，12:级联
						// Single selects keep the chosen value in a hidden EditText tagged
						// "Hidden"+id; an empty text or "0" counts as nothing chosen.
						if (isRequire > 0) {
							EditText editText = ((EditText) pageLayout
									.findViewWithTag("Hidden" + questionId));
							if (editText != null) {
								strValue = editText.getText().toString();
								notShown = false;
							}
							if ("".equals(strValue) || "0".equals(strValue)) {
								if (notShown == false) {
									isValidate = false;
									message = getResources().getString(
											R.string.require_select)
											+ "：" + title;
								}
							}
						}
					} else if (types == 20) {
						// Grid of radio rows: each series row, tagged by its 1-based position,
						// must have one checked value, and the first empty row is named in the
						// message.
						if (isRequire > 0) {
							String[] arraySeries = cursor.getString(3).split("\\|");
							String[] arrayItem = cursor.getString(4).split("\r\n");

							for (int i = 0; i < arraySeries.length; i++) {
								boolean noItemShown = true;
								String checkedValue = "";
								for (int j = 0; j < arrayItem.length; j++) {
									if (!"".equals(arrayItem[j])) {
										String itemValue = arrayItem[j];
										if (itemValue.indexOf(" ") > 0) {
											itemValue = itemValue.substring(0,
													itemValue.indexOf(" "));
										}

										RadioButton item = ((RadioButton) pageLayout
												.findViewWithTag(Integer
														.toString(questionId)
														+ "_"
														+ Integer
																.toString(i + 1)
														+ "_" + itemValue));
										if (item != null) {
											if (item.isChecked()) {
												checkedValue = itemValue;
												break;
											} else {
												noItemShown = false;
											}
										}
									}
								}
								if ("".equals(checkedValue) && noItemShown == false) {
									isValidate = false;
									message = getResources().getString(
											R.string.require_select)
											+ "："
											+ title
											+ " - "
											+ arraySeries[i];
									break;
								}
							}

						}
					} else if ((types >= 40 && types < 50)
							|| (types == 50 && currentLoopIndex >= 0)) {
						// Checked values are gathered into a pipe list; an empty list still splits
						// into one element, so zero checks count as one under the count rules, and
						// IsRequire 1 therefore tests the empty string instead.
						String strChecked = "";
						String itemValue;
						boolean noItemShown = true;
						String[] arrayItem = cursor.getString(4).split("\r\n");

						for (int j = 0; j < arrayItem.length; j++) {
							for (int k = 0; k < arrayItem.length; k++) {
								if (!"".equals(arrayItem[j])) {
									itemValue = arrayItem[j];
									if (itemValue.indexOf(" ") > 0) {
										itemValue = itemValue.substring(0,
												itemValue.indexOf(" "));
									}

									CheckBox item = ((CheckBox) pageLayout
											.findViewWithTag(Integer
													.toString(questionId)
													+ "_"
													+ itemValue + "_" + k));
									Log.v("Trace",
											"ZenviRex AnswerActivity CheckBox Tag:"
													+ Integer.toString(questionId)
													+ "_"
													+ itemValue
													+ "_"
													+ k);
									if (item != null) {
										if (item.isChecked()) {
											strChecked += "|" + itemValue;
										}
										Log.v("Trace",
												"ZenviRex AnswerActivity CheckBox Tag:"
														+ Integer.toString(questionId)
														+ "_"
														+ itemValue
														+ "_"
														+ k
														+ " Checked:"
														+ item.isChecked());
										noItemShown = false;
										break;
									}
								}
							}
						}
						if (strChecked.length() > 0) {
							strChecked = strChecked.substring(1);// 去掉分隔符“|”
						}
						String[] arrayValue = strChecked.split("\\|");

						// When IsRequire equals IsLimited and is above 1, the count must be exact:
						// with both at 3, two or four checks fail. Otherwise IsRequire 1 means at
						// least one, a higher IsRequire a minimum, and IsLimited a maximum.
						if (isRequire > 1 && isRequire == isLimited) {
							if (arrayValue.length != isLimited) {
								isValidate = false;
								message = getResources().getString(
										R.string.select_just)
										+ isLimited
										+ getResources().getString(
												R.string.item_count)
										+ "：" + title;
							}
						} else {
							if (isRequire == 1) {
								if ("".equals(strChecked) && noItemShown == false) {
									isValidate = false;
									message = getResources().getString(
											R.string.require_select)
											+ "：" + title;
								}
							} else if (isRequire > 1) {
								if (arrayValue.length < isRequire) {
									isValidate = false;
									message = getResources().getString(
											R.string.select_atleast)
											+ isRequire
											+ getResources().getString(
													R.string.item_count)
											+ "：" + title;
								}
							}
							if (isLimited > 0) {
								if (arrayValue.length > isLimited) {
									isValidate = false;
									message = getResources()
											.getString(
													R.string.select_atmost)
											+ isLimited
											+ getResources().getString(
													R.string.item_count)
											+ "：" + title;
								}
							}
						}
					} else if (types == 50) {
						// Checkbox grid: each series row is counted on its own with the same rules
						// as a single checkbox list, and the message names the failing row.
						String strItems;
						String strSeries;
						String itemValue = "";

						String[] arrayItem;
						String[] arraySeries = cursor.getString(3)
								.split("\\|");
						String strChecked;
						boolean noItemShown;

						for (int i = 0; i < arraySeries.length; i++) {
							strSeries = arraySeries[i];

							strItems = cursor.getString(4);
							strChecked = "";
							arrayItem = strItems.split("\r\n");

							noItemShown = true;
							for (int j = 0; j < arrayItem.length; j++) {
								if (!"".equals(arrayItem[j])) {
									itemValue = arrayItem[j];
									if (itemValue.indexOf(" ") > 0) {
										itemValue = itemValue.substring(0,
												itemValue.indexOf(" "));
									}

									CheckBox item = ((CheckBox) pageLayout
											.findViewWithTag(Integer
													.toString(questionId)
													+ "_"
													+ Integer
															.toString(i + 1)
													+ "_" + itemValue));
									if (item != null) {
										if (item.isChecked()) {
											strChecked += "|" + itemValue;
										}
										noItemShown = false;

									}
								}
							}
							if (strChecked.length() > 0) {
								strChecked = strChecked.substring(1);// 去掉分隔符“|”
							}
							String[] arrayValue = strChecked.split("\\|");

							if (isRequire > 1 && isRequire == isLimited) {
								if (arrayValue.length != isLimited) {
									isValidate = false;
									message = getResources().getString(
											R.string.select_just)
											+ isLimited
											+ getResources().getString(
													R.string.item_count)
											+ "：" + title + " - " + strSeries;
								}
							} else {
								if (isRequire == 1) {
									if ("".equals(strChecked)
											&& noItemShown == false) {
										isValidate = false;
										message = getResources()
												.getString(
														R.string.require_select)
												+ "：" + title + " - " + strSeries;
									}
								} else if (isRequire > 1) {
									if (arrayValue.length < isRequire) {
										isValidate = false;
										message = getResources()
												.getString(
														R.string.select_atleast)
												+ isRequire
												+ getResources().getString(
														R.string.item_count)
												+ "："
												+ title
												+ " - "
												+ strSeries;
									}
								}

								if (isLimited > 0) {
									if (arrayValue.length > isLimited) {
										isValidate = false;
										message = getResources()
												.getString(
														R.string.select_atmost)
												+ isLimited
												+ getResources().getString(
														R.string.item_count)
												+ "："
												+ title
												+ " - "
												+ strSeries;
									}

								}
							}
						}
					} else if ((types >= 70 && types < 80)
							|| (types == 80 && currentLoopIndex >= 0)) {
						// Text questions: IsRequire needs a non-empty, shown field; the else
						// branch clears any earlier verdict, so only the validator below can still
						// fail it.
						EditText editText = ((EditText) pageLayout
								.findViewWithTag(Integer.toString(questionId)));
						if (editText != null) {
							strValue = editText.getText().toString();
							notShown = false;
						}

						if (isRequire > 0 && "".equals(strValue)
								&& notShown == false) {
							isValidate = false;
							message = getResources().getString(
									R.string.require_input)
									+ "：" + title;
						} else {
							isValidate = true;
							message = "";
						}

						// Format checks run only on non-empty text, so an optional field may stay
						// blank whatever its validator.
						if (validatorType > 0 && !"".equals(strValue)) {
							switch (validatorType) {
							case 1:// Number
								if (strValue.matches("^\\d+$") == false) {
									isValidate = false;
									message = getResources().getString(
											R.string.require_number)
											+ "：" + title;
								}

								break;
							case 2:// Alpha
								if (strValue.matches("^[A-Za-z]+$") == false) {
									isValidate = false;
									message = getResources().getString(
											R.string.require_english)
											+ "：" + title;
								}
								break;
							case 3:// Chinese
								if (strValue
										.matches("^([\\u4e00-\\u9fa5]{1,125})$") == false) {
									isValidate = false;
									message = getResources().getString(
											R.string.require_chinese)
											+ "：" + title;
								}
								break;
							case 4:// Email
								if (strValue.matches("^([\\w-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$") == false) {
									isValidate = false;
									message = getResources().getString(
											R.string.require_email)
											+ "：" + title;
								}
								break;
							case 5:// Url
								if (strValue
										.matches("^[a-zA-z]+://[^\\s]*$") == false) {
									isValidate = false;
									message = getResources().getString(
											R.string.require_url)
											+ "：" + title;
								}
								break;
							case 6:// IP
								if (strValue.matches("^\\d+\\.\\d+\\.\\d+\\.\\d+$") == false) {
									isValidate = false;
									message = getResources().getString(
											R.string.require_ip)
											+ "：" + title;
								}
								break;

							case 7:// Mobile
								if (strValue.matches("^(13[0-9]|14[5|7]|15[0-9]|18[0|2|6|7|8|9])\\d{8}$") == false) {
									isValidate = false;
									message = getResources().getString(
											R.string.require_mobile)
											+ "：" + title;
								}
								break;
							default:
								break;
							}

						}
					} else if (types == 80) {
						// This branch does not read IsRequire: any of the three flags makes every
						// shown series field mandatory.
						String strSeries;
						String[] arraySeries = cursor.getString(3)
								.split("\\|");

						for (int i = 0; i < arraySeries.length; i++) {
							strSeries = arraySeries[i];

							EditText editText = ((EditText) pageLayout
									.findViewWithTag(Integer.toString(questionId) + "_"
											+ Integer.toString(i + 1)));
							if (editText != null) {
								strValue = editText.getText().toString();
								notShown = false;
							} else {
								strValue = "";
								notShown = true;
							}

							// The first empty shown row fails and stops the series scan.
							if ("".equals(strValue) && notShown == false) {
								isValidate = false;
								message = getResources().getString(
										R.string.require_select)
										+ "："
										+ title
										+ " - "
										+ strSeries;
								break;// 已经存在一个未填写的Series/Item，无需继续验证
							}
						}
					}

					// For a required question with an open-text choice, a visible open field must
					// be filled.
					if (isRequire > 0) {
						if (isValidate) {
							if (isOpen > 0) {// Open checked
								EditText editText = ((EditText) pageLayout
										.findViewWithTag("Open" + questionId));
								if (editText != null) {
									if (editText.getVisibility() == View.VISIBLE) {
										if ("".equals(editText.getText()
												.toString())) {
											isValidate = false;
											message = getResources().getString(
													R.string.require_input)
													+ "：" + title;
										}
									}
								}
							}
						}
					}

					// Only the first failing question is reported, and the page stays where it is.
					if (isValidate == false) {
						Toast.makeText(AnswerActivity.this, message,
								Toast.LENGTH_LONG).show();
						break;
					}
				}
			}
		}
		cursor.close();
		database.close();

		// With realtime upload on and offline mode off, a server id is fetched once per session;
		// if none comes back, the dialog lets the user retry or answer offline, and the page does
		// not advance.
		if (isValidate) {
			if (realtimePassback && offlineMode == false) {
				if (serverAnswerId == 0) {
					serverAnswerId = uploadAnswer();
				}
				// serverAnswerId is still 0 here only when the upload above returned nothing.
				if (serverAnswerId == 0) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(
							getResources().getString(R.string.hint))
							.setMessage(
									getResources().getString(
											R.string.please_check_network))
							.setPositiveButton(
									getResources().getString(R.string.retry),
									new AnswerRetryUploadListener(this))
							.setNegativeButton(
									getResources().getString(
											R.string.offline_answer),
									new AnswerOfflineAnswerListener(this))
							.create();
					dialog.show();
				} else {
					saveAnswerId();
					goNextPage();
				}
			} else {
				saveAnswerId();
				goNextPage();
			}
		}
	}

	final void saveAnswerId() {
		// Copies serverAnswerId into Answers.AnswerId of the local row; it is called before every
		// page advance, so the row holds 0 until an id is obtained.
		DatabaseHelper databaseHelper = new DatabaseHelper(AnswerActivity.this);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		String sql = "UPDATE Answers SET AnswerId = " + serverAnswerId + " WHERE _id = " + answerId;
		database.execSQL(sql);
		database.close();
		databaseHelper.close();
	}

	private boolean checkCondition(String logic) {
		// Reads the text between the first "{" and "}". No braces, or empty braces, mean true. "
		// AND " is tested before " OR ", so the two cannot be mixed: "A AND B OR C" splits into A
		// and "B OR C", and compareLogic then sees "B OR C" as one comparison.
		boolean isTrue = false;
		String strCondition = "";
		// The closing brace must come after position 0.
		if (logic.indexOf("{") >= 0 && logic.indexOf("}") > 0) {
			strCondition = logic.substring(logic.indexOf("{") + 1,
					logic.indexOf("}"));
			Log.v("Trace", "Logic LogicCondition strCondition:" + strCondition);

			if ("".equals(strCondition)) {
				isTrue = true;
			} else if (strCondition.indexOf(" AND ") > 0) {
				String[] arrayAnd = strCondition.split(" AND ");
				// All parts must hold: the first false stops the loop, and isTrue is set only when
				// the last part is reached and true.
				for (int j = 0; j < arrayAnd.length; j++) {
					if (compareLogic(arrayAnd[j]) == false) {
						break;
					} else if (j == (arrayAnd.length - 1)) {
						isTrue = true;
					}
				}
			} else if (strCondition.indexOf(" OR ") > 0) {
				String[] arrayOr = strCondition.split(" OR ");
				// Any true part is enough.
				for (int j = 0; j < arrayOr.length; j++) {
					if (compareLogic(arrayOr[j])) {
						isTrue = true;
						break;
					}
				}
			} else {
				if (compareLogic(strCondition)) {
					isTrue = true;
				}
			}
			Log.v("Trace", "Logic isTrue:" + isTrue);
		} else {
			isTrue = true;
		}
		return isTrue;
	}

	final void goNextPage() {
		// Saves the current page, turns the returned code into the next page, stores the progress,
		// may start an upload, and then either renders the new page or ends the session with a
		// status and a dialog.
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();

		// Stops attachment playback so it does not continue over the next page.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}

		// Records the page being left so showPreviousPage can jump back across a skip.
		if (testerMode) {
			previousPage = currentPage;
		}

		// saveAnswers runs before the page changes, so it reads the views of the page being left.
		int intJumpTo = saveAnswers();
		Log.v("Trace", "ZenviRex AnswerActivity Next intJumpTo:" + intJumpTo);
		// Positive codes are question orders; the page of that question becomes current, and an
		// unknown order keeps the page unchanged.
		if (intJumpTo > 0) {
			Cursor cursor = database.rawQuery("SELECT Page FROM Questions "
					+ "WHERE QuestionnaireId = ? AND Orders = ?", new String[] {
					Integer.toString(questionnaireId),
					Integer.toString(intJumpTo) });

			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				currentPage = cursor.getInt(0);
			}
			cursor.close();
		} else if (intJumpTo == -1 || intJumpTo == -2 || intJumpTo == -3) {
			currentPage = totalPages + 1;
		} else if (intJumpTo == -4) {
			Log.v("Trace", "ZenviRex AnswerActivity LoopEnd currentLoopIndex:" + currentLoopIndex + " arrayListLoopSeries.size():" + loopSeries.size());
			// After LOOPEND the index has already moved on; with 2 entries, the first LOOPEND
			// gives index 1 and returns to loopReturnPage, the second gives 2, resets the loop and
			// moves to the following page.
			if (currentLoopIndex >= loopSeries.size()) {
				currentLoopIndex = -1;
				loopSeries.clear();
				currentPage++;
			} else {
				currentPage = loopReturnPage;
				
			}
			Log.v("Trace", "ZenviRex AnswerActivity LoopEnd intJumpTo:-4 currentPage:" + currentPage);
		} else {
			// Quota codes are -100 times the quota position; everything else (0, or -99 from
			// HIDEPAGE) just moves to the next page.
			if (intJumpTo <= -100) {// Quota checked
				currentPage = totalPages + 1;
			} else {
				currentPage++;
			}

		}

		// CurrentPage allows resuming. Status is page + 100 while answering, e.g. 103 on page 3;
		// onCreate refuses to reopen an answer whose status lies between 1 and 99.
		database.execSQL("UPDATE Answers SET CurrentPage = "
				+ Integer.toString(currentPage) + ", Status = "
				+ Integer.toString(currentPage + 100) + " WHERE _id = "
				+ Integer.toString(answerId));

		// Realtime upload starts after every page change when online and not in offline mode.
		if (realtimePassback && offlineMode == false && NetworkUtils.isNetworkAvailable(this)) {
			putResultPage = currentPage - 1;
			UploadAnswerTask uploadAnswerTask = new UploadAnswerTask(this);
			uploadAnswerTask.execute(new Integer[] { Integer.valueOf(300) });
			Log.v("Trace", "ZenviRex AnswerActivity PutResults CurrentPage:"
					+ Integer.toString(currentPage) + " putResultPage:"
					+ Integer.toString(putResultPage));
		}

		// The database and helper are closed before rendering because renderPage opens its own.
		if (currentPage <= totalPages) {
			database.close();
			databaseHelper.close();
			renderPage();
		} else if (currentPage >= totalPages + 1) {
			String status;
			// Final status: 2 for quit, 3 for quota full, the negative quota code itself (e.g.
			// -300), and 1 otherwise; only a normal completion keeps the bonus, since a loop
			// ending that reaches the end also zeroes it.
			if (intJumpTo == -2) {
				status = "2";
				bonus = 0;
			} else if (intJumpTo == -3) {
				status = "3";
				bonus = 0;
			} else if (intJumpTo == -4) {
				status = "1";
				bonus = 0;
			} else if (intJumpTo <= -100) {
				status = Integer.toString(intJumpTo);
				bonus = 0;
			} else {
				status = "1";
			}

			String sql = "UPDATE Answers SET Status = " + status + ", Bonus = "
					+ Integer.toString(bonus) + " WHERE _id = "
					+ Integer.toString(answerId);
			database.execSQL(sql);

			SharedPreferences sharedPreference = PreferenceManager
					.getDefaultSharedPreferences(AnswerActivity.this);

			// The earned bonus is added to NonArrivalBonus, a running total kept as a string
			// preference.
			int nonArrivalBonus = Integer.parseInt(sharedPreference
					.getString("NonArrivalBonus", "0"));
			SharedPreferences.Editor editor = sharedPreference.edit();
			editor.putString("NonArrivalBonus",
					Integer.toString(nonArrivalBonus + bonus));
			editor.commit();

			// Counts this questionnaire as answered once more for the current user.
			sql = "UPDATE Questionnaires SET Answers = Answers + 1 WHERE QuestionnaireId = "
					+ Integer.toString(questionnaireId)
					+ " AND UserId = "
					+ Integer.toString(userId);

			database.execSQL(sql);
			database.close();
			databaseHelper.close();

			// Quit and quota full show a no-bonus dialog; tester mode adds a "previous" button.
			if (intJumpTo == -2 || intJumpTo == -3) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getString(R.string.thanks_for_join))
						.setMessage(getString(R.string.not_win_bonus))
						.setPositiveButton(
								getString(R.string.i_see),
								new AnswerJoinsSaveNavListener(this))
						.create();
				// The neutral button is added to the builder after create(); it still appears
				// because the builder's show() builds a new dialog from its current settings.
				if (testerMode) {
					dialog.setNeutralButton(getString(R.string.previous),
							new AnswerDismissResetListener(this));
				}
				dialog.show();

			} else if (intJumpTo <= -100) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getString(R.string.thanks_for_join))
						.setMessage(getString(R.string.not_win_bonus))
						.setPositiveButton(getString(R.string.i_see),
								new AnswerJoinsSaveListener(this)).create();
				if (testerMode) {
					dialog.setNeutralButton(getString(R.string.previous),
							new AnswerDismissRefreshListener(this));
				}
				dialog.show();
			} else {
				// A logged-in user either uploads at once (online with realtime upload) or is
				// offered to upload now or later; a user who is not logged in is asked to log in,
				// while an upload still starts if online with realtime upload.
				if ("1".equals(loginState)) {
					if (NetworkUtils.isNetworkAvailable(this) && realtimePassback) {
						AnswerUploadTask uploadTask = new AnswerUploadTask(this);
						uploadTask
								.execute(new Integer[] { Integer.valueOf(300) });
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(this);
						dialog.setTitle(getString(R.string.thanks_for_join))
								.setMessage(
										getString(R.string.upload_win_bonus)
												+ bonus)
								.setPositiveButton(
										getString(R.string.upload_now),
										new AnswerNetworkCheckListener(this))
								.setNegativeButton(getString(R.string.later),
										new AnswerNavigateListener(this))
								.create();
						if (testerMode) {
							dialog.setNeutralButton(
									getString(R.string.previous),
									new AnswerConfirmListener(this));
						}
						dialog.show();
					}
				} else {
					if (NetworkUtils.isNetworkAvailable(this) && realtimePassback) {
						AnswerUploadTask uploadTask = new AnswerUploadTask(this);
						uploadTask
								.execute(new Integer[] { Integer.valueOf(300) });

					}
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(getString(R.string.thanks_for_join))
							.setMessage(
									getString(R.string.login_win_bonus) + bonus)
							.setPositiveButton(getString(R.string.login),
									new LoginClickListener(this))
							.setNegativeButton(getString(R.string.later),
									new ExitDialogListener(this)).create();
					if (testerMode) {
						dialog.setNeutralButton(getString(R.string.previous),
								new ResumeDialogListener(this));
					}
					dialog.show();
				}
			}
		}
	}

	private boolean compareLogic(String logic) {
		// Evaluates one comparison "left op right". Any exception, such as an unparsable number or
		// a missing answer, gives false.
		boolean result = false;
		String leftValue = "";
		String rightValue = "";

		try {
			Log.v("Trace", "Logic ComapareLogic logic:" + logic);
			// Placeholders are filled before the operator search, so their values take part in the
			// comparison.
			logic = replaceVariables(logic);
			Log.v("Trace", "Logic ComapareLogic ReadVariable logic:" + logic);

			String leftOperand = "";
			// Two-character operators are looked for before "<", ">" and "=", so "#1>=3" is not
			// read as "#1>" against "=3". The index must be above 0, so the left side cannot be
			// empty.
			if (logic.indexOf("<>") > 0) {
				leftOperand = logic.substring(0, logic.indexOf("<>"));
			} else if (logic.indexOf(">=") > 0) {
				leftOperand = logic.substring(0, logic.indexOf(">="));
			} else if (logic.indexOf(">") > 0) {
				leftOperand = logic.substring(0, logic.indexOf(">"));
			} else if (logic.indexOf("<=") > 0) {
				leftOperand = logic.substring(0, logic.indexOf("<="));
			} else if (logic.indexOf("<") > 0) {
				leftOperand = logic.substring(0, logic.indexOf("<"));
			} else if (logic.indexOf("=") > 0) {
				leftOperand = logic.substring(0, logic.indexOf("="));
			}

			String rightOperand = "";
			if (logic.indexOf("<>") > 0) {
				rightOperand = logic.substring(logic.indexOf("<>") + 2);
			} else if (logic.indexOf(">=") > 0) {
				rightOperand = logic.substring(logic.indexOf(">=") + 2);
			} else if (logic.indexOf(">") > 0) {
				rightOperand = logic.substring(logic.indexOf(">") + 1);
			} else if (logic.indexOf("<=") > 0) {
				rightOperand = logic.substring(logic.indexOf("<=") + 2);
			} else if (logic.indexOf("<") > 0) {
				rightOperand = logic.substring(logic.indexOf("<") + 1);
			} else if (logic.indexOf("=") > 0) {
				rightOperand = logic.substring(logic.indexOf("=") + 1);
			}

			// A bracketed right side means a list comparison; the left answer is wrapped in pipes
			// so each value can be matched whole.
			if (rightOperand.indexOf("[") >= 0 && rightOperand.indexOf("]") > 0) {
				// In a list comparison the left side must be a plain "#n" reference.
				leftValue = "|" + results[Integer.parseInt(leftOperand.trim().replace("#", "")) - 1] + "|";
			} else {
				Log.v("Trace", "Logic leftValue result:" + leftOperand);
				// STRINGIN on the left first pulls out its source reference, resolves it below and
				// then cuts characters, as in evaluateLogic.
				if (leftOperand.indexOf("STRINGIN(") >= 0) {
					leftValue = leftOperand.substring(
							leftOperand.indexOf("(") + 1, leftOperand.indexOf(","));
					Log.v("Trace", "Logic STRINGIN result:" + leftValue);
				} else {
					leftValue = leftOperand;
				}
				if (leftValue.indexOf("#") >= 0) {
					String questionOrder = leftValue.trim().replace("#", "");
					Log.v("Trace", "Logic intQuestionOrder result:" + questionOrder);
					leftValue = results[Integer.parseInt(questionOrder) - 1];
					Log.v("Trace", "Logic arrayResult result:" + leftValue);
				}
				if (leftOperand.toUpperCase().indexOf("STRINGIN(") >= 0) {
					String[] arrayStringLeft = leftOperand.substring(
							leftOperand.indexOf("(") + 1, leftOperand.indexOf(")"))
							.split(",");

					leftValue = leftValue.substring(
							Integer.parseInt(arrayStringLeft[1].trim()) - 1,
							Integer.parseInt(arrayStringLeft[2].trim()));

				} else if (leftValue.indexOf("+") >= 0
						|| leftValue.indexOf("-") >= 0
						|| leftValue.indexOf("*") >= 0
						|| leftValue.indexOf("/") >= 0) {
					leftValue = calculate(leftValue);

				}

			}

			// Example: the answer "1|2|3" with "#4=[?2]" looks for "|2|" inside "|1|2|3|" and is
			// true; "#4=[1|2]" needs the whole answer to be exactly "1|2". An answer carrying open
			// text ("|\"") also switches to containment.
			if (rightOperand.indexOf("[") >= 0 && rightOperand.indexOf("]") > 0) {
				rightValue = "|"
						+ rightOperand.substring(rightOperand.indexOf("[") + 1,
								rightOperand.indexOf("]")).replace("^", "") + "|";
				// The "?" test uses index > 0, so it only looks past the leading pipe added above.
				if (rightValue.indexOf("?") > 0) {
					rightValue = rightValue.replace("?", "");
					if (leftValue.indexOf(rightValue) >= 0) {
						result = true;
					} else {
						result = false;
					}
				} else if (leftValue.indexOf("|\"") > 0) {
					if (leftValue.indexOf(rightValue) >= 0) {
						result = true;
					} else {
						result = false;
					}
				} else {
					if (leftValue.equals(rightValue)) {
						result = true;
					} else {
						result = false;
					}
				}
				// "<>" or "^" negates a list comparison
				if (logic.indexOf("<>") > 0 || logic.indexOf("^") > 0) {
					result = !result;
				}
			} else {
				// Quoted right side: plain text equality. The right side is not trimmed, so a
				// space after the operator becomes part of the compared text, and since the script
				// was upper-cased the literal is upper case.
				if (rightOperand.indexOf("\"") >= 0) {
					rightValue = rightOperand.replace("\"", "");
					if (leftValue.equals(rightValue)) {
						result = true;
					} else {
						result = false;
					}
					if (logic.indexOf("<>") > 0) {
						result = !result;
					}
				} else {
					// Numeric comparison. Leading zeros are dropped while more than one character
					// remains: "007" becomes "7", "0" stays "0", and "0.5" becomes ".5", which
					// Float.parseFloat still reads.
					leftValue = leftValue.trim();
					Log.v("Trace", "Logic leftValue:" + leftValue);
					// 去掉逻辑左值前面的“0”
					while (leftValue.length() > 1
							&& "0".equals(leftValue.substring(0, 1))) {
						leftValue = leftValue.substring(1);
						Log.v("Trace", "Logic leftValue:" + leftValue);
					}
					float floatLeftValue = Float.parseFloat(leftValue);

					rightValue = rightOperand.trim();
					Log.v("Trace", "Logic rightValue:" + rightValue);
					while (rightValue.length() > 1
							&& "0".equals(rightValue.substring(0, 1))) {
						rightValue = rightValue.substring(1);
						Log.v("Trace", "Logic rightValue:" + rightValue);
					}
					float floatRightValue = Float.parseFloat(rightValue);
					Log.v("Trace", "Logic floatLeftValue:" + floatLeftValue
							+ " floatRightValue:" + floatRightValue);

					// The operator is chosen again in the same order as above; result starts
					// false, so only a satisfied test sets it.
					if (logic.indexOf("<>") > 0) {
						if (floatLeftValue != floatRightValue) {
							result = true;
						}
					} else if (logic.indexOf(">=") > 0) {
						if (floatLeftValue >= floatRightValue) {
							result = true;
						}
					} else if (logic.indexOf(">") > 0) {
						if (floatLeftValue > floatRightValue) {
							result = true;
						}
					} else if (logic.indexOf("<=") > 0) {
						Log.v("Trace", "Logic logic:" + logic
								+ " indexOf <= ");
						if (floatLeftValue <= floatRightValue) {
							Log.v("Trace", "Logic logic:" + logic
									+ " floatLeftValue <= floatRightValue");
							result = true;
						}
					} else if (logic.indexOf("<") > 0) {
						if (floatLeftValue < floatRightValue) {
							result = true;
						}
					} else if (logic.indexOf("=") > 0) {
						if (floatLeftValue == floatRightValue) {
							result = true;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.v("Exception", "Logic logic:" + logic + " " + e.getMessage());
			return result;
		}

		Log.v("Trace", "Logic logic:" + logic + " leftValue:" + leftValue
				+ " rightValue:" + rightValue + " isTrue:" + result);
		return result;
	}

	final void renderPage() {
		// Builds the current page from scratch; a page hidden by PreLogic, or whose questions are
		// all muted, is skipped by rendering the next page recursively.
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview_answer_page);
		scrollView.scrollTo(0, 0);

		DatabaseHelper databaseHelper = new DatabaseHelper(AnswerActivity.this);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		// This query also filters on UserId, unlike the queries in validatePage and saveAnswers.
		Cursor cursor = database
				.rawQuery(
						"SELECT QuestionId, Types, Title, Series, Items, Attachment, IsSeriesRandom, IsItemRandom, IsExclude, IsOpen, Orders, PreLogic, Validator "
								+ "FROM Questions WHERE UserId = ? AND QuestionnaireId = ? AND Page = ? "
								+ "ORDER BY Orders ASC",
						new String[] {
								Integer.toString(userId),
								Integer.toString(questionnaireId),
								Integer.toString(currentPage) });

		Log.v("Trace",
				"ZenviRex AnswerActivity Question_Bind() currentPage:"
						+ currentPage + "/" + "totalPages:" + totalPages
						+ " Questions:" + cursor.getCount());
		// When the page has no question rows nothing is rebuilt; only the progress bar and the
		// previous button are updated.
		if (cursor.getCount() > 0) {
			pageLayout.removeAllViews();

			// isMute stays true only if every question that reaches the mute test is muted, and
			// hidden questions do not count either way; isReplace notes that a muted question has
			// a preset value to store.
			boolean isMute = true;
			boolean isHiddenPage = false;
			boolean isReplace = false;
			while (cursor.moveToNext()) {
				currentQuestionOrder = cursor.getInt(10);
				Log.v("Trace",
						"ZenviRex AnswerActivity currentQuestionOrder:"
								+ currentQuestionOrder);
				String logic = cursor.getString(11);
				// "#@" stands for the question's own order: for order 7, "{#@>2}HIDE" becomes
				// "{#7>2}HIDE".
				logic = logic.replace("#@", "#"
						+ Integer.toString(currentQuestionOrder));
				// HIDEPAGE ends the scan of the page at once; the page is then skipped below.
				if (evaluateLogic(logic) == -99) {
					isHiddenPage = true;
					break;
				}

				// A hidden question gets no views at all, so validation and saving find nothing
				// for it.
				if (hiddenFlags[currentQuestionOrder - 1] == 1) {
					continue;
				} else if (muteFlags[currentQuestionOrder - 1] == 0) {
					isMute = false;
				} else {
					if (!"".equals(preValues[currentQuestionOrder - 1])) {
						isReplace = true;
					}
				}

				int questionId = cursor.getInt(0);
				int types = cursor.getInt(1);

				// Reset per question so one question's image does not appear under the next.
				attachmentPath = "";

				LinearLayout layout = new LinearLayout(this);
				layout.setTag("layout" + questionId);
				layout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.layerlist_block));
				layout.setPadding(AppUtils.dpToPx(this, 10.0F),
						AppUtils.dpToPx(this, 10.0F), AppUtils.dpToPx(this, 10.0F),
						AppUtils.dpToPx(this, 10.0F));
				layout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = AppUtils.dpToPx(this, 10.0F);
				layout.setLayoutParams(layoutParams);

				// Type 90 shows no title or media, only the hidden field built further down; muted
				// questions also skip their title and media.
				if (types != 90) {
					if (muteFlags[currentQuestionOrder - 1] == 0) {
						String title = cursor.getString(2);
						if (title.indexOf("<%") >= 0
								&& title.indexOf("%>") >= 0) {
							Pattern pattern = Pattern.compile("<%(.+?)%>");
							Matcher matcher = pattern.matcher(title);
							while (matcher.find()) {
								String variable = matcher.group();
								variable = variable.replace("<%", "").replace(
										"%>", "");
								variable = variable.trim();
								String value = (String) variables.get(variable.toUpperCase());
								if (value != null) {
									// A variable whose value holds an [IMG] marker is shown as an
									// image instead of text: the first five and the last six
									// characters are dropped, the rest is taken as a file name
									// under the questionnaire's Download folder, and the
									// placeholder is removed from the title.
									if(value.toUpperCase().indexOf("[IMG]") >= 0){
										attachmentPath = value.substring(5);
										attachmentPath = attachmentPath.substring(0, attachmentPath.length() - 6);
										attachmentPath = "ZenviRex/Download/" + questionnaireId + "/" + attachmentPath;
										title = title.replace(matcher.group(), "");
										Log.v("Trace", "ZenviRex AnswerActivity AttachmentUrl:" + attachmentPath);
									}else{
										title = title.replace(matcher.group(), value);
									}
									
								}
							}
						}
						
						TextView textView = new TextView(this);
						textView.setText(title);
						textView.setTextSize(18.0F);

						layout.addView(textView);

						// A non-blank Attachment column takes precedence over an image taken from
						// a variable.
						String attachment = cursor.getString(5);
						if(!"".equals(attachment.trim())){
							attachmentPath = attachment;
						}
						if (!"".equals(attachmentPath)) {
							// The extension picks the view: .mp4 and .3gp get a video surface,
							// .gif a WebView, and anything else an ImageView.
							String extension = attachmentPath.substring(attachmentPath.lastIndexOf("."));
							extension = extension.toLowerCase();

							if (".mp4".equals(extension)
									|| ".3gp".equals(extension)) {
								videoView = new SurfaceView(this);

								LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								videoLayoutParams.gravity = Gravity.CENTER;
								videoView.setLayoutParams(videoLayoutParams);
								videoView.setOnClickListener(new PlayVideoClickListener(this));
								layout.addView(videoView);
								try {
									SurfaceHolder holder = videoView.getHolder();
									// A fixed 320x240 buffer with push buffers; playback is wired
									// through VideoSurfaceCallback and a click on the surface.
									holder.setFixedSize(320, 240);
									holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
									holder.addCallback(new VideoSurfaceCallback(this));
									
								} catch (Exception exception) {
									exception.printStackTrace();
								}
							} else if (".gif".equals(extension)) {
								WebView webView = new WebView(this);
								webView.loadUrl("file:///"
										+ Environment
												.getExternalStorageDirectory()
										+ "/" + attachmentPath);
								layout.addView(webView);
							} else {
								ImageView imageView = new ImageView(this);
								imageView.setImageURI(Uri.parse(Environment
										.getExternalStorageDirectory()
										+ "/"
										+ attachmentPath));
								layout.addView(imageView);
								
							}
						}
					}
				}
				Log.v("Trace", "ZenviRex AnswerActivity IsSeriesRandom:"
						+ cursor.getInt(6) + " IsItemRandom:" + cursor.getInt(7));

				int isOpen = cursor.getInt(9);

				ListItem[] items = {};
				// Items exist for codes 10-29 and 40-59. Each line is "value title", split at the
				// first space: "3 Not sure" gives value "3" and title "Not sure"; a line without a
				// space uses itself for both.
				if ((types >= 10 && types < 30) || (types >= 40 && types < 60)) {
					int isItemRandom = cursor.getInt(7);
					String strItems = cursor.getString(4);
					String[] itemValues = strItems.split("\r\n");
					List<ListItem> listItems = new ArrayList<ListItem>();
					Random random = new Random();
					int orders;
					for (int i = 0; i < itemValues.length; i++) {
						if ("".equals(itemValues[i])) {
							continue;
						}
						String strItemTitle = "";
						String strItemValue = "";
						if (itemValues[i].indexOf(" ") > 0) {
							strItemTitle = itemValues[i].substring(itemValues[i].indexOf(" ") + 1);
							strItemValue = itemValues[i].substring(0,itemValues[i].indexOf(" "));
						} else {
							strItemTitle = itemValues[i];
							strItemValue = itemValues[i];
						}

						// With shuffling on, each item gets a random sort key in [0, line count),
						// and sorting by key mixes them. The keys count + 2, count + 1 and count
						// lie above that range, so the pinned items sort last in their original
						// order.
						if (isItemRandom > 0) {
							// the last one to three items keep their place at the end
							if (isItemRandom >= 2
									&& i == (itemValues.length - 1)) {
								orders = itemValues.length + 2;
							} else if (isItemRandom >= 3
									&& i == (itemValues.length - 2)) {
								orders = itemValues.length + 1;
							} else if (isItemRandom >= 4
									&& i == (itemValues.length - 3)) {
								orders = itemValues.length;
							} else {
								orders = random.nextInt(itemValues.length);
							}
						} else {
							orders = i;
						}

						// In single and cascade selects the item with value "0" gets key 0, so
						// after a shuffle it sorts among the first.
						if (types == 11 || types == 12) {
							if ("0".equals(strItemValue)) {
								orders = 0;
							}
						}

						// IsOpen marks the item at line position count - IsOpen as carrying open
						// text, e.g. IsOpen 1 with 5 lines marks the last one; 255 marks every
						// item.
						String strIsOpen = "";
						if (isOpen > 0) {
							if ((i == (itemValues.length - isOpen))
									|| isOpen == 255) {
								strIsOpen = "Open";
							}
						}

						// Values listed by HIDE[...] for this question are dropped; wrapping both
						// sides in pipes keeps "1" from matching "12".
						if (("|" + hiddenValues[currentQuestionOrder - 1] + "|").indexOf("|"
								+ strItemValue + "|") < 0) {
							listItems.add(new ListItem(strItemTitle,
									strItemValue, strIsOpen, orders));
						}
					}
					items = listItems
							.toArray(new ListItem[listItems.size()]);
					// Sorting uses ListItem's natural order and happens only when shuffling, so
					// unshuffled items keep their line order.
					if (cursor.getInt(7) > 0) {
						Arrays.sort(items);
					}
				}

				ListItem[] series = {};
				// Series exist for codes 20-29, 50-59 and 80-89. Each keeps its 1-based position
				// as subtitle; tags and saved $-slots use that position, not the display order.
				if ((types >= 20 && types < 30) || (types >= 50 && types < 60)
						|| (types >= 80 && types < 90)) {
					String strSeries = cursor.getString(3);
					String[] arraySeries = strSeries.split("\\|");
					List<ListItem> listSeries = new ArrayList<ListItem>();
					Random random = new Random();
					int orders;
					for (int i = 0; i < arraySeries.length; i++) {
						if ("".equals(arraySeries[i])) {
							continue;
						}

						if (cursor.getInt(6) > 0) {
							orders = random.nextInt(arraySeries.length);
						} else {
							orders = i;
						}

						// Positions listed by HIDE(...) are dropped, matched whole with pipes.
						if (("|" + hiddenOrders[currentQuestionOrder - 1] + "|").indexOf("|"
								+ Integer.toString(i + 1) + "|") < 0) {
							listSeries.add(new ListItem(arraySeries[i],
									Integer.toString(i + 1), "", orders));
						}
					}

					series = listSeries
							.toArray(new ListItem[listSeries.size()]);
					if (cursor.getInt(6) > 0) {
						Arrays.sort(series);
					}
				}

				// A preset is applied only when it is not empty; every input type below reads this
				// local copy.
				String preValue = "";
				if (!"".equals(preValues[currentQuestionOrder - 1])) {
					preValue = preValues[currentQuestionOrder - 1];
					Log.v("Track",
							"arrayPreValue["
									+ Integer.toString(currentQuestionOrder
											- 1) + "]:"
									+ preValues[currentQuestionOrder - 1]);
				}

				// Single list: tags are id_value_displayIndex. A preset "v" checks item v; "^-v"
				// checks it and, because any "^-" preset disables every button, locks the whole
				// list.
				if (types == 10
						|| (types == 20 && (currentLoopIndex >= 0))) {
					RadioGroup radioGroup = new RadioGroup(AnswerActivity.this);

					for (int i = 0; i < items.length; i++) {
						RadioButton item = new RadioButton(AnswerActivity.this);
						item.setWidth(screenWidth - AppUtils.dpToPx(this, 10.0F)
								* 2);
						item.setText(items[i].getTitle());
						item.setTag(Integer.toString(questionId) + "_"
								+ items[i].getSubtitle() + "_" + i);

						if (preValue.indexOf("^-") >= 0) {
							item.setEnabled(false);
						}
						if (!"".equals(preValue)
								&& (items[i].getSubtitle().equals(preValue) || ("^-" + items[i]
										.getSubtitle()).equals(preValue))) {
							item.setChecked(true);
						}

						// RadioCheckedListener receives the open setting and the items so it can
						// react when an item is chosen.
						if (isOpen > 0) {
							item.setOnCheckedChangeListener(new RadioCheckedListener(this, isOpen, items));
						}

						radioGroup.addView(item);
					}
					// Muted questions keep their buttons, only hidden, so presets still count in
					// validation and saving.
					if (muteFlags[currentQuestionOrder - 1] == 1) {
						radioGroup.setVisibility(View.GONE);
					}
					layout.addView(radioGroup);
					// The open-text field starts hidden; validatePage insists on it only when it
					// is visible.
					if (isOpen > 0) {
						EditText editText = new EditText(AnswerActivity.this);
						editText.setTag("Open" + questionId);
						editText.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						editText.setVisibility(View.GONE);
						layout.addView(editText);
					}
				} else if (types == 11) {
					// validatePage and saveAnswers read the answer from this hidden field tagged
					// "Hidden"+id, not from the spinner.
					EditText hiddenText = new EditText(AnswerActivity.this);
					hiddenText.setTag("Hidden" + questionId);
					hiddenText.setVisibility(View.GONE);
					layout.addView(hiddenText);

					Spinner spinner = new Spinner(AnswerActivity.this);
					spinner.setTag(Integer.toString(questionId));

					String[] arrayItemValue;
					ArrayAdapter<String> adapter;
					arrayItemValue = new String[items.length];
					adapter = new ArrayAdapter<String>(AnswerActivity.this,
							android.R.layout.simple_spinner_item);
					for (int i = 0; i < items.length; i++) {
						adapter.add(items[i].getTitle());
						arrayItemValue[i] = items[i].getSubtitle();
					}
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(adapter);

					// Preselects the spinner row whose value equals the preset; with duplicate
					// values the last match wins.
					if (!"".equals(preValue)) {
						for (int i = 0; i < items.length; i++) {
							if (items[i].getSubtitle().equals(preValue)) {
								spinner.setSelection(i);
							}
						}
					}
					spinner.setOnItemSelectedListener(new SpinnerSelectedListener(this, arrayItemValue, isOpen, questionId));

					if (muteFlags[currentQuestionOrder - 1] == 1) {
						spinner.setVisibility(View.GONE);
					}
					layout.addView(spinner);
					if (isOpen > 0) {
						EditText editText = new EditText(AnswerActivity.this);
						editText.setTag("Open" + questionId);
						editText.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						editText.setVisibility(View.GONE);
						layout.addView(editText);
					}
				} else if (types == 12) {// 级联型
					// Cascade select: one spinner per level, all read back through the hidden
					// field, as with type 11.
					EditText hiddenText = new EditText(AnswerActivity.this);
					hiddenText.setTag("Hidden" + questionId);
					hiddenText.setVisibility(View.GONE);
					layout.addView(hiddenText);
					final String questionIdText = Integer.toString(questionId);
					int cascade;
					if (items.length > 0) {
						// The level count comes from the last item's value: each level after the
						// first adds two digits, so "10203" (5 characters) gives (5 - 1) / 2 + 1 =
						// 3 levels.
						cascade = (items[items.length - 1].getSubtitle()
								.length() - 1) / 2 + 1;
						Log.v("Trace", "ZenviRex AnswerActivity value:"
								+ items[items.length - 1].getSubtitle() + "  cascade:" + cascade);
					} else {
						cascade = 0;
					}
					// Replaced for each cascade question, so only the last one on a page stays in
					// the field.
					cascadeValues = new ArrayList(cascade);

					String strParentValue = "";
					// Each level lists the items that match the first entry of the level above and
					// have only zeros after their own segment. Example with 3 levels and values
					// 10000, 10200, 10203: level 1 shows 10000, level 2 (children of 10000) shows
					// 10200, and level 3 shows 10203.
					for (int i = 1; i <= cascade; i++) {
						Log.v("Trace",
								"ZenviRex AnswerActivity Spinner parentValue:"
										+ strParentValue);
						Spinner spinner = new Spinner(AnswerActivity.this);
						spinner.setTag(Integer.toString(questionId) + "-" + i);
						String itemValue;

						String[] arrayItemValue;
						ArrayAdapter<String> adapter;
						arrayItemValue = new String[items.length];
						adapter = new ArrayAdapter<String>(AnswerActivity.this,
								android.R.layout.simple_spinner_item);
						int index = 0;
						// When the level above offered nothing, this level gets a single "--"
						// entry with value "0".
						if (!"0".equals(strParentValue)) {
							for (int j = 0; j < items.length; j++) {
								itemValue = items[j].getSubtitle();
								String strItemValue = "";
								if (i > 1) {
									strItemValue = itemValue.substring(0, itemValue.length()
											- ((cascade - i + 1) * 2));
									strParentValue = strParentValue.substring(0, itemValue
											.length() - ((cascade - i + 1) * 2));
								}

								if (strItemValue.equals(strParentValue)) {
									if (i == 1) {// 第一级显示一致部分数字
										if (!"0".equals(itemValue)) {
											strItemValue = itemValue.substring(0, itemValue.length()
													- ((cascade - 1) * 2));
										}
									} else {// 后续级别显示相应截取的一段数字
										strItemValue = itemValue
												.substring(itemValue.length()
														- ((cascade - i + 1) * 2),
														itemValue.length()
																- ((cascade - i) * 2));
									}

									if (!"".equals(strItemValue.replace("0", ""))) {
										if ("".equals(itemValue.substring(
												itemValue.length()
														- ((cascade - i) * 2))
												.replace("0", ""))) {
											adapter.add(items[j].getTitle());
											arrayItemValue[index] = itemValue;
											Log.v("Trace","ZenviRex AnswerActivity Spinner level:"
																	+ i
																	+ " index:"
																	+ index
																	+ " arrayItemValue[index]:"
																	+ arrayItemValue[index]);
											index++;
										}
									} else {
										if ("0".equals(itemValue)) {
											adapter.add(items[j].getTitle());
											arrayItemValue[index] = itemValue;
											index++;
										}

									}
								}
							}
						} else {
							adapter.add("--");
							arrayItemValue[0] = "0";
						}

						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(adapter);
						// a level without entries leaves the deeper levels at "--"
						strParentValue = index > 0 ? arrayItemValue[0] : "0";
						// Stored per level in spinner order; positions past the offered entries
						// stay null.
						cascadeValues.add(arrayItemValue);// 存储每一级显示的值

						layout.addView(spinner);

						if (muteFlags[currentQuestionOrder - 1] == 1) {
							spinner.setVisibility(View.GONE);
						}
					}

					// Listeners are attached in a second pass, after every level's spinner has
					// been added, each one knowing its level and the level count.
					for (int i = 1; i <= cascade; i++) {
						currentQuestionId = questionId;
						Spinner spinner = (Spinner) layout
								.findViewWithTag(Integer.toString(questionId) + "-" + i);
						spinner.setOnItemSelectedListener(new CascadeSpinnerListener(this, i, cascade, questionIdText, items));
					}

				} else if (types == 20) {// Single Select Box
					// Grid of radio rows: a header of item titles indented 100dp past the series
					// label column, then one row per series with a horizontal group; tags are
					// id_seriesPosition_value.
					LinearLayout itemsLayout = new LinearLayout(
							AnswerActivity.this);
					itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams itemsParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					itemsLayout.setLayoutParams(itemsParams);
					itemsLayout.setPadding(AppUtils.dpToPx(this, 100.0F), 0, 0, 0);

					for (int i = 0; i < items.length; i++) {
						TextView item = new TextView(AnswerActivity.this);
						item.setText(items[i].getTitle());
						item.setWidth(AppUtils.dpToPx(AnswerActivity.this, 50.0F));
						item.setHeight(AppUtils.dpToPx(AnswerActivity.this, 90.0F));
						item.setGravity(Gravity.CENTER);

						itemsLayout.addView(item);
					}
					layout.addView(itemsLayout);

					for (int i = 0; i < series.length; i++) {
						LinearLayout seriesLayout = new LinearLayout(
								AnswerActivity.this);
						seriesLayout.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams seriesParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						seriesLayout.setLayoutParams(seriesParams);

						TextView item = new TextView(AnswerActivity.this);
						item.setText(series[i].getTitle());
						item.setWidth(AppUtils.dpToPx(this, 100.0F));
						item.setHeight(AppUtils.dpToPx(this, 80.0F));
						item.setGravity(Gravity.CENTER_VERTICAL);// 垂直居中
						seriesLayout.addView(item);

						RadioGroup radioGroup = new RadioGroup(AnswerActivity.this);

						for (int j = 0; j < items.length; j++) {
							RadioButton radioButton = new RadioButton(AnswerActivity.this);
							radioButton.setTag(Integer.toString(questionId)
									+ "_" + series[i].getSubtitle() + "_"
									+ items[j].getSubtitle());
							radioButton.setWidth(AppUtils.dpToPx(this, 50.0F));
							radioButton.setHeight(AppUtils.dpToPx(this, 80.0F));
							radioButton.setGravity(Gravity.CENTER);// 居中
							radioButton.setPadding(AppUtils.dpToPx(this, 25.0F), 0, 0, 0);

							radioGroup.addView(radioButton);
						}
						radioGroup.setOrientation(RadioGroup.HORIZONTAL);

						if (muteFlags[currentQuestionOrder - 1] == 1) {
							radioGroup.setVisibility(View.GONE);
						}
						seriesLayout.addView(radioGroup);
						layout.addView(seriesLayout);
					}
				} else if ((types >= 40 && types < 50)
						|| (types == 50 && currentLoopIndex >= 0)) {
					// Wrapping the preset in pipes lets each item be matched whole: "|v|" checks,
					// "|^-v|" checks and locks, and "|^+v|" unchecks and locks.
					if (!"".equals(preValue)) {
						preValue = "|" + preValue + "|";
					}
					int isExclude = cursor.getInt(8);
					for (int i = 0; i < items.length; i++) {
						CheckBox item = new CheckBox(AnswerActivity.this);
						item.setText(items[i].getTitle());

						item.setTag(Integer.toString(questionId) + "_"
								+ items[i].getSubtitle() + "_" + i);

						if (preValue.indexOf("|" + items[i].getSubtitle() + "|") >= 0) {
							item.setChecked(true);
						} else if (preValue.indexOf("|^-" + items[i].getSubtitle() + "|") >= 0) {
							item.setChecked(true);
							item.setEnabled(false);
						} else if (preValue.indexOf("|^+" + items[i].getSubtitle() + "|") >= 0) {
							item.setChecked(false);
							item.setEnabled(false);
						}

						if (muteFlags[currentQuestionOrder - 1] == 1) {
							item.setVisibility(View.GONE);
						}
						// The shared listener is attached only when the exclusive or open column
						// asks for it.
						if (isExclude > 0 || isOpen > 0) {
							item.setOnCheckedChangeListener(new CheckboxCheckedListener(this, isExclude, items, isOpen));
						}

						layout.addView(item);
					}
					if (isOpen > 0) {
						EditText editText = new EditText(AnswerActivity.this);
						editText.setTag("Open" + questionId);
						editText.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						editText.setVisibility(View.GONE);
						layout.addView(editText);
					}
				} else if (types == 50) {// Multiple Select Box
					// Checkbox grid laid out like the radio grid, with tags
					// id_seriesPosition_value; presets are not applied here.
					LinearLayout itemsLayout = new LinearLayout(
							AnswerActivity.this);
					itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams itemsParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					itemsLayout.setLayoutParams(itemsParams);
					itemsLayout
							.setPadding(AppUtils.dpToPx(AnswerActivity.this, 100.0F), 0, 0, 0);

					for (int i = 0; i < items.length; i++) {
						TextView item = new TextView(AnswerActivity.this);
						item.setText(items[i].getTitle());
						item.setWidth(AppUtils.dpToPx(AnswerActivity.this, 50.0F));
						item.setHeight(AppUtils.dpToPx(AnswerActivity.this, 90.0F));
						item.setGravity(Gravity.CENTER);

						itemsLayout.addView(item);
					}
					layout.addView(itemsLayout);

					for (int i = 0; i < series.length; i++) {
						LinearLayout seriesLayout = new LinearLayout(
								AnswerActivity.this);
						seriesLayout.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams seriesParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						seriesLayout.setLayoutParams(seriesParams);

						TextView item = new TextView(AnswerActivity.this);
						item.setText(series[i].getTitle());
						item.setWidth(AppUtils.dpToPx(this, 100.0F));
						item.setHeight(AppUtils.dpToPx(this, 80.0F));
						item.setGravity(Gravity.CENTER_VERTICAL);
						seriesLayout.addView(item);

						for (int j = 0; j < items.length; j++) {
							CheckBox checkBox = new CheckBox(AnswerActivity.this);
							checkBox.setTag(Integer.toString(questionId)
									+ "_" + series[i].getSubtitle() + "_"
									+ items[j].getSubtitle());
							Log.v("Trace", "ZenviRex AnswerActivity "
									+ "CheckBox:" + Integer.toString(questionId)
									+ "_" + series[i].getSubtitle() + "_"
									+ items[j].getSubtitle());
							checkBox.setWidth(AppUtils.dpToPx(this, 50.0F));
							checkBox.setHeight(AppUtils.dpToPx(this, 80.0F));
							checkBox.setGravity(Gravity.CENTER_HORIZONTAL);
							checkBox.setPadding(AppUtils.dpToPx(this, 15.0F), 0, 0, 0);
							seriesLayout.addView(checkBox);
						}

						layout.addView(seriesLayout);
					}
				} else if ((types >= 70 && types < 80)
						|| (types == 80 && currentLoopIndex >= 0)) {// 70:普通开放题；80：循环开放题
					// Types 70-79, and 80 inside a loop, use one field tagged with the id; the
					// control added below sits next to it for 71-74.
					EditText editText = new EditText(AnswerActivity.this);
					editText.setTag(Integer.toString(questionId));
					editText.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

					// Only 70 and 80 can be visible; 71-74 keep the text field hidden whatever the
					// mute flag, and for 71 and 72 onActivityResult writes the answer into it.
					if (types == 70 || types == 80) {
						if (muteFlags[currentQuestionOrder - 1] == 1) {
							editText.setVisibility(View.GONE);
						}
					} else {
						editText.setVisibility(View.GONE);
					}
					if (!"".equals(preValue)) {
						editText.setText(preValue);
					}
					layout.addView(editText);

					// Set for every such question, so with several on one page onActivityResult
					// writes into the last one built.
					currentQuestionId = questionId;
					// A camera icon tagged "TakePhoto"+id; onActivityResult replaces its image
					// with the photo taken.
					if (types == 71) {
						currentValidator = cursor.getInt(12);
						Log.v("Trace", "ZenviRex Answer Question:" + questionId + " currentValidator:" + currentValidator);
						
						ImageView view = new ImageView(this);
						view.setImageResource(R.drawable.pic_take_photo);
						view.setTag("TakePhoto" + questionId);
						
						LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						photoParams.gravity = Gravity.CENTER;
						view.setLayoutParams(photoParams);
						view.setOnClickListener(new TakePhotoClickListener(this));
						layout.addView(view);
					} else if (types == 72) {
						TextView hintTextView = new TextView(this);
						hintTextView.setTag("Hint" + questionId);
						hintTextView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						layout.addView(hintTextView);

						Button button = new Button(this);
						button.setText(getResources().getString(
								R.string.record_video));
						button.setTag("RecordVideo" + questionId);

						LinearLayout.LayoutParams recordParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						recordParams.gravity = Gravity.CENTER;
						button.setLayoutParams(recordParams);
						button.setOnClickListener(new RecordVideoClickListener(this));
						layout.addView(button);
					} else if (types == 73) {
						TextView hintTextView = new TextView(this);
						hintTextView.setTag("Hint" + questionId);
						hintTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						layout.addView(hintTextView);

						Button button = new Button(this);
						button.setText(getResources().getString(R.string.start_record));
						button.setTag("Record" + questionId);

						LinearLayout.LayoutParams recordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						recordParams.gravity = Gravity.CENTER;
						button.setLayoutParams(recordParams);
						button.setOnClickListener(new StartRecordClickListener(this));
						layout.addView(button);
					} else if (types == 74) {
						TextView gpsTextView = new TextView(this);
						gpsTextView.setTag("Hint" + questionId);
						gpsTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						layout.addView(gpsTextView);

						Button button = new Button(this);
						button.setText(getResources().getString(R.string.get_gps));
						button.setTag("Gps" + questionId);

						LinearLayout.LayoutParams gpsParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						gpsParams.gravity = Gravity.CENTER;
						button.setLayoutParams(gpsParams);
						button.setOnClickListener(new GpsClickListener(this));
						layout.addView(button);
					}
				} else if (types == 80) {
					// Type 80 outside a loop: one field per series, tagged id_seriesPosition.
					for (int i = 0; i < series.length; i++) {
						LinearLayout seriesLayout = new LinearLayout(this);
						seriesLayout.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams seriesParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						seriesLayout.setLayoutParams(seriesParams);

						TextView item = new TextView(this);
						item.setText(series[i].getTitle());
						item.setWidth(AppUtils.dpToPx(this, 100.0F));
						item.setHeight(AppUtils.dpToPx(this, 80.0F));
						item.setGravity(Gravity.CENTER_VERTICAL);
						seriesLayout.addView(item);

						EditText editText = new EditText(this);
						editText.setTag(Integer.toString(questionId) + "_"
								+ series[i].getSubtitle());
						editText.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						seriesLayout.addView(editText);
						layout.addView(seriesLayout);
					}
				} else if (types == 90) {
					// Type 90 is invisible and carries only its preset value, which saveAnswers
					// stores like any text answer.
					EditText editText = new EditText(AnswerActivity.this);
					editText.setTag(Integer.toString(questionId));
					editText.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					editText.setVisibility(View.GONE);
					if (!"".equals(preValue)) {
						editText.setText(preValue);
					}
					layout.addView(editText);
				}
				pageLayout.addView(layout);
			}
			// A hidden or fully muted page is skipped. When muted questions hold presets
			// (isReplace), the preValues of every question on this page are first written to
			// Results, since saveAnswers never runs for a page skipped here.
			if (isHiddenPage || isMute) {
				cursor.close();

				if (isReplace) {
					cursor = database
							.rawQuery(
									"SELECT QuestionId, Orders FROM Questions "
											+ "WHERE QuestionnaireId = ? AND Page = ? ORDER BY Orders ASC",
									new String[] {
											Integer.toString(questionnaireId),
											Integer.toString(currentPage) });
					if (cursor.getCount() > 0) {
						ContentValues values;
						SQLiteDatabase readableDatabase;
						Cursor resultCursor;
						SimpleDateFormat dateFormat;
						while (cursor.moveToNext()) {
							int questionId = cursor.getInt(0);
							currentQuestionOrder = cursor.getInt(1);
							// Questions without a preset get an empty result written.
							String result = preValues[currentQuestionOrder - 1];

							values = new ContentValues();
							values.put("AnswerId", Integer.toString(answerId));
							values.put("QuestionId", Integer.toString(questionId));
							values.put("Result", result);
							dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							values.put("AnswerDate", dateFormat.format(new Date()));
							readableDatabase = databaseHelper.getReadableDatabase();

							resultCursor = readableDatabase
									.rawQuery(
											"SELECT _id FROM Results WHERE AnswerId = ? AND QuestionId = ?",
											new String[] {
													Integer.toString(answerId),
													Integer.toString(questionId) });
							int resultId = 0;
							if (resultCursor.getCount() > 0) {
								resultCursor.moveToNext();
								resultId = resultCursor.getInt(0);
							}
							resultCursor.close();

							if (resultId != 0) {
								readableDatabase.update("Results", values, "_id = ?",
										new String[] { Integer.toString(resultId) });
								Log.v("Trace",
										"ZenviRex AnswerActivity Update Results resultId:" + resultId + " result:" + result);
							} else {
								readableDatabase.insert("Results", null, values);
								Log.v("Trace",
										"ZenviRex AnswerActivity Insert Results result:" + result);
							}
							readableDatabase.close();
						}
					}
					cursor.close();
				}
				database.close();
				currentPage++;
				renderPage();
			}
		}

		ImageView progressImageView = (ImageView) findViewById(R.id.imageview_progress_middle);
		ViewGroup.LayoutParams progressParams = progressImageView
				.getLayoutParams();
		// Progress bar: 290dp times page over total, multiplied before the integer division; at 2x
		// density, page 2 of 5 gives 580 * 2 / 5 = 232 pixels.
		progressParams.width = AppUtils.dpToPx(this, 290.0F) * currentPage / totalPages;
		progressImageView.setLayoutParams(progressParams);
		if (currentPage == totalPages) {
			ImageView rightIcon = (ImageView) findViewById(R.id.imageview_progress_right);
			rightIcon.setImageResource(R.drawable.pic_progress_right);
		}

		// The previous button is looked up only in tester mode, and it is hidden on page 1.
		if (testerMode) {
			if (currentPage == 1) {
				previousButton.setVisibility(View.GONE);
			} else {
				previousButton.setVisibility(View.VISIBLE);
			}
		}
		cursor.close();
		database.close();
	}

	private int saveAnswers() {
		// Saves every question of the current page in order and returns the first non-zero code:
		// item logic of a checked item first, then the question's PostLogic. Questions after the
		// one that produced a code are not saved on this pass.
		int intJumpTo = 0;
		int questionId = 0;
		String result = "";

		String[] arrayItem;
		String[] arrayLogic;
		SQLiteDatabase database;
		Cursor cursor;
		Cursor resultCursor;
		String strItems;
		String itemValue;

		DatabaseHelper databaseHelper = new DatabaseHelper(
				AnswerActivity.this);
		database = databaseHelper.getReadableDatabase();
		cursor = database.rawQuery(
				"SELECT QuestionId, Types, Title, Series, Items, ItemLogic, "
						+ "PostLogic, Orders FROM Questions "
						+ "WHERE QuestionnaireId = ? AND Page = ? " + "ORDER BY Orders ASC", new String[] {
						Integer.toString(questionnaireId), Integer.toString(currentPage) });
		// Each question gets a fresh ContentValues holding its own result.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				questionId = cursor.getInt(0);
				int types = cursor.getInt(1);

				currentQuestionOrder = cursor.getInt(7);

				ContentValues values = new ContentValues();
				values.put("AnswerId", Integer.toString(answerId));
				values.put("QuestionId", Integer.toString(questionId));
				result = "";
				// Item logic lines line up with item lines by raw line index, so the second item
				// line uses the second logic line.
				if (types == 10) {
					strItems = cursor.getString(4);
					arrayItem = strItems.split("\r\n");

					String logic = cursor.getString(5);
					arrayLogic = logic.split("\r\n");

					for (int i = 0; i < arrayItem.length; i++) {
						if (!"".equals(arrayItem[i])) {
							itemValue = arrayItem[i];
							if (itemValue.indexOf(" ") > 0) {
								itemValue = itemValue.substring(0, itemValue.indexOf(" "));
							}
							for (int j = 0; j < arrayItem.length; j++) {
								RadioButton item = ((RadioButton) pageLayout
										.findViewWithTag(Integer.toString(questionId)
												+ "_" + itemValue + "_" + j));
								if (item != null) {
									if (item.isChecked()) {
										// Once a code is set, later checked items no longer run
										// their commands.
										if (intJumpTo == 0) {
											if (i < arrayLogic.length) {
												intJumpTo = parseCommand(arrayLogic[i]);
											}
										}
										result = itemValue;
									} else {
										if (i < arrayLogic.length) {
											if (arrayLogic[i].toUpperCase()
													.indexOf("SHOW") >= 0) {
												String command = arrayLogic[i];
												if (command.indexOf("#") > 0) {
													String showOrder = command.substring(command.indexOf("#") + 1);
													try {
														hiddenFlags[Integer.parseInt(showOrder) - 1] = 1;

													} catch (Exception exception) {

													}
												}
											}
										}

									}
								}
							}
						}
					}
				} else if (types == 11) {
					// Single and cascade selects store the hidden field's value.
					EditText item = ((EditText) pageLayout.findViewWithTag("Hidden" + questionId));
					if (item != null) {
						result = item.getText().toString();
					}

				} else if (types == 12) {
					EditText item = ((EditText) pageLayout.findViewWithTag("Hidden" + questionId));
					if (item != null) {
						result = item.getText().toString();
					}

				} else if (types == 20) {
					strItems = cursor.getString(3);
					String[] arraySeries = strItems.split("\\|");

					strItems = cursor.getString(4);
					arrayItem = strItems.split("\r\n");

					String logic = cursor.getString(5);
					arrayLogic = logic.split("\r\n");
					// Inside a loop the answer is kept as $-separated slots, one per series, and
					// only the slot of the current loop entry changes.
					if (currentLoopIndex >= 0) {
						
						for (int i = 0; i < arrayItem.length; i++) {
							if (!"".equals(arrayItem[i])) {
								itemValue = arrayItem[i];
								if (itemValue.indexOf(" ") > 0) {
									itemValue = itemValue.substring(0, itemValue
											.indexOf(" "));
								}
								for (int j = 0; j < arrayItem.length; j++) {
									RadioButton item = ((RadioButton) pageLayout
											.findViewWithTag(Integer.toString(questionId)
													+ "_" + itemValue + "_" + j));

									if (item != null) {
										if (item.isChecked()) {
											if (intJumpTo == 0) {
												if (i < arrayLogic.length) {
													intJumpTo = parseCommand(arrayLogic[i]);
												}
											}

											result = itemValue;
										} else {
											if (i < arrayLogic.length) {
												if (arrayLogic[i].toUpperCase().indexOf("SHOW") >= 0) {
													String command = arrayLogic[i];

													if (command.indexOf("#") > 0) {
														String showOrder = command.substring(command.indexOf("#") + 1);
														try {
															hiddenFlags[Integer.parseInt(showOrder) - 1] = 1;

														} catch (Exception exception) {

														}
													}
												}
											}

										}
									}
								}
							}
						}
						Log.v("Trace", "ZenviRex AnswerActivity Loop " + "RadioButton result:" + result);
						// The slot is the loop entry's item position in the loop-by question, so
						// this question's series are expected to follow that question's item
						// order. Example: previous "1$$", position 2 and choice "4": splitting
						// with -1 keeps the empty slots, giving "$1$4$" and, after the leading $
						// is removed, "1$4$".
						int loopByOrder = Integer.parseInt(((String[]) loopSeries.get(currentLoopIndex))[0]) - 1;
						
						String[] arrayPrevious = new String[arraySeries.length];
						if (!"".equals(results[currentQuestionOrder - 1])) {
							Log.v("Trace", "ZenviRex AnswerActivity Loop " + "RadioButton arrayResult[currentQuestionOrder - 1]:" + results[currentQuestionOrder - 1]);
							arrayPrevious = results[currentQuestionOrder - 1].split("\\$", -1);
						}
						Log.v("Trace", "ZenviRex AnswerActivity Loop " + "RadioButton currentLoopIndex:" + currentLoopIndex + " seriesIndex:" + loopByOrder);
						String strChecked = result;
						result = "";
						for (int i = 0; i < arrayPrevious.length; i++) {
							Log.v("Trace", "ZenviRex AnswerActivity Loop " + "RadioButton i:" + i + " result:" + strChecked);
							
							result += "$";
							if (i == loopByOrder) {
								result += strChecked;
							} else {
								if (arrayPrevious[i] != null) {
									result += arrayPrevious[i];
								}
							}
							
						}
						
						Log.v("Trace", "ZenviRex AnswerActivity Loop " + "RadioButton result:" + result);
						
						
					} else {
						// Outside a loop: one slot per series holding its first checked value, so
						// three rows answered 2, nothing and 5 give "2$$5".
						for (int i = 0; i < arraySeries.length; i++) {
							result += "$";
							for (int j = 0; j < arrayItem.length; j++) {
								if (!"".equals(arrayItem[j])) {
									itemValue = arrayItem[j];
									if (itemValue.indexOf(" ") > 0) {
										itemValue = itemValue.substring(0, itemValue
												.indexOf(" "));
									}

									RadioButton item = ((RadioButton) pageLayout
											.findViewWithTag(Integer.toString(questionId)
													+ "_" + Integer.toString(i + 1)
													+ "_" + itemValue));

									if (item != null) {
										if (item.isChecked()) {
											result += itemValue;
											break;
										}
									}
								}
							}
						}
					}

					// Every slot starts with "$", so one leading character is dropped.
					if (result.length() > 0) {
						result = result.substring(1);// 去掉开头的分隔符
					}
				} else if (types == 40 || types == 41) {
					result = "";
					strItems = cursor.getString(4);
					arrayItem = strItems.split("\r\n");

					String logic = cursor.getString(5);
					arrayLogic = logic.split("\r\n");
					// Checked values are joined by pipes in item-line order, whatever the display
					// order; only one display index matches each value, so the scan breaks after
					// the first found.
					for (int i = 0; i < arrayItem.length; i++) {
						if (!"".equals(arrayItem[i])) {
							itemValue = arrayItem[i];
							if (itemValue.indexOf(" ") > 0) {
								itemValue = itemValue.substring(0, itemValue
										.indexOf(" "));
							}

							for (int j = 0; j < arrayItem.length; j++) {
								final CheckBox item = ((CheckBox) pageLayout
										.findViewWithTag(Integer.toString(questionId)
												+ "_" + itemValue + "_" + j));
								if (item != null) {
									Log.v("Trace", "ZenviRex AnswerActivity "
											+ "CheckBox:"
											+ Integer.toString(questionId) + "_"
											+ itemValue + "_" + i + " != null");
									if (item.isChecked()) {
										Log.v("Trace", "ZenviRex AnswerActivity "
												+ "CheckBox:"
												+ Integer.toString(questionId) + "_"
												+ itemValue + "_" + j
												+ " Checked");
										result += ("|" + itemValue);
										if (intJumpTo == 0) {
											if (i < arrayLogic.length) {
												intJumpTo = parseCommand(arrayLogic[i]);
											}
										}
										break;
									} else {
										if (i < arrayLogic.length) {
											if (arrayLogic[i].toUpperCase().indexOf("SHOW") >= 0) {
												String command = arrayLogic[i];
												if (command.indexOf("#") > 0) {
													String showOrder = command.substring(command.indexOf("#") + 1);
													Log.v("Trace",
															"Answer Question_Request Show#" + showOrder);
													try {
														hiddenFlags[Integer.parseInt(showOrder) - 1] = 1;

													} catch (Exception exception) {

													}
												}
											}
										}

										break;
									}
								}
							}
						}
					}
					if (result.length() > 0) {
						result = result.substring(1);// 去掉分隔符“|”
					}
				} else if (types == 50) {
					result = "";
					strItems = cursor.getString(3);
					String[] arraySeries = strItems.split("\\|");
					String strChecked = "";
					strItems = cursor.getString(4);
					arrayItem = strItems.split("\r\n");
					String logic = cursor.getString(5);
					arrayLogic = logic.split("\r\n");
					
					// Same slot handling as the radio loop above, with the checked values joined
					// by pipes as the slot text.
					if (currentLoopIndex >= 0) {
						for (int i = 0; i < arrayItem.length; i++) {
							if (!"".equals(arrayItem[i])) {
								itemValue = arrayItem[i];
								if (itemValue.indexOf(" ") > 0) {
									itemValue = itemValue.substring(0,
											itemValue.indexOf(" "));
								}

								for (int j = 0; j < arrayItem.length; j++) {
									final CheckBox item = ((CheckBox) pageLayout
											.findViewWithTag(Integer
													.toString(questionId)
													+ "_"
													+ itemValue
													+ "_" + j));
									if (item != null) {
										if (item.isChecked()) {
											strChecked += ("|" + itemValue);
											if (intJumpTo == 0) {
												if (i < arrayLogic.length) {
													intJumpTo = parseCommand(arrayLogic[i]);
												}
											}
											break;
										} else {
											if (i < arrayLogic.length) {
												if (arrayLogic[i].toUpperCase()
														.indexOf("SHOW") >= 0) {
													String command = arrayLogic[i];

													if (command.indexOf("#") > 0) {
														String showOrder = command.substring(command.indexOf("#") + 1);
														Log.v("Trace",
																"Answer Question_Request "
																		+ "Show#"
																		+ showOrder);
														try {
															hiddenFlags[Integer.parseInt(showOrder) - 1] = 1;

														} catch (Exception exception) {

														}
													}
												}
											}
											break;
										}
									}
								}
							}
						}
						Log.v("Trace", "ZenviRex AnswerActivity Loop CheckBox result:" + strChecked);
						int loopByOrder = Integer.parseInt(((String[]) loopSeries.get(currentLoopIndex))[0]) - 1;
						String[] arrayPrevious = new String[arraySeries.length];
						if (!"".equals(results[currentQuestionOrder - 1])) {
							Log.v("Trace",
									"ZenviRex AnswerActivity Loop CheckBox arrayResult[currentQuestionOrder - 1]:"
											+ results[currentQuestionOrder - 1]);
							arrayPrevious = results[currentQuestionOrder - 1].split("\\$", -1);
						}
						Log.v("Trace",
								"ZenviRex AnswerActivity Loop CheckBox currentLoopIndex:"
										+ currentLoopIndex + " seriesIndex:"
										+ loopByOrder);
						result = "";
						for (int i = 0; i < arrayPrevious.length; i++) {
							Log.v("Trace",
									"ZenviRex AnswerActivity Loop CheckBox i:"
											+ i + " result:" + strChecked);

							result += "$";
							if (i == loopByOrder) {
								result += strChecked;
							} else {
								if (arrayPrevious[i] != null) {
									result += arrayPrevious[i];
								}
							}
						}

						Log.v("Trace",
								"ZenviRex AnswerActivity Loop CheckBox result:"
										+ result);
					} else {
						// Outside a loop each series slot holds its checked values joined by
						// pipes, e.g. "1|3$$2".
						for (int i = 0; i < arraySeries.length; i++) {
							result += "$";
							strChecked = "";
							for (int j = 0; j < arrayItem.length; j++) {
								if (!"".equals(arrayItem[j])) {
									itemValue = arrayItem[j];
									if (itemValue.indexOf(" ") > 0) {
										itemValue = itemValue.substring(0,
												itemValue.indexOf(" "));
									}

									final CheckBox item = ((CheckBox) pageLayout
											.findViewWithTag(Integer
													.toString(questionId)
													+ "_"
													+ Integer.toString(i + 1)
													+ "_" + itemValue));

									if (item != null) {
										if (item.isChecked()) {
											strChecked += ("|" + itemValue);
										}
									}
								}
							}

							if (strChecked.length() > 0) {
								strChecked = strChecked.substring(1);// 去掉分隔符“|”
							}
							result += strChecked;
						}
					}

					if (result.length() > 0) {
						result = result.substring(1);// 去掉开头的分隔符
					}

				} else if ((types >= 70 && types < 80) || types == 90) {
					EditText item = ((EditText) pageLayout
							.findViewWithTag(Integer.toString(questionId)));
					if (item != null) {
						result = item.getText().toString();
					}
				} else if (types == 80) {
					result = "";
					strItems = cursor.getString(3);
					String[] arraySeries = strItems.split("\\|");

					// Loop text answers use the same slot scheme, reading the single field built
					// for the loop.
					if (currentLoopIndex >= 0) {
						String strText = "";
						EditText item = ((EditText) pageLayout
								.findViewWithTag(Integer.toString(questionId)));
						if (item != null) {
							strText = item.getText().toString();
						}

						Log.v("Trace", "ZenviRex AnswerActivity Loop " + "TextBox result:" + strText);
						int loopByOrder = Integer.parseInt(((String[]) loopSeries.get(currentLoopIndex))[0]) - 1;
						String[] arrayPrevious = new String[arraySeries.length];
						if (!"".equals(results[currentQuestionOrder - 1])) {
							Log.v("Trace", "ZenviRex AnswerActivity Loop TextBox arrayResult[currentQuestionOrder - 1]:" + results[currentQuestionOrder - 1]);
							arrayPrevious = results[currentQuestionOrder - 1].split("\\$", -1);
						}
						
						Log.v("Trace", "ZenviRex AnswerActivity Loop TextBox currentLoopIndex:" + currentLoopIndex + " seriesIndex:" + loopByOrder);
						result = "";
						for (int i = 0; i < arrayPrevious.length; i++) {
							Log.v("Trace","ZenviRex AnswerActivity Loop TextBox i:" + i + " result:" + strText);

							result += "$";
							if (i == loopByOrder) {
								result += strText;
							} else {
								if (arrayPrevious[i] != null) {
									result += arrayPrevious[i];
								}
							}
						}

						Log.v("Trace", "ZenviRex AnswerActivity Loop TextBox result:" + result);
					} else {
						// Outside a loop, one slot per series field, e.g. "a$$c".
						for (int i = 0; i < arraySeries.length; i++) {
							result += "$";

							EditText item = ((EditText) pageLayout.findViewWithTag(Integer.toString(questionId) + "_" + Integer.toString(i + 1)));
							if (item != null) {
								result += item.getText().toString();
							}
						}
					}

					if (result.length() > 0) {
						result = result.substring(1);// 去掉开头的分隔符
					}
				}

				// For choice questions, non-empty open text is appended as |"text", e.g.
				// 3|"other"; compareLogic recognises this form.
				if (types < 70 || types >= 100) {
					EditText openItem = ((EditText) pageLayout
							.findViewWithTag("Open" + questionId));
					if (openItem != null) {
						if (!"".equals(openItem.getText().toString())) {
							result += ("|\"" + openItem.getText().toString() + "\"");
						}
					}
				}
				// Update or insert into Results keyed by answer and question, stamped with the
				// current time.
				values.put("Result", result);
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				values.put("AnswerDate", dateFormat.format(new Date()));

				SQLiteDatabase readableDatabase = databaseHelper
						.getReadableDatabase();
				resultCursor = readableDatabase
						.rawQuery(
								"SELECT _id FROM Results WHERE AnswerId = ? AND QuestionId = ?",
								new String[] { Integer.toString(answerId),
										Integer.toString(questionId) });
				int resultId = 0;
				if (resultCursor.getCount() > 0) {
					resultCursor.moveToNext();
					resultId = resultCursor.getInt(0);
				}
				resultCursor.close();

				if (resultId != 0) {
					readableDatabase.update("Results", values, "_id = ?",
							new String[] { Integer.toString(resultId) });
					Log.v("Trace", "ZenviRex AnswerActivity Update Results resultId:" + resultId + " result:" + result);
				} else {
					readableDatabase.insert("Results", null, values);
					Log.v("Trace", "ZenviRex AnswerActivity Insert Results result:" + result);
				}

				// The in-memory copy lets later logic in this same pass read this answer through
				// #n.
				results[currentQuestionOrder - 1] = result;

				// An item-level code stops the page before this question's PostLogic runs.
				if (intJumpTo != 0) {
					break;
				}

				// PostLogic runs after the question is saved, with #@ replaced by its own order,
				// so it can test the fresh answer.
				String logic = cursor.getString(6);
				logic = logic.replace("#@", "#"
						+ Integer.toString(currentQuestionOrder));
				intJumpTo = evaluateLogic(logic);
				if (intJumpTo != 0) {
					break;
				}
			}
		}
		cursor.close();
		database.close();

		return intJumpTo;
	}

	static void showPreviousPage(AnswerActivity activity) {
		// Moves back one page, or to previousPage after a forward jump. Example: after a jump from
		// page 2 to 6 in tester mode, previousPage is 2; going back from 6 opens page 2, and going
		// back again from 2 opens page 1.
		if (activity.getCurrentFocus() != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
		DatabaseHelper databaseHelper = new DatabaseHelper(activity);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();

		// clear the preset values of the page being left
		Cursor cursor = database.rawQuery(
				"SELECT Orders FROM Questions WHERE QuestionnaireId = ? AND Page = ? ORDER BY Orders ASC",
				new String[] { Integer.toString(activity.questionnaireId),
						Integer.toString(activity.currentPage) });
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// currentQuestionOrder is reused here as a loop variable; the next render sets it
				// again.
				activity.currentQuestionOrder = cursor.getInt(0);
				activity.preValues[activity.currentQuestionOrder - 1] = "";
			}
		}
		cursor.close();

		if (activity.currentPage <= activity.previousPage) {
			activity.currentPage--;
		} else {
			activity.currentPage = activity.previousPage;
		}

		// clear the results of the page returned to
		Cursor previousPageCursor = database.rawQuery(
				"SELECT Orders FROM Questions WHERE QuestionnaireId = ? AND Page = ? ORDER BY Orders ASC",
				new String[] { Integer.toString(activity.questionnaireId),
						Integer.toString(activity.currentPage) });
		// Only the in-memory results are cleared, so logic run on the reopened page sees those
		// questions as unanswered; their Results rows stay until they are saved again.
		if (previousPageCursor.getCount() > 0) {
			while (previousPageCursor.moveToNext()) {
				activity.currentQuestionOrder = previousPageCursor.getInt(0);
				activity.results[activity.currentQuestionOrder - 1] = "";
			}
		}
		previousPageCursor.close();
		database.close();
		databaseHelper.close();
		activity.renderPage();
	}

	// the tester's "previous" button on an end dialog: back to the last answered page
	static void backToPreviousPage(AnswerActivity activity) {
		showPreviousPage(activity);
	}

	final void goPreviousPage() {
		showPreviousPage(this);
	}

	static void openWebQuestionnaire(AnswerActivity activity) {
		// Without a network, the user is offered the network settings or cancel.
		try {
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle(activity.getResources().getString(R.string.hint))
						.setMessage(activity.getResources().getString(R.string.please_check_network))
						.setPositiveButton(activity.getResources().getString(R.string.setting),
								new NetworkSettingListener(activity))
						.setNegativeButton(activity.getResources().getString(R.string.cancel),
								new AnswerCloseListener(activity)).create();
				dialog.show();
			} else {
				// The server id is fetched once and copied into Answers.AnswerId, as saveAnswerId
				// does.
				if (activity.serverAnswerId == 0) {
					activity.serverAnswerId = activity.uploadAnswer();
					DatabaseHelper databaseHelper = new DatabaseHelper(activity);
					SQLiteDatabase database = databaseHelper.getReadableDatabase();
					database.execSQL("UPDATE Answers SET AnswerId = " + activity.serverAnswerId
							+ " WHERE _id = " + activity.answerId);
					database.close();
					databaseHelper.close();
				}
				// Swaps the native page for the WebView; JavaScript, file access and plugins are
				// enabled, and an AnswerHolder object is exposed to page scripts as "spt".
				LinearLayout questionnaireLayout = (LinearLayout) activity.findViewById(R.id.layout_answer_questionnaire);
				questionnaireLayout.setVisibility(View.GONE);
				activity.webView = (WebView) activity.findViewById(R.id.webview_answer_questionnaire);
				activity.webView.setVisibility(View.VISIBLE);
				activity.webView.requestFocus();
				WebSettings webSettings = activity.webView.getSettings();
				webSettings.setPluginsEnabled(true);
				webSettings.setAllowFileAccess(true);
				webSettings.setPluginState(WebSettings.PluginState.ON);
				webSettings.setJavaScriptEnabled(true);
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true);
				activity.webView.addJavascriptInterface(new AnswerHolder(activity), "spt");
				activity.webView.loadUrl(activity.url);
				Log.v("Trace", "url:" + activity.url);
				activity.webView.setWebViewClient(new AnswerWebViewClient(activity));
				activity.webView.setWebChromeClient(new AnswerWebChromeClient(activity));
			}
		} catch (Exception e) {
			// Any failure is written to the log file and leaves the screen as it was.
			FileHelper fileHelper = new FileHelper();
			fileHelper.writeLog("Answer Url: " + e.toString() + " " + e.getMessage());
		}
	}

	static void enableOfflineMode(AnswerActivity activity) {
		activity.offlineMode = true;
	}

	public final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
		}
		progressDialog.show();

	}

	public final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled captures change nothing. The target field is the one tagged with
		// currentQuestionId, so that question must still be on screen.
		if (resultCode == Activity.RESULT_OK) {
			Log.v("Trace", "ZenviRex Answer findViewWithTag EidtText currentQuestionId:" + currentQuestionId);
			// The field is looked up before either branch because both write the answer into it.
			EditText editText = ((EditText) pageLayout.findViewWithTag(Integer.toString(currentQuestionId)));
			if (requestCode == requestPhoto) {
				// Only the file name is stored as the answer; the full path is rebuilt under the
				// Incoming folder, CompressPhotoTask starts, and the camera icon is replaced by
				// the photo.
				editText.setText(photoFileName);
				photoUri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/ZenviRex/Incoming/" + photoFileName);
				Log.v("Trace", "ZenviRex Answer TakePhoto currentValidator:" + currentValidator);
				CompressPhotoTask photoTask = new CompressPhotoTask(this);
				photoTask.execute(new Integer[] { Integer.valueOf(300) });
				
				ImageView snapshotView = (ImageView) pageLayout.findViewWithTag("TakePhoto" + currentQuestionId);
				if (snapshotView != null) {
					snapshotView.setImageURI(photoUri);
					Log.v("Trace", "ZenviRex Answer ImageView:TakePhoto" + currentQuestionId + " uri:" + photoUri.getPath());
				}
				
			} else if (requestCode == requestVideo) {
				// Video: the clip's file path is looked up through MediaStore, the file is copied
				// into Incoming as interviewerId_userId_answerId_questionId_uniqueId plus the
				// original extension, and only that file name is stored as the answer.
				TextView hintTextView = (TextView) pageLayout.findViewWithTag("Hint" + currentQuestionId);
				hintTextView.setText(getResources().getString(R.string.video_finish));
				Uri uri = data.getData();

				if (uri != null) {
					// managedQuery ties the cursor's lifetime to the activity, so it is not closed
					// here.
					Cursor cursor = managedQuery(uri, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(columnIndex);

					String uniqueId = AppUtils.getUniqueId();
					String attachment = Environment.getExternalStorageDirectory() + "/ZenviRex/Incoming/" + Integer.toString(interviewerId) + "_" + Integer.toString(userId) + "_" + Integer.toString(answerId) + "_" + Integer.toString(currentQuestionId) + "_" + uniqueId;
					String extension = path.substring(path.lastIndexOf("."));
					attachment += extension;
					FileHelper fileHelper = new FileHelper();
					fileHelper.copyFile(path, attachment);
					attachment = Integer.toString(interviewerId) + "_" + Integer.toString(userId) + "_" + Integer.toString(answerId) + "_" + Integer.toString(currentQuestionId) + "_" + uniqueId + extension;
					editText.setText(attachment);
				}

				// The record button is disabled after a result, so one video is kept per question
				// view.
				Button recordButton = (Button) pageLayout.findViewWithTag("RecordVideo" + currentQuestionId);
				if (recordButton != null) {
					recordButton.setEnabled(false);
				}

			}
		} 
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZenviRexApplication.getInstance().registerActivity(this);

		setContentView(R.layout.answer);
		TextView titleText = (TextView) this
				.findViewById(R.id.textview_bar_title);

		ImageView iconImageView = (ImageView) findViewById(R.id.imageview_bar_icon);
		iconImageView.setImageResource(R.drawable.icon_home);
		LinearLayout iconLayout = (LinearLayout) findViewById(R.id.layout_bar_icon);
		iconLayout.setOnClickListener(new AnswerQuitClickListener(this));

		// The command bar acts as the "next" button; its click listener depends on the
		// questionnaire type below.
		commandIcon = (ImageView) findViewById(R.id.imageview_bar_command);
		commandIcon.setImageResource(R.drawable.icon_next);
		commandBar = (LinearLayout) findViewById(R.id.layout_bar_command);
		commandBar.setVisibility(View.VISIBLE);
		pageLayout = ((LinearLayout) findViewById(R.id.layout_answer_page));

		display = getWindowManager().getDefaultDisplay();

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AnswerActivity.this);
		// Ids and bonus are stored as string preferences, hence the parsing; a missing value reads
		// as 0.
		userId = Integer.parseInt(sharedPreferences.getString("UserId", "0"));
		deviceId = Integer.parseInt(sharedPreferences.getString("DeviceId",
				"0"));
		loginState = sharedPreferences.getString("Loged", "0");
		accountBonus = Integer.parseInt(sharedPreferences.getString("Bonus",
				"0"));
		joins = Integer.parseInt(sharedPreferences.getString("Joins", "0"));
		clientId = Integer.parseInt(sharedPreferences
				.getString("ClientId", "0"));
		String role = sharedPreferences.getString("Role", "");
		// Role names are matched as substrings; any of the three makes the user their own
		// interviewer, which forces a fresh answer row below.
		if (role.indexOf("Interviewers") >= 0 || role.indexOf("Testers") >= 0
				|| role.indexOf("Users") >= 0) {
			interviewerId = userId;
		}

		String rowId = "0";
		// The extras must exist; an "id" of "0" means no row was named.
		if (getIntent().getExtras().getString("id") != null) {
			rowId = getIntent().getExtras().getString("id");
		}
		if (getIntent().getExtras().getString("questionnaireId") != null) {
			questionnaireId = Integer.parseInt(getIntent().getExtras()
					.getString("questionnaireId"));
		}

		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();

		Cursor cursor;
		// A non-zero "id" extra names a Questionnaires row whose QuestionnaireId replaces the one
		// from the extra.
		if (!"0".equals(rowId)) {
			cursor = database.rawQuery("SELECT QuestionnaireId FROM "
					+ "Questionnaires WHERE _id = ? LIMIT 1",
					new String[] { rowId });
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				questionnaireId = cursor.getInt(0);
			}
			cursor.close();
		}
		// ShowAnswerCode is read here so the code can be shown for a resumed answer; the full
		// settings query later may also turn it on.
		cursor = database.rawQuery("SELECT QuestionnaireId FROM Questionnaires WHERE QuestionnaireId = ? AND ShowAnswerCode > 0", new String[] { Integer.toString(questionnaireId) });
		showAnswerCode = cursor.getCount() > 0;
		cursor.close();

		// Only non-interviewers resume: the first Answers row for this user and questionnaire is
		// reused.
		if (interviewerId == 0) {
			cursor = database
					.rawQuery(
							"SELECT _Id, Status, CurrentPage, AnswerId FROM Answers "
									+ "WHERE UserId = ? AND QuestionnaireId = ? LIMIT 1",
							new String[] { Integer.toString(userId),
									Integer.toString(questionnaireId) });
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				Log.v("Trace", "ZenviRex AnswerActivity answerId:" + cursor.getInt(0) + " Status:" + cursor.getInt(1) + " CurrentPage:" + cursor.getInt(2));

				// Statuses 1 to 99 are final (goNextPage writes 1, 2 or 3), so the answer is
				// refused; rows still in progress carry page + 100.
				if (cursor.getInt(1) > 0 && cursor.getInt(1) < 100) {
					cursor.close();
					database.close();

					Toast.makeText(this, getResources().getString(R.string.event_joined), Toast.LENGTH_LONG).show();
					this.finish();
					return;
				}
				
				// Starts from the stored server id, but when online a new PutAnswer call replaces
				// it; -2 from the server closes the activity with the device-answers-overrun
				// message.
				serverAnswerId = cursor.getInt(3);
				if (NetworkUtils.isNetworkAvailable(this)) {
					serverAnswerId = uploadAnswer();
					if (serverAnswerId == -2) {
						cursor.close();
						database.close();
						Toast.makeText(this, getResources().getString(R.string.device_answers_overrun),Toast.LENGTH_LONG).show();
						this.finish();
						return;
					}
				}

				answerId = cursor.getInt(0);// 0:Id:
				// The code is rebuilt from the stored row id and the clientId preference.
				answerCode = Integer.toString(clientId) + "-"	+ Integer.toString(answerId);
				if (showAnswerCode) {
					TextView answerCodeText = (TextView) this.findViewById(R.id.textview_answer_code);
					answerCodeText.setVisibility(View.VISIBLE);
					answerCodeText.setText(getResources().getString(R.string.answer_code) + ":" + answerCode);
				}
				// Resumes at the saved page and resets Synchroed to 0 for the row.
				currentPage = cursor.getInt(2);// 2:CurrentPage:
				ContentValues values = new ContentValues();
				values.put("Synchroed", 0);
				String whereClause = "_id = ?";
				String[] whereArgs = { Integer.toString(answerId) };
				database.update("Answers", values, whereClause, whereArgs);

			} else {
				if (NetworkUtils.isNetworkAvailable(this)) {
					serverAnswerId = uploadAnswer();
					if (serverAnswerId == -2) {
						cursor.close();
						database.close();
						Toast.makeText(this, getResources().getString(R.string.device_answers_overrun),Toast.LENGTH_LONG).show();
						this.finish();
						return;
					}
				}
			}
			cursor.close();
		}

		// No resumable row, or an interviewer: a new Answers row starting on page 1, whose _id
		// also forms the answer code.
		if (answerId == 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String answerDate = dateFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put("UserId", Integer.toString(userId));
			values.put("DeviceId", Integer.toString(deviceId));
			values.put("InterviewerId", Integer.toString(interviewerId));
			values.put("QuestionnaireId", Integer.toString(questionnaireId));
			values.put("CurrentPage", 1);
			values.put("AnswerDate", answerDate);
			// The new row id becomes answerId, e.g. row 42 with clientId 7 gives the code "7-42".
			answerId = (int) database.insert("Answers", null, values);
			answerCode = Integer.toString(clientId) + "-"
					+ Integer.toString(answerId);
			database.execSQL("UPDATE Answers SET Code = '" + answerCode
					+ "' WHERE _id = "
					+ answerId);
			if (showAnswerCode) {
				TextView answerCodeText = (TextView) this.findViewById(R.id.textview_answer_code);
				answerCodeText.setVisibility(View.VISIBLE);
				answerCodeText.setText(getResources().getString(R.string.answer_code) + ":" + answerCode);
			}

		}

		// Attachments of type 0 whose Completion is not 100 block answering; the dialog offers
		// download or back, and onCreate stops here without rendering a page.
		cursor = database.rawQuery("SELECT COUNT(*) FROM Attachments "
				+ "WHERE UserId = ? AND QuestionnaireId = ? "
				+ "AND Completion <> 100 AND Type = 0", new String[] {
				Integer.toString(userId), Integer.toString(questionnaireId) });
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			if (cursor.getInt(0) > 0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getResources().getString(R.string.hint))
						.setMessage(
								getResources().getString(R.string.questionnaire_not_downloaded))
						.setPositiveButton(
								getResources().getString(R.string.download),
								new AttachmentClickListener(this))
						.setNegativeButton(
								getResources().getString(R.string.back),
								new FinishAnswerClickListener(this)).create();
				dialog.show();
				cursor.close();
				database.close();

				return;
			}
		}
		cursor.close();

		// Marks the questionnaire as started.
		database.execSQL("UPDATE Questionnaires SET Status = 1 WHERE "
				+ "QuestionnaireId = "
				+ Integer.toString(questionnaireId));

		cursor = database
				.rawQuery(
						"SELECT Type, Title, Pages, Bonus, Questions, Url, Testers, "
								+ "IsQuota, ShowAnswerCode, RealtimePassback FROM Questionnaires "
								+ "WHERE QuestionnaireId = ? LIMIT 1",
						new String[] { Integer.toString(questionnaireId) });
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			int type = cursor.getInt(0);

			titleText.setText(cursor.getString(1));
			// Pages, Bonus, Questions and Url come from the same row as the tester list and the
			// flags.
			totalPages = cursor.getInt(2);
			Log.v("Trace", "ZenviRex AnswerActivity currentPage:" + currentPage + " totalPages:" + totalPages);
			// A saved page beyond the last means the answer has already ended.
			if (currentPage > totalPages) {
				cursor.close();
				database.close();
				Toast.makeText(this, getResources().getString(R.string.event_joined), Toast.LENGTH_LONG).show();
				this.finish();
				return;
			}
			bonus = cursor.getInt(3);
			int questions = cursor.getInt(4);
			// All per-question state arrays are sized by the Questions count and indexed by order
			// - 1, so question orders must run from 1 to that count; they are filled before any
			// logic or rendering touches them.
			hiddenFlags = new int[questions];
			muteFlags = new int[questions];

			hiddenValues = new String[questions];
			hiddenOrders = new String[questions];

			results = new String[questions];
			preValues = new String[questions];
			for (int i = 0; i < questions; i++) {
				hiddenFlags[i] = 0;
				muteFlags[i] = 0;
				hiddenValues[i] = "";
				hiddenOrders[i] = "";

				results[i] = "";
				preValues[i] = "";
			}

			url = cursor.getString(5);

			// Testers is a pipe list, e.g. "5|12" puts user 12 in tester mode; wrapping in pipes
			// keeps 1 from matching 12.
			if (("|" + cursor.getString(6) + "|").indexOf("|"
					+ Integer.toString(userId) + "|") >= 0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getResources().getString(R.string.hint))
						.setMessage(
								getResources().getString(R.string.under_tester_mode))
						.setPositiveButton(
								getResources().getString(R.string.ok),
								new DismissClickListener(this))
						.setNegativeButton(
								getResources().getString(R.string.logout),
								new LogoutClickListener(this)).create();
				dialog.show();
				// Tester mode also makes the user the interviewer and wires the previous button.
				testerMode = true;
				interviewerId = userId;

				previousButton = (Button) this.findViewById(R.id.button_answer_previous);
				previousButton.setOnClickListener(new AnswerPreviousClickListener(this));
			}

			int isQuota = cursor.getInt(7);
			if (cursor.getInt(8) > 0) {
				showAnswerCode = true;
			}
			if (cursor.getInt(9) > 0) {
				realtimePassback = true;
			}
			cursor.close();

			// Reloads the saved answers of a resumed session into results by question order, so
			// logic on later pages sees them.
			cursor = database
					.rawQuery(
							"SELECT Result, Orders FROM Results, Questions WHERE Results.QuestionId = Questions.QuestionId AND AnswerId = ?",
							new String[] { Integer.toString(answerId) });
			int order;
			while (cursor.moveToNext()) {
				order = cursor.getInt(1);
				results[order - 1] = cursor.getString(0);
			}
			cursor.close();

			database.close();

			// Width read before renderPage, which uses it for radio button widths.
			screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

			// Type 0, or type 2 without a URL, is answered natively; type 1, or type 2 with a URL,
			// goes to the web flow.
			if (type == 0 || ("".equals(url) && type == 2)) {
				renderPage();
				
				// The quota is refreshed at start only when IsQuota is set.
				if (isQuota > 0) {
					fetchQuota();
				}
				// Swipe navigation is set up only in native mode.
				this.gestureDetector = new GestureDetector(this);
				commandBar = (LinearLayout) findViewById(R.id.layout_bar_command);
				commandBar.setOnClickListener(new AnswerNextClickListener(this));

			} else if (type == 1 || (!"".equals(url) && type == 2)) {
				url = url.replace("{PanelId}", Integer.toString(userId));
				url = url.replace("{SurveyId}", Integer.toString(questionnaireId));

				LinearLayout progressLayout = (LinearLayout) findViewById(R.id.layout_answer_progress);
				progressLayout.setVisibility(View.GONE);
				TextView hintTextView = new TextView(this);
				hintTextView.setText(R.string.go_web_questionnaire);
				hintTextView.setTextSize(18.0F);
				pageLayout.addView(hintTextView);

				// For web questionnaires the command bar click goes to HideButtonClickListener
				// instead of validation.
				commandBar.setOnClickListener(new HideButtonClickListener(this));
			}
		} else {
			cursor.close();
			database.close();
			Toast.makeText(this, getResources().getString(R.string.event_not_exist), Toast.LENGTH_LONG).show();
			this.finish();
		}

		LinearLayout questionnaireLayout = (LinearLayout) this.findViewById(R.id.layout_answer_questionnaire);
		questionnaireLayout.setOnClickListener(new AnswerFocusListener(AnswerActivity.this));

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		// More than 120 pixels of horizontal travel either way counts as a fling.
		if (e1.getX() - e2.getX() > 120.0F
				|| e1.getX() - e2.getX() < -120.0F) {
			// swipe to the left goes to the next page
			if (e1.getX() - e2.getX() > 120.0F) {
				validatePage();
			}
			// Rightward flings are consumed too, without any page change.
			result = true;

		}

		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Null in web mode, where touches are not consumed.
		if (gestureDetector != null) {
			return gestureDetector.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The WebView is looked up on every key press because the field is set only once the web
		// flow opens.
		webView = (WebView) this.findViewById(R.id.webview_answer_questionnaire);
		if (webView.getVisibility() == View.VISIBLE) {
			// In web mode, back steps through the page history; when there is none it falls
			// through to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				webView.goBack();
				return true;
			}

		} else {
			// In native mode back never leaves directly; it opens a confirmation dialog.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getResources().getString(R.string.hint))
						.setMessage(getResources().getString(R.string.do_you_quit_answer))
						.setPositiveButton(getResources().getString(R.string.continue_answer), new AnswerDismissListener(this))
						.setNegativeButton(getResources().getString(R.string.confirm_quit), new AnswerFinishListener(this)).create();
				
				dialog.show();
				// the dialog decides whether to quit
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AnswerActivity.this);
		// Re-reads the user id, login state and account bonus from preferences on every resume;
		// device and client ids are not refreshed.
		userId = Integer.parseInt(sharedPreferences.getString("UserId", "0"));
		loginState = sharedPreferences.getString("Loged", "0");
		accountBonus = Integer.parseInt(sharedPreferences.getString("Bonus",
				"0"));
	}

}
