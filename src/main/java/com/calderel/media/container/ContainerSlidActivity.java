/*
 * Hosts the sliding menu and forwards the activity's lifecycle to two SubContainers, left then
 * right, created in onCreate. Pause, stop and destroy reach the subcontainers before the
 * superclass call; resume and activity results reach them after it. Key presses go to each
 * subcontainer in turn, and the first to return true consumes the key. Otherwise Back closes an
 * open menu, and only then does default handling run. The toolbar buttons toggle the left menu,
 * open search, open login for a result, or switch the right menu.
 */
package com.calderel.media.container;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.calderel.media.container.slid.LeftManageEnginerVideo;
import com.calderel.media.container.slid.RightManageEnginerVideo;
import com.calderel.media.module.search.SearchActivity;
import com.calderel.media.module.user.LoginActivity;
import com.calderel.media.module.user.bean.User;
import com.calderel.video.CaldeRelVideo;
import com.calderel.video.R;
import com.calderel.video.service.ServiceProvider;
import com.slidingmenu.lib.SlidingMenu;

/**
 * The main screen: the category screens in the body, the category menu on the left and the
 * user's menu on the right, each run by its SubContainer.
 */
public class ContainerSlidActivity extends FragmentActivity implements View.OnClickListener {

	/** A part of the main screen, told of the screen's lifecycle, results and keys. */
	public interface SubContainer {
		void onContainerCreate(ContainerSlidActivity activity, SlidingMenu sm);

		void onContainerResume();

		void onContainerPause();

		void onContainerStop();

		void OnContainerDestroy();

		void onActivityResult(int requestCode, int resultCode, Intent data);

		boolean onContainerKeyDown(int keyCode, KeyEvent event);
	}

	private SlidingMenu slidingMenu;
	/**
	 * The array order sets who is told first, including who gets the first chance at a key.
	 */
	private SubContainer[] subContainers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		slidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
		findViewById(R.id.container_menu).setOnClickListener(this);
		findViewById(R.id.container_search).setOnClickListener(this);
		findViewById(R.id.container_user).setOnClickListener(this);
		// The lifecycle loops below assume this array is set, so it must be built here in
		// onCreate. Each subcontainer receives the activity and the menu it works on.
		subContainers = new SubContainer[] { new LeftManageEnginerVideo(), new RightManageEnginerVideo() };
		for (SubContainer subContainer : subContainers) {
			subContainer.onContainerCreate(this, slidingMenu);
		}
		findViewById(R.id.login_account).setOnClickListener(this);
	}

	public <S extends ServiceProvider> S getServiceProvider(Class<S> type) {
		return CaldeRelVideo.getInstance().getServiceFactory().getServiceProvider(type);
	}

	/** Shows the user's avatar, once loaded, on the button of the user's menu. */
	public void updataPhoto() {
		User user = User.getInstance();
		// Has no effect until a user exists and the photo has been loaded, so it can be called
		// again once the photo is loaded.
		if (user != null && user.getHeadPhoto() != null) {
			((ImageButton) findViewById(R.id.container_user)).setImageBitmap(user.getHeadPhoto());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.container_menu:
			slidingMenu.toggle();
			break;
		case R.id.container_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.login_account:
			// the right menu's user-centre request, so that it shows the user on return
			startActivityForResult(new Intent(this, LoginActivity.class), 8);
			break;
		case R.id.container_user:
			// When any menu is showing the press returns to the content; otherwise it opens the
			// right menu.
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
			} else {
				slidingMenu.showSecondaryMenu();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (SubContainer subContainer : subContainers) {
			subContainer.onContainerResume();
		}
	}

	@Override
	protected void onPause() {
		for (SubContainer subContainer : subContainers) {
			subContainer.onContainerPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		for (SubContainer subContainer : subContainers) {
			subContainer.onContainerStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		for (SubContainer subContainer : subContainers) {
			subContainer.OnContainerDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every subcontainer sees every result, so each must check requestCode itself, for example
		// the 8 sent by the login button.
		for (SubContainer subContainer : subContainers) {
			subContainer.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		for (SubContainer subContainer : subContainers) {
			if (subContainer.onContainerKeyDown(keyCode, event)) {
				return true;
			}
		}
		// With a menu open, Back only closes the menu, so the activity is not finished by that
		// press.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
