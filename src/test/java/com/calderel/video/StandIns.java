/*
 * Test helpers shared by the test classes. start() launches server.StubServer in a child JVM on
 * the test classpath and waits until it accepts connections. registered() and
 * qqAccountTakenElsewhere() create accounts through the app's own API, and until() moves the main
 * looper forward while it polls a condition.
 */
package com.calderel.video;

import android.app.Activity;
import android.provider.Settings;
import com.calderel.media.share.ShareApi;
import com.calderel.media.util.MD5Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the stand-in server (stubs/server) in its own JVM once, unless one already listens.
 */
public final class StandIns {

	/**
	 * The child JVM; a shutdown hook destroys it when the test JVM exits.
	 */
	private static Process process;

	private StandIns() {
	}

	/**
	 * synchronized, so two callers cannot both find no listener and start two servers. A server
	 * already listening, from this JVM or another, is reused.
	 */
	public static synchronized void start() throws Exception {
		if (listening()) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Uses the same java binary and classpath as the tests, with stub.dir passed through.
		process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Dstub.dir=" + System.getProperty("stub.dir"), "server.StubServer").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Checks up to 300 times, 100 ms apart, which is about 30 seconds, before giving up.
		for (int i = 0; i < 300 && !listening(); i++) {
			Thread.sleep(100);
		}
		if (!listening()) {
			throw new IllegalStateException("the stand-in server did not start");
		}
	}

	/** A new account on the stand-in server: its name, nicknamed 昵称 and the name's tail. */
	public static String registered(String password) throws Exception {
		// nanoTime keeps names distinct across calls. With "u" at index 0, substring(9) starts at
		// the ninth digit; for example, u123456789012 gives 9012.
		String name = "u" + System.nanoTime();
		CaldeRelVideo.getInstance().getAPI().userRegister(name, "昵称" + name.substring(9), name + "@126.com", password);
		return name;
	}

	/** Gives the device a new id, whose QQ account the stand-in server already holds with another password. */
	public static void qqAccountTakenElsewhere(Activity activity) throws Exception {
		// A fresh ANDROID_ID on each call, so no id from an earlier call is reused.
		Settings.Secure.putString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID, "d" + System.nanoTime());
		Tencent qq = new ShareApi(activity).getTencent();
		// The listener ignores the outcome; only the open id the Tencent object holds afterwards
		// is used.
		qq.login(activity, "all", new IUiListener() {
			public void onComplete(JSONObject response) {
			}

			public void onError(UiError error) {
			}

			public void onCancel() {
			}
		});
		// MD5Utils turns the open id into a user name, which is then registered with a password of
		// its own.
		String name = MD5Utils.getUserNameFromKeyString(qq.getOpenId(), 0);
		CaldeRelVideo.getInstance().getAPI().userRegister(name, "别人", name + "@126.com", "other");
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Checks before each round, then sleeps 20 ms of real time and moves the looper 20 ms, so
		// background threads and posted work both make progress.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		// Evaluated once more after the deadline, so a condition met in the last round still
		// returns true.
		return condition.getAsBoolean();
	}

	private static boolean listening() {
		try (Socket socket = new Socket()) {
			// Loopback port 1883, the standard MQTT port. Any failure, including the 500 ms
			// connect timeout, counts as not listening.
			socket.connect(new InetSocketAddress("127.0.0.1", 1883), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
