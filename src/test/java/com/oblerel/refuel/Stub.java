package com.oblerel.refuel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the stub server, the saved preferences, simulated fixes and waiting for the app's threads. */
final class Stub {

	/** Orléans, in the middle of the stub's stations. */
	static final double LATITUDE = 47.9029, LONGITUDE = 1.9093;

	static void awaitServer() throws Exception {
		for (int i = 0; i < 600; i++) {
			try {
				new Socket("127.0.0.1", 443).close();
				new Socket("127.0.0.1", 80).close();
				break;
			} catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		}
		// The road and background modes' flags are static: each test starts from the app's own start values.
		Home.finish = true;
		Home.it = 0;
		Home.serviceLaunch = false;
		HomeService.finish = true;
		HomeService.it = 0;
		HomeService.alerte = false;
	}

	static void prefs(int prix, int distance, long type) {
		RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", 0).edit().putInt("first", 1)
				.putInt("prix", prix).putInt("distance", distance).putLong("type", type).commit();
	}

	/** Sends a GPS fix to every listener, 11 s after the previous one. */
	static void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
	}

	/** Runs the main looper until the condition holds, while the app's threads do their work. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
