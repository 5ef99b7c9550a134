/*
 * Each Logger keeps one tag; d, i and e pass levels 2, 3 and 5, together with that tag, to one
 * static ConsoleLogger.
 */
package com.calderel.video.log;

/**
 * Tagged logger of the app; writes through ConsoleLogger.
 */
public class Logger {

	private static final ConsoleLogger console = new ConsoleLogger();

	private final String tag;

	public Logger(String tag) {
		this.tag = tag;
	}

	public void d(String msg) {
		console.write(2, tag, msg);
	}

	public void i(String msg) {
		console.write(3, tag, msg);
	}

	public void e(String msg) {
		console.write(5, tag, msg);
	}
}
