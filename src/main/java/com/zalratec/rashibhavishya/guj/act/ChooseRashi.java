/*
 * Lists the rashi names from the RashiName string array and opens the yearly prediction screen for
 * the tapped row.
 */
package com.zalratec.rashibhavishya.guj.act;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalratec.rashibhavishya.guj.R;

/** The twelve rashis; a tap opens that rashi's yearly prediction. */
public class ChooseRashi extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources()
						.getStringArray(R.array.RashiName)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent rashiIntent = new Intent(this, RashiPredictionYearly.class);
		// The row position is used as the rashi index, so the RashiName array must keep the same
		// order as the twelve server entries.
		rashiIntent.putExtra("RASHI_INDEX", position);
		startActivity(rashiIntent);
	}
}
