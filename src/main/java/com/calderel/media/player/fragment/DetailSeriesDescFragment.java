/*
 * Shows the description of the host's current video in a padded TextView built in code.
 */
package com.calderel.media.player.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calderel.video.player.PlayerActivity;

/**
 * The plot of the video played.
 */
public class DetailSeriesDescFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setPadding(24, 24, 24, 24);
		// The host activity must be a PlayerActivity, or the cast fails when the view is created.
		text.setText(((PlayerActivity) getActivity()).getVideoContent().getDescription());
		return text;
	}
}
