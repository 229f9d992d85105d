/*
 * Shared helpers, mostly for prediction data. It downloads JSON arrays of twelve rashi entries
 * from PREDICTION_SERVER_URL. Yearly ones are stored in shared preferences under a field name plus
 * the rashi index, with a YEAR stamp, and read back as {text, heading} pairs; the daily array is
 * used without being stored. An unreachable server becomes false or {"", "NO_INTERNET"}, while a
 * non-OK response or bad JSON becomes a RuntimeException that callers must catch. The rest covers
 * the clipboard, sharing, analytics events and an hourly notification alarm.
 */
package com.zalratec.rashibhavishya.guj.misc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.analytics.tracking.android.Tracker;
import com.zalratec.rashibhavishya.guj.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

public class CUtils {

	public static String getMygPlusUrl(Context context) {
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

	public static String getCurrentYear() {
		// Locale.ENGLISH keeps ASCII digits, so the year parses as an int and matches both the
		// YEAR stamp and the file names.
		return new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
	}

	private static SharedPreferences getYearlyPreferences(Context context) {
		return context.getSharedPreferences(CGlobalVariables.YearlyHoroscopePrefName,
				Context.MODE_PRIVATE);
	}

	/**
	 * Gives false when the key or the file is absent, so the next-year option stays off until
	 * CheckNextYearPridictionDataService saves true.
	 */
	public static boolean getNextYearPridictionPreferences(Context context, String key) {
		return context.getSharedPreferences(CGlobalVariables.YearlyHoroscopePrefNameNextYear,
				Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static boolean getCurrentYearPreferenceCheck(Context context, String key) {
		return getYearlyPreferences(context).getBoolean(key, false);
	}

	public static void saveCurrentYearPreferenceCheck(Context context, String key, boolean value) {
		getYearlyPreferences(context).edit().putBoolean(key, value).commit();
	}

	/** {text (HTML), heading} as kept; empty where nothing is kept. */
	public static String[] getRasiPrediction(SharedPreferences preferences, int rashiIndex) {
		// Missing keys give empty strings, so a preference file that was never filled yields {"",
		// ""} rather than null.
		return new String[] { preferences.getString("TEXT" + rashiIndex, ""),
				preferences.getString("HEADING" + rashiIndex, "") };
	}

	public static String getRasiYearlyRemedyTitle(Context context, int rashiIndex) {
		return getYearlyPreferences(context).getString("REMEDY_TITLE" + rashiIndex, "");
	}

	public static String getRasiYearlyRemedy(Context context, int rashiIndex) {
		return getYearlyPreferences(context).getString("REMEDY" + rashiIndex, "");
	}

	public static void copyTextToClipBoard(String text, Context context) {
		// The app name is only the clip's label; the text is the clip's content.
		context.getSystemService(ClipboardManager.class).setPrimaryClip(
				ClipData.newPlainText(context.getString(R.string.app_name), text));
	}

	public static void sharePrediction(Context context, String heading, String text) {
		// Heading and text are joined by a newline, as in "this heading 3\nthis text 3".
		Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, heading + "\n" + text);
		context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
	}

	public static void googleAnalyticSend(Tracker tracker, String category, String action,
			String label, long value) {
		tracker.sendEvent(category, action, label, value);
	}

	public static void scheduleHoroscopeNotificationsEachHour(Context context) {
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so repeated calls
		// replace the alarm instead of adding another.
		PendingIntent notifyIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, HoroscopeNotificationReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// RTC does not wake the device. The first run is one hour from now, and being inexact, the
		// system may shift each run.
		context.getSystemService(AlarmManager.class).setInexactRepeating(AlarmManager.RTC,
				System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
				AlarmManager.INTERVAL_HOUR, notifyIntent);
	}

	public static String[] getYearlyPredictinDetail(Context context, int rashiIndex) {
		SharedPreferences preferences = getYearlyPreferences(context);
		// Stored data are used only when their YEAR stamp equals the current year; on a new year
		// or empty preferences, the data are downloaded again.
		if (getCurrentYear().equals(preferences.getString("YEAR", "")))
			return getRasiPrediction(preferences, rashiIndex);
		return getYearlyPredictinDetailForRefress(context, rashiIndex);
	}

	public static String[] getYearlyPredictinDetailForRefress(Context context, int rashiIndex) {
		// Downloads even when the stamp already matches, which is how a refresh picks up new text.
		// A RuntimeException from saveYearlyPredictions passes through to the caller.
		if (!saveYearlyPredictions(context, CGlobalVariables.YearlyHoroscopePrefName,
				getCurrentYear()))
			return new String[] { "", "NO_INTERNET" };
		return getRasiPrediction(getYearlyPreferences(context), rashiIndex);
	}

	/**
	 * Keeps the year's twelve predictions. False when the server can't be reached; a
	 * RuntimeException when it has no file for the year or the file is bad.
	 */
	public static boolean saveYearlyPredictions(Context context, String prefName, String year) {
		String fileName = "yearly-" + year + ".json";
		// Edits build up in this editor and are committed only after all twelve entries parse. A
		// failed fetch therefore leaves the previous data and stamp in place.
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE).edit();
		try {
			JSONArray entries = getPredictionsFromServer(fileName);
			// Exactly twelve entries are read. Fewer makes getJSONObject throw, which becomes the
			// RuntimeException, and extra entries are ignored.
			for (int i = 0; i < 12; i++) {
				JSONObject entry = entries.getJSONObject(i);
				// heading and text are required; optString stores a missing remedy field as an
				// empty string.
				editor.putString("HEADING" + i, entry.getString("heading"))
						.putString("TEXT" + i, entry.getString("text"))
						.putString("REMEDY_TITLE" + i, entry.optString("remedyTitle"))
						.putString("REMEDY" + i, entry.optString("remedy"));
			}
		} catch (IOException e) {
			return false;
		} catch (JSONException e) {
			throw new RuntimeException("Bad predictions in " + fileName);
		}
		// YEAR is committed together with the entries, so the stamp only matches complete data.
		editor.putString("YEAR", year).commit();
		return true;
	}

	public static String[] getDailyPrediction(int rashiIndex) {
		try {
			// rashiIndex picks the entry directly; an index outside the array throws JSONException
			// and so the RuntimeException.
			JSONObject entry = getPredictionsFromServer("daily.json").getJSONObject(rashiIndex);
			return new String[] { entry.getString("text"), entry.getString("heading") };
		} catch (IOException e) {
			return new String[] { "", "NO_INTERNET" };
		} catch (JSONException e) {
			throw new RuntimeException("Bad predictions in daily.json");
		}
	}

	private static JSONArray getPredictionsFromServer(String fileName)
			throws IOException, JSONException {
		// The file name is appended to the base address, which must therefore end with a slash.
		HttpURLConnection connection = (HttpURLConnection) new URL(
				CGlobalVariables.PREDICTION_SERVER_URL + fileName).openConnection();
		try {
			// A non-OK status such as 404 throws RuntimeException, not IOException, so a missing
			// file is reported apart from an unreachable server; a refused connection throws
			// IOException from getResponseCode.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new RuntimeException("No predictions on the server for " + fileName);
			// The \A delimiter makes next() return the whole body as one token; an empty body
			// gives "" and so a JSONException.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONArray(scanner.hasNext() ? scanner.next() : "");
		} finally {
			// Runs on every path, including the thrown ones.
			connection.disconnect();
		}
	}
}
