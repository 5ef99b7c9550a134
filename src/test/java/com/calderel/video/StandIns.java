package com.calderel.video;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in server (stubs/server) in its own JVM once, unless one already listens.
 */
public final class StandIns {

	private static Process process;

	private StandIns() {
	}

	public static synchronized void start() throws Exception {
		if (listening()) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Dstub.dir=" + System.getProperty("stub.dir"), "server.StubServer").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 300 && !listening(); i++) {
			Thread.sleep(100);
		}
		if (!listening()) {
			throw new IllegalStateException("the stand-in server did not start");
		}
	}

	/** A new account on the stand-in server: its name, nicknamed 昵称 and the name's tail. */
	public static String registered(String password) throws Exception {
		String name = "u" + System.nanoTime();
		CaldeRelVideo.getInstance().getAPI().userRegister(name, "昵称" + name.substring(9), name + "@126.com", password);
		return name;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		return condition.getAsBoolean();
	}

	private static boolean listening() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", 1883), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
