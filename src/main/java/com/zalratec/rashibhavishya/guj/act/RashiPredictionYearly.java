/*
 * Shows the yearly prediction for one rashi, picked by the "RASHI_INDEX" intent extra. onCreate
 * either shows a next-year prediction already stored in SharedPreferences or starts
 * GetYearlyRashifalASync. That task loads the text into rashifal on a background thread and
 * renders it in onPostExecute. The year button calls showYearlyPrediction, which switches between
 * the two stored preference sets using the checkforcondition and currentyear flags. The ad view is
 * attached in onResume and detached in onPause, and the PlusClient is connected in onStart and
 * disconnected in onStop.
 */
package com.zalratec.rashibhavishya.guj.act;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;
import com.zalratec.rashibhavishya.guj.R;
import com.zalratec.rashibhavishya.guj.misc.CGlobalVariables;
import com.zalratec.rashibhavishya.guj.misc.CUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RashiPredictionYearly extends BaseActivity implements
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	ImageView _imageRashiWithoutName;
	String strRashiName;
	TextView _tvShowMoonRashiSign;
	private ProgressDialog pd;
	private PlusOneButton mPlusOneStandardButtonWithAnnotation;
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private PlusClient mPlusClient;
	/**
	 * Static, set from CUtils in onCreate and passed to the +1 button each time onResume runs.
	 */
	private static String URL;
	private Button btnBottomForYear, btnBottomMenu1,btnBottombirthchart;
	/**
	 * Filled by the background task: index 1 is the plain heading and index 0 is the HTML body. A
	 * heading of "NO_INTERNET" means no data was loaded.
	 */
	String[] rashifal;
	Tracker tracker = null;
	/**
	 * Index into the RashiName, rashiImageWithoutName and RashiType arrays, so it must be within
	 * their length or the lookups throw.
	 */
	private int rashiIndex = 0;
	private ImageView titleBack = null;
	GetYearlyRashifalASync getYearlyRashifalASync =null;
	/**
	 * Mode codes for GetYearlyRashifalASync: SIMPLE_CALL uses getYearlyPredictinDetail, and any
	 * other value uses getYearlyPredictinDetailForRefress.
	 */
	private int CALL_FOR_REFRESS=1;
	private int SIMPLE_CALL=2;
	SharedPreferences nextyearlyHoroscope;
	boolean chenextyeardata;
	LinearLayout advLayoutUpper;
	TextView tvRemedyHeading;
	/**
	 * Flipped by each showYearlyPrediction call so that successive presses alternate between the
	 * two preference sets.
	 */
	boolean currentyear=false;
	TextView tvRemedy ;
	/**
	 * Set only when onCreate takes the late-year branch, and it selects which half of
	 * showYearlyPrediction runs.
	 */
	boolean checkforcondition = false;
	TextView rashiIntro;
	/**
	 * When true, onPostExecute ignores the downloaded rashifal and re-renders the stored next-year
	 * prediction.
	 */
	boolean checkfirst = false;
	String rashiIntroduction;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layrashipredictionheading);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		RashiPredictionYearly.URL = CUtils
				.getMygPlusUrl(getApplicationContext());
		mPlusClient = new PlusClient.Builder(this, this, this).clearScopes()
				.build();
		rashiIndex = getIntent().getIntExtra("RASHI_INDEX", 0);

		pd = new ProgressDialog(this);

		btnBottombirthchart = (Button) findViewById(R.id.btnBottombirthchart);
		btnBottombirthchart.setTypeface(getGujratiTypeface());
		btnBottombirthchart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				openKundli();
				
			}
		});
		btnBottomForYear = (Button) findViewById(R.id.btnBottomForYear);
		btnBottomForYear.setTypeface(getGujratiTypeface());

		rashiIntro = (TextView) findViewById(R.id.textViewPrediction);
		_tvShowMoonRashiSign = (TextView) findViewById(R.id.textViewShowMoonRashiSign);
		// If this stored flag is false, the year button is hidden and only the download path runs.
		chenextyeardata = CUtils.getNextYearPridictionPreferences(
				getApplicationContext(), "YEARLYHOROSCOPEKEYFORNEXTYEARBOOLEAN");

		if (chenextyeardata) {
			btnBottomForYear.setVisibility(View.VISIBLE);
			int year = Integer.valueOf(CUtils.getCurrentYear());

			// For current year Y, the window runs from midnight at the start of the first bound in
			// Y to midnight of 01/01/(Y+1). Because after() compares against midnight, any later
			// time on that first day already counts as inside the window.
			String after_until = "30/09/"
					+ year;
			String before_until = "01/01/"
					+ (year + 1);
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date afterDate = null , beforeDate = null;
			
			try {
				 afterDate = sdf.parse(after_until);
				 beforeDate = sdf.parse(before_until);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Between 30 September and the new year the next year's prediction is shown first
			if (new Date().after(afterDate) && new Date().before(beforeDate)) {
				
				// Any task that finishes later still shows next-year data instead of overwriting
				// it.
				checkfirst = true;
				// The label names the current year. The first press reaches the else branch of
				// showYearlyPrediction, which loads YearlyHoroscopePrefName and relabels the
				// button with Y+1.
				btnBottomForYear.setText(getResources().getString(
						R.string.yearlyButtonText)
						+ " "
						+ String.valueOf(Integer.valueOf(CUtils
								.getCurrentYear())));
				checkforcondition = true;
				nextyearlyHoroscope = getSharedPreferences(
						CGlobalVariables.YearlyHoroscopePrefNameNextYear,
						MODE_PRIVATE);
				// getRasiPrediction returns a pair: element 0 is rendered as HTML and element 1 is
				// the heading.
				rashiIntro.setText(Html.fromHtml(CUtils.getRasiPrediction(
						nextyearlyHoroscope, rashiIndex)[0]));
				_tvShowMoonRashiSign.setText(CUtils.getRasiPrediction(
						nextyearlyHoroscope, rashiIndex)[1]);
				
			} else {
				// Outside the window the label is Y+1. The first press loads the next-year
				// preference set and relabels the button with Y.
				btnBottomForYear.setText(getResources().getString(
						R.string.yearlyButtonText)
						+ " "
						+ String.valueOf(Integer.valueOf(CUtils
								.getCurrentYear()) + 1));
				getYearlyRashifalASync = new GetYearlyRashifalASync(SIMPLE_CALL);
				getYearlyRashifalASync.execute();
			}
		} else {
			btnBottomForYear.setVisibility(View.GONE);
			getYearlyRashifalASync = new GetYearlyRashifalASync(SIMPLE_CALL);
			getYearlyRashifalASync.execute();
		}

		mPlusOneStandardButtonWithAnnotation = (PlusOneButton) findViewById(R.id.plus_one_standard_ann_button);

	
		advLayoutUpper = (LinearLayout) findViewById(R.id.advLayout);

		
		// Looked up here, but it is not read anywhere else in this class.
		strRashiName = getResources().getStringArray(R.array.RashiName)[rashiIndex];
		

		_imageRashiWithoutName = (ImageView) findViewById(R.id.imageViewRasi);
		_imageRashiWithoutName
				.setImageResource(CGlobalVariables.rashiImageWithoutName[rashiIndex]);

		tvRemedyHeading = (TextView) findViewById(R.id.tvRemedyHeading);
		tvRemedy = (TextView) findViewById(R.id.tvRemedy);
		btnBottomMenu1 = (Button) findViewById(R.id.btnBottomMenu1);

		rashiIntro.setTypeface(this.getGujratiTypeface());
		_tvShowMoonRashiSign.setTypeface(this.getGujratiTypeface());
		tvRemedyHeading.setTypeface(this.getGujratiTypeface());
		tvRemedy.setTypeface(this.getGujratiTypeface());
		btnBottomMenu1.setTypeface(this.getGujratiTypeface());


		rashiIntro.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// A long press on the prediction opens the copy/share menu built in onCreateContextMenu.
		registerForContextMenu(rashiIntro);


		tvRemedyHeading.setText(CUtils.getRasiYearlyRemedyTitle(
				getApplicationContext(), rashiIndex));
		tvRemedy.setText(CUtils.getRasiYearlyRemedy(getApplicationContext(),
				rashiIndex));

		// The remedy texts are filled but kept hidden.
		tvRemedy.setVisibility(View.GONE);
		tvRemedyHeading.setVisibility(View.GONE);
		// This extra fetch runs once: after the stored check value is saved as true, later
		// launches skip it.
		if(!CUtils.getCurrentYearPreferenceCheck(this,
				"YEARLYHOROSCOPEKEYFORNEXTYEARBOOLEANCHECKVALUE"))
		{
			getYearlyRashifalASync = new GetYearlyRashifalASync(SIMPLE_CALL);
			getYearlyRashifalASync.execute();
			CUtils.saveCurrentYearPreferenceCheck(this,
					"YEARLYHOROSCOPEKEYFORNEXTYEARBOOLEANCHECKVALUE",true);
		}

	}
	
	
	/**
	 * Opens ActWebView with a fixed address, passed as "URL" inside a nested bundle under the key
	 * "URLBUNDLE".
	 */
	private void openKundli() {
		Intent rashiphalIntent = new Intent(this, ActWebView.class);
		Bundle myBundle = new Bundle();
		myBundle.putString("URL",
				"http://m.horoscope-site.example/default.asp?LanguageCode=0&utm_source=app&utm_medium=icon&utm_campaign=ks-home-icons");
		rashiphalIntent.putExtra("URLBUNDLE", myBundle);
		startActivity(rashiphalIntent);

	}
	
	
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.select_item));
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menucopy, menu);

	}

	/**
	 * Copy takes only the body text, while share sends both the heading and the body.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.copyMenu: {
			CUtils.copyTextToClipBoard(rashiIntro.getText().toString(), this);
			return true;
		}

		case R.id.shareMenu: {
			CUtils.sharePrediction(this, _tvShowMoonRashiSign.getText()
					.toString(), rashiIntro.getText().toString());
			return true;
		}

		default:
			return super.onContextItemSelected(item);
		}

	}

	protected void onResume() {
		super.onResume();

		mPlusOneStandardButtonWithAnnotation.initialize(URL, PLUS_ONE_REQUEST_CODE);
		showUpperAdvertisement();

	}

	protected void onStart() {
		super.onStart();
		// Connect your PlusClient to Google+
		mPlusClient.connect();
		EasyTracker.getInstance().activityStart(this);

		tracker = EasyTracker.getTracker();
		// The screen name is built as RashiType[rashiIndex] + "-Yearly Prediction", for example
		// "<type>-Yearly Prediction".
		CUtils.googleAnalyticSend(tracker, "SCREEN",
				CGlobalVariables.pageViewDailyWeeklyMonthlyHoroscope[1],
				CGlobalVariables.RashiType[rashiIndex] + "-"
						+ "Yearly Prediction", 0L);
		
	}

	protected void onStop() {
		super.onStop();
		// Disconnect your PlusClient from Google+
		mPlusClient.disconnect();
		EasyTracker.getInstance().activityStop(this);
		
	}

	/**
	 * A toggle wired to the year button. In each branch the button is relabelled with the year the
	 * next press will show. Example outside the window, with currentyear false: the press loads
	 * the next-year preferences, labels the button Y and sets currentyear to true; the next press
	 * loads YearlyHoroscopePrefName and labels it Y+1.
	 */
	public void showYearlyPrediction(View v) {

		int year = Integer.valueOf(CUtils.getCurrentYear());

		if (checkforcondition) {
			if (currentyear) {
				btnBottomForYear.setText(getResources().getString(
						R.string.yearlyButtonText)
						+ " " + String.valueOf(year));
				nextyearlyHoroscope = getSharedPreferences(
						CGlobalVariables.YearlyHoroscopePrefNameNextYear,
						MODE_PRIVATE);
				rashiIntro.setText(Html.fromHtml(CUtils.getRasiPrediction(
						nextyearlyHoroscope, rashiIndex)[0]));
				_tvShowMoonRashiSign.setText(CUtils.getRasiPrediction(
						nextyearlyHoroscope, rashiIndex)[1]);
				currentyear = false;

			} else {
				nextyearlyHoroscope = getSharedPreferences(
						CGlobalVariables.YearlyHoroscopePrefName,
						MODE_PRIVATE);
				btnBottomForYear.setText(getResources().getString(
						R.string.yearlyButtonText)
						+ " " + String.valueOf(year + 1));
				rashiIntro.setText(Html.fromHtml(CUtils.getRasiPrediction(
						nextyearlyHoroscope, rashiIndex)[0]));
				_tvShowMoonRashiSign.setText(CUtils.getRasiPrediction(
						nextyearlyHoroscope, rashiIndex)[1]);
				currentyear = true;
			}

		} else {

			if (!currentyear) {
				btnBottomForYear.setText(getResources().getString(
						R.string.yearlyButtonText)
						+ " " + String.valueOf(year));
				nextyearlyHoroscope = getSharedPreferences(
						CGlobalVariables.YearlyHoroscopePrefNameNextYear,
						MODE_PRIVATE);
				rashiIntro.setText(Html.fromHtml(CUtils.getRasiPrediction(
						nextyearlyHoroscope, rashiIndex)[0]));
				_tvShowMoonRashiSign.setText(CUtils.getRasiPrediction(
						nextyearlyHoroscope, rashiIndex)[1]);
				currentyear = true;

			} else {
				nextyearlyHoroscope = getSharedPreferences(
						CGlobalVariables.YearlyHoroscopePrefName,
						MODE_PRIVATE);
				btnBottomForYear.setText(getResources().getString(
						R.string.yearlyButtonText)
						+ " " + String.valueOf(year + 1));
				rashiIntro.setText(Html.fromHtml(CUtils.getRasiPrediction(
						nextyearlyHoroscope, rashiIndex)[0]));
				_tvShowMoonRashiSign.setText(CUtils.getRasiPrediction(
						nextyearlyHoroscope, rashiIndex)[1]);
				currentyear = false;
			}
		}

	}
	

	@Override
	public void onConnected(Bundle arg0) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	@Override
	public void onDisconnected() {

	}


	/**
	 * The container is cleared before layoutWithAdv from BaseActivity is added, so the same ad
	 * view is never added twice. Any exception from clearing is ignored.
	 */
	private void showUpperAdvertisement() {
		
		try {
			advLayoutUpper.removeAllViews();
		} catch (Exception e) {

		}
		if (layoutWithAdv != null)
			advLayoutUpper.addView(layoutWithAdv);

	
	}
	/**
	 * Detaches the ad view while paused; onResume attaches it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			advLayoutUpper.removeAllViews();
		} catch (Exception e) {

		}
	}
	/**
	 * The view tag must parse as an integer or parseInt throws. Only tag 0 does anything: it opens
	 * ActDailyMonthlyWeeklyPredictions with the same rashi index and type 0, and CLEAR_TOP reuses
	 * an existing instance in the back stack.
	 */
	public void showDailyPrediction(View v) {
		int predictionType = Integer.parseInt(v.getTag().toString());
		Intent dailyrashiPredictionIntent = null;

		switch (predictionType) {
		case 0:
			dailyrashiPredictionIntent = new Intent(RashiPredictionYearly.this,
					ActDailyMonthlyWeeklyPredictions.class);
			dailyrashiPredictionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			dailyrashiPredictionIntent.putExtra("RASHI_INDEX", rashiIndex);
			dailyrashiPredictionIntent
					.putExtra("PREDICTION_TYPE", predictionType);
			startActivity(dailyrashiPredictionIntent);
			break;

		}

	}

	public void goToReturn(View v) {
	
		// NEW_TASK with CLEAR_TOP returns to an existing ChooseRashi and clears the screens above
		// it.
		Intent chooseRashiIntent = new Intent(RashiPredictionYearly.this,
				ChooseRashi.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(chooseRashiIntent);
			

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		}
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The refresh item is hidden every time the menu is prepared.
		menu.findItem(R.id.menu_refresh_data).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh_data:
			try {
				// Any running fetch is cancelled first, so two tasks do not both write rashifal.
				if(getYearlyRashifalASync!=null)
				{
					getYearlyRashifalASync.cancel(true);
				}
				
				getYearlyRashifalASync = new GetYearlyRashifalASync(CALL_FOR_REFRESS);
				getYearlyRashifalASync.execute();
				} catch (ActivityNotFoundException e) {

					Toast.makeText(RashiPredictionYearly.this,
							"Network not connected", Toast.LENGTH_SHORT).show();

				}
			break;
			
		

		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Shows the progress dialog on the UI thread, loads rashifal in the background, then dismisses
	 * the dialog and renders the result. A RuntimeException from the loaders is turned into
	 * isSuccess false plus its message, and that message is shown as a toast.
	 */
	private class GetYearlyRashifalASync extends AsyncTask<String, Long, Void> {
		
		private boolean isSuccess = true;
		private String msg = "";
		private int callToFunction=0;
		GetYearlyRashifalASync(int callToFunction)
		{
			this.callToFunction=callToFunction;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getApplicationContext().getString(R.string.MsgPleasewait));
			pd.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				
				if(callToFunction==SIMPLE_CALL)
				rashifal = CUtils.getYearlyPredictinDetail(
						RashiPredictionYearly.this, rashiIndex);
				else
				rashifal = CUtils.getYearlyPredictinDetailForRefress(
						RashiPredictionYearly.this, rashiIndex);	

				
			} catch (RuntimeException e) {
				isSuccess = false;
				msg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The dismiss is guarded, and any exception it throws is ignored.
				if (pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception ex) {

			}
			if (isSuccess ) {
				
				if (checkfirst) {
					nextyearlyHoroscope = getSharedPreferences(
							CGlobalVariables.YearlyHoroscopePrefNameNextYear,
							MODE_PRIVATE);
					rashiIntro.setText(Html.fromHtml(CUtils.getRasiPrediction(
							nextyearlyHoroscope, rashiIndex)[0]));
					_tvShowMoonRashiSign.setText(CUtils.getRasiPrediction(
							nextyearlyHoroscope, rashiIndex)[1]);
				} else {
					// Downloaded data is rendered only when the late-year branch has not set
					// checkfirst.
					_tvShowMoonRashiSign.setText(rashifal[1]);
					// A fixed substring is removed from the body before HTML rendering.
					rashifal[0]=rashifal[0].replace("horoscope-site.example,", "");
					rashiIntro.setText(Html.fromHtml(rashifal[0]));
					// The "NO_INTERNET" heading clears both views and shows a toast instead.
					if(rashifal[1].equals("NO_INTERNET"))
					{
						_tvShowMoonRashiSign.setText(" ");
						rashiIntro.setText(" ");
						Toast.makeText(RashiPredictionYearly.this,
								"Please Check Internet Connection !", Toast.LENGTH_LONG)
								.show();
					}
				}
				
				
			}
			else
			{
				// On failure both views are blanked, and msg (which may be null) is shown as the
				// toast text.
				_tvShowMoonRashiSign.setText(" ");
				rashiIntro.setText(" ");
				Toast.makeText(RashiPredictionYearly.this,
						msg, Toast.LENGTH_LONG)
						.show();
			}
				

		}
	}
	
	
}
