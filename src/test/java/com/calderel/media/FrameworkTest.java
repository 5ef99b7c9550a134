/*
 * Checks the contract between BaseControl and BaseAsyObject through a Control whose @AsynMethod
 * methods send messages and an Owner whose methods receive them by name. Each test calls a Control
 * method, pumps the main looper until the Owner has logged enough calls, and then checks which
 * Owner method ran, on which thread and with which Bundle. Latches hold an async body open, so a
 * test can show that two calls overlap or that an atom call is dropped while another one runs. The
 * last test checks that SharePreferenceWrap returns the default for a value of another type.
 */
package com.calderel.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.calderel.media.annotations.AsynMethod;
import com.calderel.media.proxy.MessageProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules every control and its owner rest on. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	public static class Control extends BaseControl {
		/**
		 * second lets waitForSecond block until countDownSecond runs in another async call;
		 * release holds atom's body open until the test lets it go.
		 */
		final CountDownLatch second = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		/**
		 * volatile, because these are written on the worker thread and read by the test thread.
		 */
		volatile Thread worker;
		volatile int atomRuns;

		public Control(MessageProxy proxy) {
			super(proxy);
		}

		/** A plain overload that calls the async one on itself. */
		public void load(String name) {
			// Called from the test on the main thread; the first test checks that the body still
			// runs on another thread.
			load(name, null);
		}

		@AsynMethod
		public void load(String name, Bundle data) {
			worker = Thread.currentThread();
			// Both send forms are checked: a message with only a name reaches Owner.withData with
			// a null Bundle.
			if (data == null) {
				sendMessage(name);
			} else {
				sendMessage(name, data);
			}
		}

		@AsynMethod
		public Message fetch() {
			// No name is given here; the test expects Owner.fetchCallBack to run, named after this
			// method.
			return getMessage();
		}

		@AsynMethod
		public void waitForSecond() throws InterruptedException {
			// Waits up to 5 s for countDownSecond, which can only arrive if the two async calls
			// run at the same time; otherwise no "plain" is sent and the test's wait fails.
			if (second.await(5, TimeUnit.SECONDS)) {
				sendMessage("plain");
			}
		}

		@AsynMethod
		public void countDownSecond() {
			second.countDown();
		}

		@AsynMethod(methodType = AsynMethod.ArgeType.atom)
		public void atom() throws InterruptedException {
			// Counts how often the body is entered; the test expects 1 after two calls, because
			// the second call comes while the first is still blocked on release.
			atomRuns++;
			release.await(5, TimeUnit.SECONDS);
			sendToastMessage("done");
		}
	}

	public static class Owner extends BaseAsyObject<Control> {
		final List<String> calls = new ArrayList<String>();
		Bundle bundle;
		Thread thread;

		public void plain() {
			thread = Thread.currentThread();
			calls.add("plain");
		}

		public void withData(Bundle data) {
			thread = Thread.currentThread();
			bundle = data;
			calls.add("withData");
		}

		public void fetchCallBack() {
			calls.add("fetchCallBack");
		}
	}

	/**
	 * Polls every 10 ms for up to 5 s, idling the main looper each time so posted callbacks run,
	 * then checks the exact count, so extra calls fail too.
	 */
	private static void await(Owner owner, int calls) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (owner.calls.size() < calls && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(calls, owner.calls.size());
	}

	@Test
	public void asyncBodyRunsOffMainAndCallsBackOnMainWithAndWithoutBundle() throws Exception {
		Owner owner = new Owner();
		owner.mControl.load("plain");
		await(owner, 1);
		assertNotSame(Looper.getMainLooper().getThread(), owner.mControl.worker);
		assertSame(Looper.getMainLooper().getThread(), owner.thread);

		Bundle data = new Bundle();
		data.putString("k", "v");
		owner.mControl.load("withData", data);
		await(owner, 2);
		assertEquals("v", owner.bundle.getString("k"));
		// An unknown name reaches no Owner method and adds no call, which the list check below
		// proves.
		owner.mControl.load("unknown");
		owner.mControl.load("withData");
		await(owner, 3);
		assertEquals("[plain, withData, withData]", owner.calls.toString());
		// The name-only withData message delivered a null Bundle, replacing the one from before.
		assertNull(owner.bundle);
	}

	@Test
	public void messageWithoutNameCallsBackTheRunningMethod() throws Exception {
		Owner owner = new Owner();
		owner.mControl.fetch();
		await(owner, 1);
		assertEquals("fetchCallBack", owner.calls.get(0));
	}

	@Test
	public void twoAsyncCallsRunAtOnce() throws Exception {
		Owner owner = new Owner();
		owner.mControl.waitForSecond();
		owner.mControl.countDownSecond();
		await(owner, 1);
	}

	@Test
	public void atomDropsACallWhileOneRunsAndToastShows() throws Exception {
		Owner owner = new Owner();
		owner.mControl.atom();
		// Gives the first atom call time to start and block on release before the second call
		// comes.
		Thread.sleep(200);
		owner.mControl.atom();
		owner.mControl.release.countDown();
		long end = System.currentTimeMillis() + 5000;
		while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("done", ShadowToast.getTextOfLatestToast());
		assertEquals(1, owner.mControl.atomRuns);
	}

	@Test
	public void preferenceOfAnotherTypeReadsAsDefault() {
		SharePreferenceWrap wrap = new SharePreferenceWrap();
		wrap.putString("point", "12");
		// The stored "12" is not parsed: getLong and getInt return their defaults, while a new
		// wrap still reads the string, so values outlive the instance.
		assertEquals(7L, wrap.getLong("point", 7L));
		assertEquals(3, wrap.getInt("point", 3));
		assertEquals("12", new SharePreferenceWrap().getString("point", ""));
		assertTrue(wrap.getBoolean("missing", true));
	}
}
