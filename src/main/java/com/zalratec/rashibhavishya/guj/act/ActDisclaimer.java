/*
 * Shows the disclaimer layout. acceptDisclaimer sets RESULT_OK and finishes; leaving any other way
 * returns the default RESULT_CANCELED to the caller.
 */
package com.zalratec.rashibhavishya.guj.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalratec.rashibhavishya.guj.R;

/** The disclaimer: accepting returns RESULT_OK, back returns RESULT_CANCELED. */
public class ActDisclaimer extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);
	}

	public void acceptDisclaimer(View v) {
		setResult(RESULT_OK);
		finish();
	}
}
