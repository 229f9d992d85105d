package com.zalratec.rashibhavishya.guj.misc;

import android.app.IntentService;
import android.content.Intent;

/**
 * Keeps next year's predictions when the server has them, and the flag that tells the yearly
 * screen whether it can offer them.
 */
public class CheckNextYearPridictionDataService extends IntentService {

	public CheckNextYearPridictionDataService() {
		super("CheckNextYearPridictionDataService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String nextYear = String.valueOf(Integer.valueOf(CUtils.getCurrentYear()) + 1);
		boolean hasNextYear;
		try {
			hasNextYear = CUtils.saveYearlyPredictions(this,
					CGlobalVariables.YearlyHoroscopePrefNameNextYear, nextYear);
		} catch (RuntimeException noFile) {
			hasNextYear = false;
		}
		getSharedPreferences(CGlobalVariables.YearlyHoroscopePrefNameNextYear,
				MODE_PRIVATE).edit()
				.putBoolean("YEARLYHOROSCOPEKEYFORNEXTYEARBOOLEAN", hasNextYear)
				.commit();
	}
}
