/*
 * Shows the app name and the current year in the shruti font, starts
 * CheckNextYearPridictionDataService, and then waits SPLASH_DISPLAY_LENGHT (1000 ms) in
 * AsynToShowSplash. Afterwards it checks for Google Play services. If they are available, it
 * starts MyCloudRegistrationService, schedules hourly horoscope notifications and, on a worker
 * thread, records the screen size and opens ChooseRashi. A disclaimer result under request code
 * 512 re-enters the same path or closes the app.
 */
package com.zalratec.rashibhavishya.guj.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zalratec.rashibhavishya.guj.R;
import com.zalratec.rashibhavishya.guj.custompushnotification.MyCloudRegistrationService;
import com.zalratec.rashibhavishya.guj.misc.CGlobalVariables;
import com.zalratec.rashibhavishya.guj.misc.CUtils;
import com.zalratec.rashibhavishya.guj.misc.CheckNextYearPridictionDataService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Splash extends Activity {
	static final String TAG = "Splash";
	TextView horoText;
	AnimationDrawable frameAnimation = null;
	AsynToShowSplash asynToShowSplash = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Date mdate = new Date();
		// Locale.ENGLISH keeps the year in ASCII digits whatever the device locale is.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy",
				Locale.ENGLISH);
		Intent startNextyearservice = new Intent(this,
				CheckNextYearPridictionDataService.class);
		startService(startNextyearservice);
		String year = formatter.format(mdate.getTime());
		String yearlyText = getResources().getString(R.string.app_name) + "\n"
				+ year;

		setContentView(R.layout.main);

		horoText = findViewById(R.id.horoText);
		horoText.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/shruti.ttf"));
		horoText.setText(yearlyText);

		BaseActivity.interstitialAdTime = 0;
		// Cancels any earlier splash task before a new one starts.
		if (asynToShowSplash != null)
			asynToShowSplash.cancel(true);
		asynToShowSplash = new AsynToShowSplash();
		asynToShowSplash.execute();
	}

	class AsynToShowSplash extends AsyncTask<String, Long, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				// The wait happens off the UI thread, and onPostExecute then runs nextProcess on
				// the UI thread.
				Thread.sleep(SPLASH_DISPLAY_LENGHT);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			nextProcess();
		}
	}

	private void nextProcess() {
		startArticleNotificationService();
	}

	private void showDisclaimer() {
		Intent intent = new Intent(this, ActDisclaimer.class);
		startActivityForResult(intent, 512);
	}

	/**
	 * Returns true only on SUCCESS. A recoverable error shows the Play services dialog (request
	 * code 9000) and returns false; any other error finishes the activity.
	 */
	private boolean checkPlayServices() {
		boolean isSuccess = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						9000).show();
			} else {
				finish();
			}
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A disclaimer result with RESULT_OK continues startup, and anything else closes the
		// splash.
		if (requestCode == 512) {
			if (resultCode == RESULT_OK) {
				startArticleNotificationService();
			} else {
				finish();
			}
		}
	}

	private void startArticleNotificationService() {
		if (checkPlayServices()) {
			startService(new Intent(this, MyCloudRegistrationService.class));
			CUtils.scheduleHoroscopeNotificationsEachHour(this);
			gotoMainScreen();
		}
	}

	private void gotoMainScreen() {
		// The code runs on a new thread, synchronized on that thread object. Any exception is
		// ignored, and finish is called afterwards in every case.
		mSplashThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized (this) {
						callOtherFunctions();
						goToChooseRashiScreen();
					}
				} catch (Exception ex) {

				}
				finish();
			}
		};
		mSplashThread.start();

	}

	private final long SPLASH_DISPLAY_LENGHT = 1000;

	private Thread mSplashThread;

	/**
	 * Landscape sets only SCREEN_WIDTH and portrait sets both values. For example, 1080×1920
	 * stores width 1080 and height 1920, while 1920×1080 stores only width 1920. A square display
	 * stores neither.
	 */
	private void callOtherFunctions() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		if (displaymetrics.widthPixels > displaymetrics.heightPixels) {
			CGlobalVariables.SCREEN_WIDTH = displaymetrics.widthPixels;
		}

		if (displaymetrics.widthPixels < displaymetrics.heightPixels) {
			CGlobalVariables.SCREEN_WIDTH = displaymetrics.widthPixels;
			CGlobalVariables.SCREEN_HEIGHT = displaymetrics.heightPixels;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Cancelling stops AsyncTask from running onPostExecute, so pressing back during the wait
		// skips the rest of startup.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (asynToShowSplash != null)
				asynToShowSplash.cancel(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (asynToShowSplash != null)
			asynToShowSplash.cancel(true);
		super.onDestroy();
	}

	private void goToChooseRashiScreen() {
		// NEW_TASK is set as well as CLEAR_TOP because the intent starts ChooseRashi and this
		// splash is then finished.
		Intent chooseRashiIntent = new Intent(Splash.this, ChooseRashi.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(chooseRashiIntent);
		finish();
	}
}
