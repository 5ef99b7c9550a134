/*
 * Drives the container's right menu the way a user would, through Robolectric against the server
 * StandIns starts. Most tests write login state into the shared preferences and then call start()
 * for a new ContainerSlidActivity, so the header is built from that state. newProcess() clears the
 * static User and category list before each test, so no test inherits another's login. The
 * personal-page tests first fill history, favourites and downloads by playing videos through
 * PlayerActivityTest, then open a page with page() and read its bottom bar with bar(). Robolectric
 * does not launch screens such as LoginActivity and FileBrowserActivity by itself, so the tests
 * build them by hand from the intent the menu started.
 */
package com.calderel.media.container;

import static com.calderel.video.StandIns.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calderel.media.SharePreferenceWrap;
import com.calderel.media.launch.LaunchActivity;
import com.calderel.media.module.user.LoginActivity;
import com.calderel.media.module.user.RegisterActivity;
import com.calderel.media.module.user.UserInfoActivity;
import com.calderel.media.module.user.bean.User;
import com.calderel.video.CaldeRelVideo;
import com.calderel.video.R;
import com.calderel.video.StandIns;
import com.calderel.video.module.CategoryEntity;
import com.calderel.video.module.Task;
import com.calderel.video.personal.FileBrowserActivity;
import com.calderel.video.personal.PersonalActivity;
import com.calderel.video.player.PlayerActivity;
import com.calderel.video.player.PlayerActivityTest;
import com.calderel.video.settings.SettingsActivity;
import com.calderel.video.task.TaskManager;
import com.calderel.video.util.LockArrayList;
import com.calderel.media.container.slid.LeftManageEnginerVideo;

import java.io.File;
import java.io.FileOutputStream;

import net.youmi.android.offers.PointsManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The right menu: the user's header, the personal pages, settings and the user screens. */
@RunWith(RobolectricTestRunner.class)
public class RightMenuTest {

	/**
	 * Preferences the app reads its login state from. Values written here are in place before the
	 * next activity is built, which lets a test log a user in or out without going through the
	 * login screens.
	 */
	private final SharePreferenceWrap prefs = new SharePreferenceWrap();

	@BeforeClass
	public static void server() throws Exception {
		// Runs once for the class. start() returns at once when a server already listens, so calls
		// from other test classes do not start a second one.
		StandIns.start();
	}

	@Before
	public void newProcess() {
		// User and LeftManageEnginerVideo.array are static and outlive one test inside the same
		// JVM, so both are reset before every test.
		User.loginOut();
		LeftManageEnginerVideo.array = new LockArrayList<CategoryEntity>();
	}

	private static ContainerSlidActivity start() {
		// setup() takes the activity through create, start and resume, so its views are laid out
		// and filled before the test reads them.
		return Robolectric.buildActivity(ContainerSlidActivity.class).setup().get();
	}

	/**
	 * Casts without checking, so an id that is missing or is not a TextView fails the test with an
	 * exception instead of an assert.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void headerShowsTheUserAndPointsOrTheLoginButtons() {
		ContainerSlidActivity out = start();
		// No username or valid flag is stored yet, so the header offers the login buttons and
		// hides the user block.
		assertEquals(View.VISIBLE, out.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.user_info).getVisibility());

		prefs.putString("username", "viewer");
		prefs.putString("nickname", "观众");
		prefs.putBoolean("valid", true);
		// Awards 12 points through PointsManager before the second start; the header shows them
		// with a leading space, hence " 12".
		PointsManager.getInstance(out).awardPoints(12);
		// A second activity is needed because the first one built its header before the prefs
		// above were written.
		ContainerSlidActivity in = start();
		assertEquals(View.GONE, in.findViewById(R.id.login_layout).getVisibility());
		assertEquals("观众", text(in, R.id.account_nickname));
		assertEquals(" 12", text(in, R.id.txtQvodCoinSurplus));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void qqAndWeiboLoginFromTheMenuFillTheHeader() throws Exception {
		ContainerSlidActivity activity = start();
		activity.findViewById(R.id.login_qq).performClick();
		assertTrue(until(() -> text(activity, R.id.account_nickname).startsWith("QQ用户")));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.user_info).getVisibility());
		ImageView avatar = (ImageView) activity.findViewById(R.id.img_myyouku_avatar);
		// Compares with ==, so the ImageView must show the very Bitmap the User holds, not just an
		// equal one; until() keeps idling while the image arrives.
		assertTrue(until(() -> User.getInstance().getHeadPhoto() != null && User.getInstance().getHeadPhoto()
				== ((BitmapDrawable) avatar.getDrawable()).getBitmap()));

		// Clearing valid makes the next container show the login buttons again, so the Weibo
		// button is on screen.
		prefs.putBoolean("valid", false);
		ContainerSlidActivity again = start();
		again.findViewById(R.id.login_weibo).performClick();
		assertTrue(until(() -> "微博观众".equals(text(again, R.id.account_nickname))));
	}

	@Test
	public void qqLoginFromTheMenuOfAnAccountRegisteredWithAnotherPasswordFailsAndSavesNoUser() throws Exception {
		ContainerSlidActivity activity = start();
		// Registers, with another password, the name this device's QQ login maps to, before the
		// click, so the app's own login meets an account that is already taken.
		StandIns.qqAccountTakenElsewhere(activity);
		activity.findViewById(R.id.login_qq).performClick();
		assertTrue(until(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
		// An empty username shows that the failed login stored nothing.
		assertEquals("", prefs.getString("username", ""));
	}

	private static ListView page(ContainerSlidActivity activity, int title) {
		// The title is clicked first so the page and its bottom bar are the ones shown. The page
		// is then picked by its position in personal_scroll_layout: history 0, buffer 1, local 2,
		// and any other title 3, which is how the favourites title reaches the last page.
		activity.findViewById(title).performClick();
		View scroll = activity.findViewById(R.id.personal_scroll_layout);
		int index = title == R.id.personal_history_title ? 0 : title == R.id.personal_buffer_title ? 1
				: title == R.id.personal_local_title ? 2 : 3;
		return (ListView) ((ViewGroup) scroll).getChildAt(index).findViewById(R.id.per_list);
	}

	/** The words the personal pages' bottom bar shows. */
	private static String bar(Activity activity) {
		// The bar is the grandparent of the edit button, and each of its children is a button
		// group whose second child holds the label. A change to that nesting breaks this helper.
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.personal_edit_complete)
				.getParent().getParent();
		String words = "";
		for (int i = 0; i < bar.getChildCount(); i++) {
			View word = ((ViewGroup) bar.getChildAt(i)).getChildAt(1);
			// A label counts only when both its group and the label itself are visible, so hidden
			// buttons drop out; on the history page only "编辑" is left. Labels are joined with
			// spaces and the trailing one is trimmed, giving for example "导入 刷新 编辑".
			words += bar.getChildAt(i).getVisibility() == View.VISIBLE && word.getVisibility() == View.VISIBLE
					? ((TextView) word).getText() + " " : "";
		}
		return words.trim();
	}

	private static PlayerActivity play(String catid, String id) throws Exception {
		// Opens and starts PlayerActivity for one video through PlayerActivityTest's helpers; the
		// personal-page tests count the videos played this way in history.
		return PlayerActivityTest.start(PlayerActivityTest.open(catid, id));
	}

	@Test
	public void historyAndFavouritesListPlayAndDeleteInEditMode() throws Exception {
		// The two played videos give the two history rows counted below; only the second one is
		// also favourited.
		play("18", "133");
		PlayerActivity favourite = play("10", "104");
		favourite.findViewById(R.id.title_right_fav).performClick();
		assertTrue(until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));

		ContainerSlidActivity activity = start();
		ListView history = page(activity, R.id.personal_history_title);
		assertEquals(2, history.getCount());
		assertEquals("编辑", bar(activity));
		assertTrue(history.getAdapter().getItem(0).toString().startsWith("星河奇缘"));
		// dark rows on the page's light ground
		assertTrue(Color.luminance(
				((TextView) history.getAdapter().getView(0, null, history)).getCurrentTextColor()) < 0.2f);
		// Outside edit mode a row click plays the video, and the started intent's bundle carries
		// the episode name.
		shadowOf(history).performItemClick(1);
		Intent played = shadowOf(activity).getNextStartedActivity();
		assertEquals(" 第1集", played.getBundleExtra("video").getString("name"));

		// After the edit button is clicked, a row click no longer plays but asks PersonalActivity
		// for a result. Handing back RESULT_OK with LongPressed 0 deletes row 0, leaving one row.
		activity.findViewById(R.id.personal_edit_complete).performClick();
		shadowOf(history).performItemClick(0);
		Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PersonalActivity.class.getName(), ask.getComponent().getClassName());
		shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("LongPressed", 0));
		assertEquals(1, history.getCount());

		ListView favourites = page(activity, R.id.personal_favorite_title);
		assertEquals(1, favourites.getCount());
		// The listener is called directly with a null view, so it must not touch the clicked view.
		favourites.getOnItemLongClickListener().onItemLongClick(favourites, null, 0, 0);
		ask = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The reply's result code picks the action: 7 opens the detail for video 104, and 11
		// removes the favourite, which empties the list.
		shadowOf(activity).receiveResult(ask, 7, new Intent().putExtra("LongPressed", 0));
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("104", detail.getStringExtra("id"));
		shadowOf(activity).receiveResult(ask, 11, new Intent().putExtra("LongPressed", 0));
		assertEquals(0, favourites.getCount());
	}

	@Test
	public void downloadsPauseAndStartAllAndLocalFilesImport() throws Exception {
		PlayerActivity player = play("12", "137");
		// onCache(0) and onCache(1) queue two downloads of this video, and the buffer page lists
		// both.
		player.onCache(0);
		player.onCache(1);
		// The same TaskManager the app uses, taken from the service factory, so state changes made
		// here are what the buttons see.
		TaskManager tasks = CaldeRelVideo.getInstance().getServiceFactory().getServiceProvider(TaskManager.class);
		ContainerSlidActivity activity = start();
		ListView buffer = page(activity, R.id.personal_buffer_title);
		assertEquals(2, buffer.getCount());
		assertEquals("全部 编辑", bar(activity));
		// Waits for both downloads to finish, so the state changes below start from a known point.
		assertTrue(until(() -> tasks.getAllTask().stream().allMatch(t -> t.getState() == Task.DONE)));
		// one paused and one failed earlier: start all restarts both
		tasks.getAllTask().get(0).setState(Task.STOPPED);
		tasks.getAllTask().get(1).setState(Task.ERROR);
		activity.findViewById(R.id.personal_all_start_pause).performClick();
		assertTrue(until(() -> tasks.getAllTask().stream().allMatch(t -> t.getState() == Task.DONE)));
		// one downloading: pause all stops it and leaves the finished one
		tasks.getAllTask().get(0).setState(Task.RUNNING);
		// The same button that restarted both tasks now pauses, because one task is RUNNING; the
		// finished task keeps its DONE state.
		activity.findViewById(R.id.personal_all_start_pause).performClick();
		assertEquals(Task.STOPPED, tasks.getAllTask().get(0).getState());
		assertEquals(Task.DONE, tasks.getAllTask().get(1).getState());
		assertTrue(String.valueOf(buffer.getAdapter().getItem(0)).contains("已暂停"));

		ListView local = page(activity, R.id.personal_local_title);
		// Refresh is clicked before each count of the local list. After the import below, the
		// count goes from 2 to 3 only on the second refresh.
		activity.findViewById(R.id.personal_refresh).performClick();
		assertEquals(2, local.getCount());
		assertEquals("导入 刷新 编辑", bar(activity));
		// A three-byte file in external storage is enough for the file browser to list it by name.
		File video = new File(Environment.getExternalStorageDirectory(), "holiday.mp4");
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		activity.findViewById(R.id.personal_import).performClick();
		assertEquals(FileBrowserActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Robolectric only records the started intent, so the browser is built here by hand; its
		// list is the first child of the content view.
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		ListView list = (ListView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are matched by the adapter's item, which is the bare file name. Picking that
			// row imports the file and closes the browser.
			if ("holiday.mp4".equals(list.getAdapter().getItem(i))) {
				shadowOf(list).performItemClick(i);
			}
		}
		assertTrue(browser.isFinishing());
		activity.findViewById(R.id.personal_refresh).performClick();
		assertEquals(3, local.getCount());
	}

	@Test
	public void theSettingsSwitchStopsThePushServiceStarting() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((CheckBox) settings.findViewById(R.id.settings_push)).performClick();
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertNull(shadowOf(launch.getApplication()).getNextStartedService());
	}

	@Test
	public void userInfoChangesNicknameUploadsTheAvatarAndLogsOut() throws Exception {
		// A fresh account, so the nickname change cannot clash with other tests.
		String name = StandIns.registered("pw");
		prefs.putString("username", name);
		prefs.putString("nickname", "旧昵称");
		// The account's image is read from the server, so the info screen starts from the avatar
		// the server holds.
		prefs.putString("img", CaldeRelVideo.getInstance().getAPI().userLogin(name, "pw", "").getInfo().getImg());
		prefs.putBoolean("valid", true);
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("旧昵称", text(info, R.id.account_nickname));
		info.findViewById(R.id.tabrow_nickname).performClick();
		((EditText) info.findViewById(R.id.biz_pc_account_update_nickname_new)).setText("新昵称");
		info.findViewById(R.id.biz_pc_account_update_confirm_new).performClick();
		assertTrue(until(() -> "新昵称".equals(text(info, R.id.account_nickname))));
		// A second UserInfoActivity built from scratch shows the new name, so the name was saved;
		// a new login shows that the server holds it too.
		assertEquals("新昵称", text(Robolectric.buildActivity(UserInfoActivity.class).setup().get(), R.id.account_nickname));
		assertEquals("新昵称", CaldeRelVideo.getInstance().getAPI().userLogin(name, "pw", "").getInfo().getNickname());

		ShadowActivity shadow = shadowOf(info);
		info.findViewById(R.id.biz_account_myprofile_avartar).performClick();
		// The dialog's negative button leads to an ACTION_PICK request once the main looper has
		// run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE)
				.performClick();
		ShadowLooper.idleMainLooper();
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked image's URI is answered with a crop request, and only the bitmap the crop
		// returns in its "data" extra is uploaded.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// a crop that hands back no picture uploads nothing
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
		Bitmap picked = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		// A 90x90 bitmap, whose width the check below looks for in the avatar the User holds
		// afterwards.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		// the screen shows the uploaded 90x90 picture as the server now serves it
		ImageView shown = (ImageView) info.findViewById(R.id.biz_account_myprofile_avartar);
		assertTrue(until(() -> User.getInstance().getHeadPhoto() != null && User.getInstance().getHeadPhoto().getWidth() == 90
				&& User.getInstance().getHeadPhoto() == ((BitmapDrawable) shown.getDrawable()).getBitmap()));

		// Logout sits behind the action bar's right option; it clears valid and finishes the
		// screen.
		info.findViewById(R.id.base_action_bar_right_option).performClick();
		info.findViewById(R.id.logout).performClick();
		assertFalse(prefs.getBoolean("valid", true));
		assertTrue(info.isFinishing());
	}

	@Test
	public void usernameLoginAndRegistrationMessages() throws Exception {
		String name = StandIns.registered("secret");
		ContainerSlidActivity container = start();
		// The account button starts LoginActivity for a result. Robolectric does not start it, so
		// the test builds it from that same intent.
		container.findViewById(R.id.login_account).performClick();
		Intent open = shadowOf(container).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
		((EditText) login.findViewById(R.id.loginusername)).setText(name);
		((EditText) login.findViewById(R.id.loginpassword)).setText("wrong");
		login.findViewById(R.id.do_login_button).performClick();
		// A wrong password leaves the screen open and shows a toast, so the same screen is reused
		// for the right password.
		assertTrue(until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) login.findViewById(R.id.loginpassword)).setText("secret");
		login.findViewById(R.id.do_login_button).performClick();
		assertTrue(until(login::isFinishing));
		// The login's result code is passed back to the container, which then shows the user. The
		// nickname follows registered(): "昵称" plus the name from index 9 on.
		shadowOf(container).receiveResult(open, shadowOf(login).getResultCode(), null);
		assertEquals("昵称" + name.substring(9), text(container, R.id.account_nickname));

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.loginusername)).setText("someone");
		register.findViewById(R.id.do_login_button).performClick();
		// This message is checked without until(), so it appears during the click itself.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}
}
