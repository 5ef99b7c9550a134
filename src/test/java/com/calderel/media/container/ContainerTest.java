package com.calderel.media.container;

import static com.calderel.video.StandIns.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calderel.media.container.slid.LeftManageEnginerVideo;
import com.calderel.video.R;
import com.calderel.video.StandIns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen: the left menu's categories, the lists, search. */
@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

	@BeforeClass
	public static void server() throws Exception {
		StandIns.start();
	}

	@Test
	public void explore() throws Exception {
		ContainerSlidActivity activity = Robolectric.buildActivity(ContainerSlidActivity.class).setup().get();
		until(() -> false);
		Fragment body = activity.getSupportFragmentManager().findFragmentById(R.id.container_body_layout);
		System.out.println("BODY " + body);
		ListView menu = (ListView) activity.findViewById(R.id.listview);
		System.out.println("MENU " + menu.getAdapter().getCount());
		shadowOf(menu).performItemClick(1);
		until(() -> false);
		body = activity.getSupportFragmentManager().findFragmentById(R.id.container_body_layout);
		System.out.println("BODY " + body);
	}
}
