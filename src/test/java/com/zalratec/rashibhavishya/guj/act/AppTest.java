/*
 * Robolectric tests of the whole app against a local HTTP file server. Each test writes prediction
 * JSON into a temporary folder, serves it on a free loopback port and points PREDICTION_SERVER_URL
 * there, so CUtils fetches real files. The tests cover the splash flow and its services, the
 * next-year check, list taps, the disclaimer result, the yearly screen's content and errors, year
 * switching, menus, the ad banner, tracking and the navigation buttons. Fetches run on AsyncTasks,
 * so checks wait through fetched or waitFor first.
 */
package com.zalratec.rashibhavishya.guj.act;

import static com.zalratec.rashibhavishya.guj.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.sun.net.httpserver.*;
import com.zalratec.rashibhavishya.guj.R;
import com.zalratec.rashibhavishya.guj.custompushnotification.MyCloudRegistrationService;
import com.zalratec.rashibhavishya.guj.misc.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.net.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Taken from CUtils so the written file names match what the app requests.
	 */
	private final int year = Integer.parseInt(CUtils.getCurrentYear());
	private Path predictions;
	private HttpServer server;
	private ActivityController<RashiPredictionYearly> controller;

	@Before
	public void startServer() throws Exception {
		predictions = folder.getRoot().toPath();
		writePredictions(year, "this");
		// Port 0 picks a free port; the port actually bound goes into the server URL below, and
		// OutputLevel.NONE keeps requests out of the output.
		server = SimpleFileServer.createFileServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0),
				predictions, SimpleFileServer.OutputLevel.NONE);
		server.start();
		// This static stays changed after the test, so each @Before sets it again.
		CGlobalVariables.PREDICTION_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
		// Pausing the yearly screen takes the static ad banner out of its layout, as
		// screenTracksShowsTheAdAndGoesBack checks.
		if (controller != null)
			controller.pause();
	}

	/** Writes twelve predictions whose words are the label and the rashi's index; year 0 is daily. */
	private void writePredictions(int year, String label) throws Exception {
		// For label "this", entry 2 has heading "this heading 2" and text "prefix,this <b>text</b>
		// 2". The screens drop the prefix and the tags, so the text reads "this text 2"; year 0
		// writes daily.json instead.
		String json = "[";
		for (int i = 0; i < 12; i++)
			json += (i == 0 ? "" : ",") + "{\"heading\":\"" + label + " heading " + i
					+ "\",\"text\":\"horoscope-site.example," + label + " <b>text</b> " + i + "\"}";
		Files.writeString(predictions.resolve(year == 0 ? "daily.json" : "yearly-" + year + ".json"), json + "]");
	}

	/**
	 * With pressBack false it waits until the splash finishes by itself. With true it sends a back
	 * key, lets 1.5 s of real time pass and runs the queue, so anything delayed has had its chance
	 * to start.
	 */
	private static Splash startSplash(boolean pressBack) throws Exception {
		Splash splash = Robolectric.setupActivity(Splash.class);
		if (!pressBack) {
			waitFor(splash::isFinishing);
			return splash;
		}
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	private static void assertOpensChooseRashi(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ChooseRashi.class.getName(), intent.getComponent().getClassName());
		// The whole flag value is compared, so any extra flag fails the check.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
	}

	private RashiPredictionYearly open(int rashiIndex) throws Exception {
		controller = Robolectric.buildActivity(RashiPredictionYearly.class,
				new Intent().putExtra("RASHI_INDEX", rashiIndex)).setup();
		RashiPredictionYearly screen = controller.get();
		// Returns only after the screen's yearly task has finished or when no task was set.
		waitFor(() -> fetched(screen));
		return screen;
	}

	private static boolean fetched(RashiPredictionYearly screen) {
		AsyncTask<?, ?, ?> task = screen.getYearlyRashifalASync;
		// A null task counts as done, as does a FINISHED one.
		return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void splashOpensChooseRashiRegistersAndSchedulesNotifications() throws Exception {
		Splash splash = startSplash(false);
		// The splash text is the app name and the current year on two lines.
		assertEquals(splash.getString(R.string.app_name) + "\n" + year, text(splash, R.id.horoText));
		assertOpensChooseRashi(splash);
		assertTrue(CGlobalVariables.SCREEN_WIDTH > 0 && CGlobalVariables.SCREEN_HEIGHT > 0);
		// Running the queued services lets the registration service store an id.
		runStartedServices();
		assertNotNull(splash.getSharedPreferences(MyCloudRegistrationService.PREF_NAME, 0)
				.getString(MyCloudRegistrationService.PROPERTY_REG_ID, null));

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(splash.getSystemService(AlarmManager.class))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
		// Sending the alarm's PendingIntent delivers the broadcast, and idling runs
		// HoroscopeNotificationReceiver.onReceive.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(splash.getSystemService(NotificationManager.class))
				.getAllNotifications().get(0);
		assertEquals(splash.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Splash.class.getName(), shadowOf(notification.contentIntent)
				.getSavedIntent().getComponent().getClassName());

		// recreate stands for a rotation. The new splash must still open ChooseRashi once, and
		// after 300 ms no second start may follow.
		Splash rotated = Robolectric.buildActivity(Splash.class).setup().recreate().get();
		waitFor(rotated::isFinishing);
		assertOpensChooseRashi(rotated);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(rotated).getNextStartedActivity());
	}

	@Test
	public void nextYearCheckKeepsNextYearOnlyWhenServed() throws Exception {
		writePredictions(year + 1, "next");
		Splash splash = startSplash(false);
		runStartedServices();
		// With next year's file served, the service sets the flag and stores the entries, so rashi
		// 7's heading is "next heading 7".
		assertTrue(CUtils.getNextYearPridictionPreferences(splash, "YEARLYHOROSCOPEKEYFORNEXTYEARBOOLEAN"));
		assertEquals("next heading 7", CUtils.getRasiPrediction(splash.getSharedPreferences(
				CGlobalVariables.YearlyHoroscopePrefNameNextYear, 0), 7)[1]);

		// Without the file the server answers 404, CUtils throws, and the service records false.
		Files.delete(predictions.resolve("yearly-" + (year + 1) + ".json"));
		splash = startSplash(false);
		runStartedServices();
		assertFalse(CUtils.getNextYearPridictionPreferences(splash, "YEARLYHOROSCOPEKEYFORNEXTYEARBOOLEAN"));
	}

	@Test
	public void tappingARashiOpensItsYearlyPrediction() {
		ChooseRashi chooseRashi = Robolectric.setupActivity(ChooseRashi.class);
		// Row 4 must arrive as RASHI_INDEX 4; the default of -1 would reveal a missing extra.
		shadowOf(chooseRashi.getListView()).performItemClick(4);
		Intent next = shadowOf(chooseRashi).getNextStartedActivity();
		assertEquals(RashiPredictionYearly.class.getName(), next.getComponent().getClassName());
		assertEquals(4, next.getIntExtra("RASHI_INDEX", -1));
	}

	@Test
	public void backDuringSplashOpensNothingAndTheDisclaimerDecides() throws Exception {
		Splash accepted = startSplash(true);
		// Exactly one service start is expected: the first is consumed and none may follow, and no
		// screen opens after back.
		shadowOf(accepted).getNextStartedService();
		assertNull(shadowOf(accepted).getNextStartedService());
		assertNull(shadowOf(accepted).getNextStartedActivity());
		// With RESULT_OK the splash goes on to ChooseRashi; with RESULT_CANCELED it finishes and
		// opens nothing.
		accepted.onActivityResult(512, Activity.RESULT_OK, null);
		waitFor(accepted::isFinishing);
		assertOpensChooseRashi(accepted);

		Splash declined = startSplash(true);
		declined.onActivityResult(512, Activity.RESULT_CANCELED, null);
		assertTrue(declined.isFinishing());
		assertNull(shadowOf(declined).getNextStartedActivity());
	}

	@Test
	public void showsTheRashisYearlyPrediction() throws Exception {
		// Index 2 should show entry 2 of this year's file and the third rashi image.
		RashiPredictionYearly screen = open(2);
		assertEquals("this heading 2", text(screen, R.id.textViewShowMoonRashiSign));
		assertEquals("this text 2", text(screen, R.id.textViewPrediction));
		assertEquals(R.drawable.rashi_3, shadowOf(((ImageView) screen.findViewById(R.id.imageViewRasi))
				.getDrawable()).getCreatedFromResId());
		// No next-year check ran in this test, and the year button is expected to be hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.btnBottomForYear).getVisibility());
	}

	@Test
	public void serverDownOrWithoutTheYearShowsAToast() throws Exception {
		// With this year's file gone the server gives 404, so the toast carries CUtils'
		// RuntimeException message and the prediction view holds a single space.
		Files.delete(predictions.resolve("yearly-" + year + ".json"));
		assertEquals(" ", text(open(0), R.id.textViewPrediction));
		assertEquals("No predictions on the server for yearly-" + year + ".json",
				ShadowToast.getTextOfLatestToast());
		// Pausing first takes the banner out for the second open. Stopping the server then makes
		// the fetch fail with IOException, which gives the NO_INTERNET toast.
		controller.pause();
		server.stop(0);
		assertEquals(" ", text(open(0), R.id.textViewShowMoonRashiSign));
		assertEquals("Please Check Internet Connection !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void yearButtonSwitchesBetweenKeptYears() throws Exception {
		writePredictions(year + 1, "next");
		startSplash(false);
		runStartedServices();
		RashiPredictionYearly screen = open(1);
		TextView yearButton = (TextView) screen.findViewById(R.id.btnBottomForYear);

		// From 30 September to the new year the screen opens on next year's prediction.
		int shown = new Date().after(new SimpleDateFormat("dd/MM/yyyy").parse("30/09/" + year)) ? 1 : 0;
		String[] labels = { "this", "next" };
		// Three taps check both states and that switching back works.
		for (int tap = 0; tap < 3; tap++) {
			assertEquals(labels[shown] + " heading 1", text(screen, R.id.textViewShowMoonRashiSign));
			assertEquals(screen.getString(R.string.yearlyButtonText) + " " + (year + 1 - shown),
					yearButton.getText().toString());
			yearButton.performClick();
			shown = 1 - shown;
		}
	}

	@Test
	public void contextMenuCopiesAndSharesThePrediction() throws Exception {
		RashiPredictionYearly screen = open(3);
		screen.onContextItemSelected(new RoboMenuItem(R.id.copyMenu));
		// The copied text is the plain prediction, without the prefix or tags.
		assertEquals("this text 3", screen.getSystemService(ClipboardManager.class)
				.getPrimaryClip().getItemAt(0).getText());
		screen.onContextItemSelected(new RoboMenuItem(R.id.shareMenu));
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// The share chooser wraps the ACTION_SEND intent under EXTRA_INTENT; its text is the
		// heading, a newline and the text.
		assertEquals("this heading 3\nthis text 3", chooser.getParcelableExtra(
				Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void refreshFetchesAgainThoughTheYearIsKept() throws Exception {
		RashiPredictionYearly screen = open(5);
		// Rewrites this year's file after it was stored, so the refresh item must fetch again even
		// though YEAR already matches.
		writePredictions(year, "new");
		screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, R.id.menu_refresh_data, 0, 0, ""));
		waitFor(() -> fetched(screen));
		assertEquals("new text 5", text(screen, R.id.textViewPrediction));
	}

	@Test
	public void screenTracksShowsTheAdAndGoesBack() throws Exception {
		RashiPredictionYearly screen = open(2);
		// Tracker logs each event under the tag Tracker as category/action/label/value, so the
		// label can be matched in the log; index 2 is Gemini.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("Yearly Horoscope/Gemini-Yearly"));
		ViewGroup advLayout = (ViewGroup) screen.findViewById(R.id.advLayout);
		// While resumed, the shared banner must be the layout's first child, and pausing must
		// remove it.
		assertSame(BaseActivity.layoutWithAdv, advLayout.getChildAt(0));
		controller.pause();
		assertEquals(0, advLayout.getChildCount());

		// Both the back key and the home item must finish the screen.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(screen.isFinishing());
		screen = open(2);
		screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, android.R.id.home, 0, 0, ""));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void birthChartButtonOpensThePage() throws Exception {
		RashiPredictionYearly screen = open(0);
		screen.findViewById(R.id.btnBottombirthchart).performClick();
		// ActWebView sets a WebView as its content view, so the WebView is the content frame's
		// first child.
		ViewGroup page = openNext(screen).findViewById(android.R.id.content);
		assertTrue(shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl().startsWith("http://m.horoscope-site.example/"));
	}

	@Test
	public void dailyButtonOpensTheRashisDailyPrediction() throws Exception {
		writePredictions(0, "daily");
		RashiPredictionYearly screen = open(4);
		screen.findViewById(R.id.btnBottomMenu1).performClick();
		// peek leaves the intent queued, so openNext can still start the daily screen from it.
		assertEquals(0, shadowOf(screen).peekNextStartedActivity().getIntExtra("PREDICTION_TYPE", -1));
		Activity daily = openNext(screen);
		// Waits for the daily task to finish; any length means text has arrived.
		waitFor(() -> text(daily, R.id.textViewPrediction).length() > 0);
		assertEquals("daily heading 4", text(daily, R.id.textViewShowMoonRashiSign));
		assertEquals("daily text 4", text(daily, R.id.textViewPrediction));
	}

	@Test
	public void goToReturnOpensChooseRashi() throws Exception {
		RashiPredictionYearly screen = open(0);
		// goToReturn must open ChooseRashi with the same new-task and clear-top flags as the
		// splash.
		screen.goToReturn(null);
		assertOpensChooseRashi(screen);
	}
}
