/*
 * A sticky started service. On its start action it connects an MQTT client on a new thread and
 * subscribes to the topic for the stored deviceID. Each message is parsed as UTF-8 JSON. A url
 * field makes a LiveUrlMsg; otherwise catid, id and liveurl make a PushMsg. The message's
 * PendingIntent is then posted as an auto-cancelling notification. connect and onDestroy are
 * synchronized on the service, so they never overlap on the client field.
 */
package com.calderel.media.module.push.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calderel.media.SharePreferenceWrap;
import com.calderel.video.R;
import com.calderel.video.log.Logger;

import java.io.UnsupportedEncodingException;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps an MQTT connection to the push host, subscribed for this device (pref deviceID). Each
 * message, JSON with title, desc and either catid/id/liveurl or url (a live address), becomes a
 * notification that opens the player.
 */
public class PushService extends Service implements MqttCallback {

	static final String BROKER = "tcp://push.example:1883";
	static final String TOPIC_PREFIX = "calderel/push/";
	private static final String ACTION_START = "com.calderel.video.push.START";

	private final Logger logger = new Logger(PushService.class.getSimpleName());
	private MqttClient client;
	private int notificationId;

	public static void actionStart(Context context) {
		context.startService(new Intent(context, PushService.class).setAction(ACTION_START));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as a sticky restart delivers, or any other action starts nothing.
		if (intent != null && ACTION_START.equals(intent.getAction())) {
			// The id is read before the thread starts, so the thread only does network work.
			final String deviceId = new SharePreferenceWrap().getString("deviceID", "");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Connecting blocks, so it runs off the main thread.
					connect(deviceId);
				}
			}).start();
		}
		return START_STICKY;
	}

	private synchronized void connect(String deviceId) {
		// A start while connected is ignored. A client that is not connected is replaced by a new
		// one.
		if (client != null && client.isConnected()) {
			return;
		}
		try {
			client = new MqttClient(BROKER, "calderel-" + deviceId, new MemoryPersistence());
			client.setCallback(this);
			MqttConnectOptions options = new MqttConnectOptions();
			// A clean session with memory persistence keeps nothing between connects, so messages
			// published while disconnected are not resumed.
			options.setCleanSession(true);
			options.setConnectionTimeout(10);
			client.connect(options);
			// QoS 1 delivers at least once, so one message can arrive twice and make two
			// notifications.
			client.subscribe(TOPIC_PREFIX + deviceId, 1);
		} catch (MqttException e) {
			// A failed connect is only logged; a later start action tries again.
			logger.e("push connect failed: " + e);
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		try {
			// A payload that is not a JSON object throws JSONException, and the message is logged
			// and dropped.
			JSONObject json = new JSONObject(new String(message.getPayload(), "UTF-8"));
			AbsPushMsg msg;
			// url wins when a message has both url and catid.
			if (json.has("url")) {
				msg = new LiveUrlMsg(json.optString("title"), json.optString("desc"), json.getString("url"));
			} else {
				msg = new PushMsg(json.optString("title"), json.optString("desc"), json.optString("catid"),
						json.optString("id"), json.optString("liveurl"));
			}
			notify(msg);
		} catch (JSONException | UnsupportedEncodingException e) {
			logger.e("bad push message: " + e);
		}
	}

	private void notify(AbsPushMsg msg) {
		PendingIntent intent = msg.getPendingIntent(this);
		// When getPendingIntent returns null, the message is dropped without a notification.
		if (intent == null) {
			return;
		}
		// Each notification gets ++notificationId, counting from 1 in each service instance, so
		// new notifications do not replace earlier ones. Tapping one fires its intent and cancels
		// it.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.logo)
				.setContentTitle(msg.notifyTitle)
				.setContentText(msg.desString)
				.setContentIntent(intent)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(++notificationId, notification);
	}

	@Override
	public void connectionLost(Throwable cause) {
		// Only logged; the client is not reconnected here.
		logger.d("push connection lost: " + cause);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	@Override
	public synchronized void onDestroy() {
		try {
			// Only a connected client is disconnected. A failed disconnect is logged and shutdown
			// carries on.
			if (client != null && client.isConnected()) {
				client.disconnect();
			}
		} catch (MqttException e) {
			logger.d(e.toString());
		}
		super.onDestroy();
	}
}
