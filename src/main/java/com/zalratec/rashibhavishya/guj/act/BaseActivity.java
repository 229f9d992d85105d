package com.zalratec.rashibhavishya.guj.act;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalratec.rashibhavishya.guj.R;

/** The screens' base: the Gujarati font, the shared ad banner and the options menu. */
public class BaseActivity extends SherlockActivity {
	public static long interstitialAdTime = 0;
	// One banner for all screens; a screen attaches it on resume and detaches it on pause.
	static LinearLayout layoutWithAdv = null;
	private static Typeface gujratiTypeface = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (layoutWithAdv == null) {
			AdView adView = new AdView(getApplicationContext());
			adView.loadAd(new AdRequest());
			layoutWithAdv = new LinearLayout(getApplicationContext());
			layoutWithAdv.addView(adView);
		}
	}

	public Typeface getGujratiTypeface() {
		if (gujratiTypeface == null)
			gujratiTypeface = Typeface.createFromAsset(getAssets(), "fonts/shruti.ttf");
		return gujratiTypeface;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.optionsmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
