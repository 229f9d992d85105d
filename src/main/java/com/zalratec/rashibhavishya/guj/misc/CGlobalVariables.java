/*
 * Holds app-wide values: the screen size, the prediction server's base address, the preference
 * file names for this year's and next year's predictions, and two tables indexed by rashi.
 */
package com.zalratec.rashibhavishya.guj.misc;

import com.zalratec.rashibhavishya.guj.R;

public class CGlobalVariables {
	/**
	 * These stay zero until something assigns them; AppTest expects both to be positive once the
	 * splash screen has run.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	// The prediction server's base address, on this machine.
	public static String PREDICTION_SERVER_URL = "http://127.0.0.1:8765/";

	public static final String YearlyHoroscopePrefName = "YearlyHoroscope";
	public static final String YearlyHoroscopePrefNameNextYear = "YearlyHoroscopeNextYear";

	/**
	 * Twelve drawables in rashi order, so index 2 gives rashi_3, as AppTest checks for the third
	 * rashi.
	 */
	public static final int[] rashiImageWithoutName = { R.drawable.rashi_1,
			R.drawable.rashi_2, R.drawable.rashi_3, R.drawable.rashi_4,
			R.drawable.rashi_5, R.drawable.rashi_6, R.drawable.rashi_7,
			R.drawable.rashi_8, R.drawable.rashi_9, R.drawable.rashi_10,
			R.drawable.rashi_11, R.drawable.rashi_12 };

	public static final String[] pageViewDailyWeeklyMonthlyHoroscope = {
			"Daily Horoscope", "Yearly Horoscope" };

	/**
	 * English names by rashi index; AppTest expects index 2, Gemini, in the yearly screen's
	 * tracker label.
	 */
	public static final String[] RashiType = { "Aries", "Taurus", "Gemini",
			"Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius",
			"Capricorn", "Aquarius", "Pisces" };
}
