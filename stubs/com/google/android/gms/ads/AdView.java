// Stand-in for the ad banner: a grey box that fetches no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
		float density = getResources().getDisplayMetrics().density;
		setWidth((int) (320 * density));
		setHeight((int) (50 * density));
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}
}
