/*
 * Drives the app under Robolectric as the host would. It starts Splash, runs the services Splash
 * queued, waits for the splash to finish and opens the next screen. It then prints the splash
 * text, the twelve rashi names and the first rashi's yearly prediction to standard output. The
 * helpers turn Robolectric's recorded starts into real service and activity instances. waitFor
 * pumps the main looper because background results are delivered there.
 */
package com.zalratec.rashibhavishya.guj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalratec.rashibhavishya.guj.act.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The host's part: starts the app, runs what it starts and prints each screen (see README). */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class StartApp {

	/** Runs the main thread's queue until done holds, ten seconds at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Idling first lets a condition that is already met after queued tasks pass without
		// sleeping. After that, each 20 ms sleep gives background threads time to post their
		// results.
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void runStartedServices() throws Exception {
		Intent intent;
		// Each recorded start is taken once; starts queued by a running service are picked up by
		// the same loop.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Service service = Robolectric.buildService((Class<Service>) Class.forName(
					intent.getComponent().getClassName()), intent).create().startCommand(0, 1).get();
			// An IntentService stops itself after onHandleIntent returns, so this waits until that
			// work is done.
			waitFor(() -> shadowOf(service).isStoppedBySelf());
		}
	}

	public static Activity openNext(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// setup runs create, start and resume with the recorded intent, so the new screen sees its
		// extras.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(
				intent.getComponent().getClassName()), intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText() + "\n";
	}

	@Test
	public void start() throws Exception {
		Splash splash = Robolectric.setupActivity(Splash.class);
		System.out.println(text(splash, R.id.horoText));
		runStartedServices();
		waitFor(splash::isFinishing);
		// Runs again after the splash finishes, to catch services started in the meantime.
		runStartedServices();
		ListActivity chooseRashi = (ListActivity) openNext(splash);
		for (int i = 0; i < 12; i++)
			System.out.println(chooseRashi.getListAdapter().getItem(i));
		shadowOf(chooseRashi.getListView()).performItemClick(0);
		Activity yearly = openNext(chooseRashi);
		// text appends a newline, so a length above 1 means the prediction view has content.
		waitFor(() -> text(yearly, R.id.textViewPrediction).length() > 1);
		System.out.println("\n" + text(yearly, R.id.textViewShowMoonRashiSign)
				+ text(yearly, R.id.textViewPrediction) + text(yearly, R.id.btnBottomForYear));
	}
}
