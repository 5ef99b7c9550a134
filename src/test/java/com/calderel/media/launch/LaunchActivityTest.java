/*
 * Starts LaunchActivity several times within a test; each launch shares the preferences the
 * earlier ones wrote. The tests check what each start does: counting openings, starting the push
 * service, logging a stored user in, saving an upgrade offer and prompting it later, and the
 * guest, QQ and Weibo entries. launch() forgets earlier started activities so opened() judges only
 * the newest screen, and channel() sets the meta-data value the upgrade tests vary. Timed steps
 * are moved forward by idling the main looper or by waiting with until().
 */
package com.calderel.media.launch;

import static com.calderel.video.StandIns.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.calderel.media.SharePreferenceWrap;
import com.calderel.media.container.ContainerSlidActivity;
import com.calderel.media.module.push.service.PushService;
import com.calderel.video.CaldeRelVideo;
import com.calderel.video.R;
import com.calderel.video.StandIns;

import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.robolectric.Shadows.shadowOf;

/** The launch screen's jobs, run as a user runs them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StandIns.start();
	}

	private final SharePreferenceWrap prefs = new SharePreferenceWrap();

	/** A new launch screen; activities that earlier screens started are forgotten, so opened() sees only its own. */
	private static LaunchActivity launch() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(LaunchActivity.class).setup().get();
	}

	private static void channel(int channel) {
		// Writes UMENG_CHANNEL into the installed package's meta-data before a launch. Each
		// upgrade test pairs one value with the offer it then expects in prefs.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.calderel.video").applicationInfo.metaData.putInt("UMENG_CHANNEL", channel);
	}

	private static boolean opened(LaunchActivity activity, Class<?> screen) {
		// peek leaves the intent queued, so until() can call this repeatedly; the result is false
		// when nothing was started.
		Intent next = shadowOf(activity).peekNextStartedActivity();
		return next != null && screen.getName().equals(next.getComponent().getClassName());
	}

	@Test
	public void startShowsGuideCountsOpeningsAndStartsPush() throws Exception {
		LaunchActivity activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
		// open_times lives in prefs, so the second launch counts on from 1 to 2.
		assertEquals(1, prefs.getInt("open_times", 0));
		// Robolectric only records this intent; the service itself is not created.
		Intent push = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), push.getComponent().getClassName());
		launch();
		assertEquals(2, prefs.getInt("open_times", 0));
	}

	@Test
	public void storedUserIsLoggedInSilentlyAndEntersAfterTheDelay() throws Exception {
		String name = StandIns.registered("pw");
		prefs.putString("username", name);
		prefs.putString("password", "pw");
		prefs.putBoolean("valid", true);
		LaunchActivity activity = launch();
		assertEquals(View.GONE, activity.findViewById(R.id.login_layout).getVisibility());
		// Entry into the container is delayed: nothing starts until the main looper has moved
		// forward 2000 ms.
		assertFalse(opened(activity, ContainerSlidActivity.class));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(opened(activity, ContainerSlidActivity.class));
		assertTrue(activity.isFinishing());

		// Each later launch logs the stored name in again in the background. A wrong password
		// clears valid, and the right one sets it back.
		prefs.putString("password", "wrong");
		launch();
		assertTrue(until(() -> !prefs.getBoolean("valid", true)));
		prefs.putString("password", "pw");
		launch();
		assertTrue(until(() -> prefs.getBoolean("valid", false)));
	}

	@Test
	public void upgradeCheckSavesTheOfferAndTheNextStartPromptsIt() throws Exception {
		channel(7);
		launch();
		// The first launch only saves the offer; the dialog appears on the second launch, which
		// reads the offer back.
		assertTrue(until(() -> "2".equals(prefs.getString("update_version", ""))));
		assertTrue(until(() -> prefs.getBoolean("fuli", false)));
		LaunchActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("新版本：修复若干问题。", shadowOf(dialog).getMessage().toString());
		// Accepting opens the download link with ACTION_VIEW, and the delayed entry into the
		// container still follows.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent update = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("http://media.example/app/video.apk", update.getDataString());
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(opened(activity, ContainerSlidActivity.class));
	}

	@Test
	public void forcedUpgradeDismissedClosesTheApp() throws Exception {
		channel(8);
		launch();
		// An update_grade of "1" makes the offer forced. Dismissing it finishes the launch screen,
		// and the container is never opened, even after the delay.
		assertTrue(until(() -> "1".equals(prefs.getString("update_grade", ""))));
		LaunchActivity activity = launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
		assertFalse(opened(activity, ContainerSlidActivity.class));
	}

	@Test
	public void guestEntersTheContainer() {
		LaunchActivity activity = launch();
		// The guest link enters at once, without the delay that a stored user waits out.
		activity.findViewById(R.id.just_for_fun_desc).performClick();
		assertTrue(opened(activity, ContainerSlidActivity.class));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void qqLoginRegistersThenLogsInTheSameAccount() throws Exception {
		LaunchActivity activity = launch();
		activity.findViewById(R.id.qq_login_button).performClick();
		assertTrue(until(() -> opened(activity, ContainerSlidActivity.class)));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		String name = prefs.getString("username", "");
		assertTrue(name.startsWith("qq_"));
		assertTrue(prefs.getString("nickname", "").startsWith("QQ用户"));

		// With valid cleared, the next launch shows the login buttons again. The second QQ login
		// reuses the saved name instead of registering a new one.
		prefs.putBoolean("valid", false);
		LaunchActivity again = launch();
		again.findViewById(R.id.qq_login_button).performClick();
		assertTrue(until(() -> opened(again, ContainerSlidActivity.class)));
		assertEquals(name, prefs.getString("username", ""));
		assertTrue(until(() -> prefs.getBoolean("valid", false)));
	}

	@Test
	public void qqLoginOfAnAccountRegisteredWithAnotherPasswordFailsAndSavesNoUser() throws Exception {
		LaunchActivity other = launch();
		StandIns.qqAccountTakenElsewhere(other);
		other.findViewById(R.id.qq_login_button).performClick();
		assertTrue(until(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(opened(other, ContainerSlidActivity.class));
		assertEquals("", prefs.getString("username", ""));
	}

	@Test
	public void weiboLoginRegistersWithTheWeiboProfile() throws Exception {
		LaunchActivity activity = launch();
		activity.findViewById(R.id.weibo_login_button).performClick();
		assertTrue(until(() -> opened(activity, ContainerSlidActivity.class)));
		assertTrue(prefs.getString("username", "").startsWith("sina_"));
		assertEquals("微博观众", prefs.getString("nickname", ""));

		// signed in again, the app keeps the image the server holds for the account
		String kept = CaldeRelVideo.getInstance().getAPI().userLogin(prefs.getString("username", ""), "123456789", "")
				.getInfo().getImg();
		// Clearing valid forces a second Weibo login, whose stored image must match the one just
		// read from the server.
		prefs.putBoolean("valid", false);
		LaunchActivity again = launch();
		again.findViewById(R.id.weibo_login_button).performClick();
		assertTrue(until(() -> opened(again, ContainerSlidActivity.class)));
		assertEquals(kept, prefs.getString("img", ""));
	}
}
