/*
 * Shows one rashi's daily prediction. On create it reads the rashi index from the intent and sets
 * the Gujarati font on both text views. It then starts a background task that fetches the day's
 * entries through CUtils.getDailyPrediction. On the main thread, an error or a missing connection
 * becomes a long toast; otherwise the heading and the HTML text fill the views.
 */
package com.zalratec.rashibhavishya.guj.act;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.rashibhavishya.guj.R;
import com.zalratec.rashibhavishya.guj.misc.CUtils;

/** A rashi's daily prediction (PREDICTION_TYPE 0), from the server. */
public class ActDailyMonthlyWeeklyPredictions extends BaseActivity {
	private int rashiIndex = 0;
	TextView tvHeading, tvPrediction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laydailyprediction);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		rashiIndex = getIntent().getIntExtra("RASHI_INDEX", 0);
		tvHeading = (TextView) findViewById(R.id.textViewShowMoonRashiSign);
		tvPrediction = (TextView) findViewById(R.id.textViewPrediction);
		tvHeading.setTypeface(getGujratiTypeface());
		tvPrediction.setTypeface(getGujratiTypeface());
		new GetDailyRashifalASync().execute();
	}

	private class GetDailyRashifalASync extends AsyncTask<String, Long, String[]> {
		private String msg = null;

		@Override
		protected String[] doInBackground(String... params) {
			try {
				return CUtils.getDailyPrediction(rashiIndex);
			} catch (RuntimeException e) {
				// A RuntimeException from CUtils, such as a non-OK response or a bad daily.json,
				// is kept as the toast text, and the null result keeps the views untouched.
				msg = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String[] rashifal) {
			// getDailyPrediction gives {"", "NO_INTERNET"} when the server can't be reached, and
			// the marker sits in the heading slot, so index 1 is checked.
			if (rashifal != null && rashifal[1].equals("NO_INTERNET"))
				msg = "Please Check Internet Connection !";
			if (msg != null) {
				Toast.makeText(ActDailyMonthlyWeeklyPredictions.this, msg,
						Toast.LENGTH_LONG).show();
				return;
			}
			tvHeading.setText(rashifal[1]);
			// The site prefix is dropped before HTML parsing, so "prefix,daily <b>text</b> 4"
			// shows as "daily text 4" with the middle word in bold.
			tvPrediction.setText(Html.fromHtml(rashifal[0].replace(
					"horoscope-site.example,", "")));
		}
	}
}
