/*
 * Stand-in for the Youmi offers SDK's points, which cannot be had here: the balance is kept on
 * the device, starts at 0, and spending more than it fails. Offers can't be completed here, so
 * only a test's own call to awardPoints adds points.
 */
package net.youmi.android.offers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PointsManager {

	private static PointsManager instance;

	private final Context context;
	private final SharedPreferences preferences;
	private final List<PointsChangeNotify> notifies = new ArrayList<PointsChangeNotify>();

	private PointsManager(Context context) {
		this.context = context.getApplicationContext();
		preferences = this.context.getSharedPreferences("youmi_points", Context.MODE_PRIVATE);
	}

	public static synchronized PointsManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PointsManager(context);
		}
		return instance;
	}

	public synchronized int queryPoints() {
		return preferences.getInt("points", 0);
	}

	public synchronized boolean spendPoints(int points) {
		if (points < 0 || points > queryPoints()) {
			return false;
		}
		change(queryPoints() - points);
		return true;
	}

	/** For tests only: offers completed elsewhere. */
	public synchronized void awardPoints(int points) {
		change(queryPoints() + points);
	}

	private void change(int balance) {
		preferences.edit().putInt("points", balance).commit();
		for (PointsChangeNotify notify : new ArrayList<PointsChangeNotify>(notifies)) {
			notify.onPointBalanceChange(balance);
		}
	}

	public synchronized void registerNotify(PointsChangeNotify notify) {
		notifies.add(notify);
	}

	public synchronized void unRegisterNotify(PointsChangeNotify notify) {
		notifies.remove(notify);
	}
}
