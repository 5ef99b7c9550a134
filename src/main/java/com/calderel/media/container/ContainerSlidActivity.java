package com.calderel.media.container;

import android.support.v4.app.FragmentActivity;

/**
 * The main screen with the sliding menus.
 */
public class ContainerSlidActivity extends FragmentActivity {
}
