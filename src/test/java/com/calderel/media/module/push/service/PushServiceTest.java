/*
 * Publishes push messages through a real MQTT client to the topic of one device id, starts
 * PushService for that id and checks the notifications it shows. The first message is retained, so
 * the service receives it when it subscribes. The second is sent live, once the first notification
 * proves the subscription is up. A message with catid and id opens PlayerActivity for that video,
 * and one with a url opens it in live mode.
 */
package com.calderel.media.module.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calderel.media.SharePreferenceWrap;
import com.calderel.video.StandIns;
import com.calderel.video.player.PlayerActivity;

import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A message pushed to this device becomes a notification that opens the player. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	@BeforeClass
	public static void server() throws Exception {
		StandIns.start();
	}

	@Test
	public void pushedMessagesNotifyAndOpenThePlayer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the broker stores a retained message only after routing it: one published while the
		// service subscribes can miss both ways, so this one waits for the device before it starts
		MqttClient publisher = new MqttClient("tcp://push.example:1883", "test-publisher", new MemoryPersistence());
		publisher.connect();
		// Sent with QoS 1 and retained, so the broker still holds it when the service subscribes
		// later.
		publisher.publish("calderel/push/device42",
				"{\"title\":\"新片上线\",\"desc\":\"江湖往事\",\"catid\":\"10\",\"id\":\"101\"}".getBytes("UTF-8"), 1, true);
		// The service reads this id, and the last part of the topic matches it.
		new SharePreferenceWrap().putString("deviceID", "device42");
		PushService.actionStart(app);
		Intent start = shadowOf(app).getNextStartedService();
		// Under Robolectric, actionStart only records the intent, so the test builds the service
		// from that intent and gives it a start command here.
		Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(StandIns.until(() -> shadowOf(manager).getAllNotifications().size() == 1));
		// An empty retained payload clears the retained message on the broker, so later runs do
		// not receive it again.
		publisher.publish("calderel/push/device42", new byte[0], 1, true);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		Notification video = shown.get(0);
		assertEquals("新片上线", shadowOf(video).getContentTitle().toString());
		Intent open = shadowOf(video.contentIntent).getSavedIntent();
		assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("10", open.getStringExtra("catid"));
		assertEquals("101", open.getStringExtra("id"));

		publisher.publish("calderel/push/device42",
				"{\"title\":\"新闻频道\",\"desc\":\"直播中\",\"url\":\"http://media.example/live/200\"}".getBytes("UTF-8"), 1, false);
		assertTrue(StandIns.until(() -> shadowOf(manager).getAllNotifications().size() == 2));
		Intent live = shadowOf(shadowOf(manager).getAllNotifications().get(1).contentIntent).getSavedIntent();
		assertTrue(live.getBooleanExtra("live", false));
		assertEquals("新闻频道", live.getStringExtra("live_name"));
		assertEquals("http://media.example/live/200", live.getStringExtra("live_url"));
		publisher.disconnect();
	}
}
