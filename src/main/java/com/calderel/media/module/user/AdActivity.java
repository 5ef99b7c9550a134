/*
 * Opens the offers wall from the OffersManager singleton as soon as the activity is created, with
 * no layout of its own.
 */
package com.calderel.media.module.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.youmi.android.offers.OffersManager;

public class AdActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OffersManager.getInstance(this).showOffersWall();
	}

}
