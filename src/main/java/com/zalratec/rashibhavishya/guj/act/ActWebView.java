package com.zalratec.rashibhavishya.guj.act;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the page whose address comes in the bundle "URLBUNDLE" under "URL". */
public class ActWebView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getBundleExtra("URLBUNDLE").getString("URL"));
	}
}
