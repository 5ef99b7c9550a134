/* Stand-in for the Youmi offers SDK: told when the points balance changes. */
package net.youmi.android.offers;

public interface PointsChangeNotify {

	void onPointBalanceChange(int pointsBalance);
}
