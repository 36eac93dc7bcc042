/*
 * Passes the booth's Twitter link with the application context to AppActions when clicked, reading
 * the fragment's booth at tap time, not when built.
 */
package com.velnevio.mydefaultpname.booths.ui;

import android.view.View;

import com.velnevio.mydefaultpname.actions.AppActions;

/**
 * Opens the company's Twitter link.
 */
class TwitterClickListener implements View.OnClickListener {
    final BoothDetailFragment fragment;

    TwitterClickListener(BoothDetailFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        AppActions.openLink(fragment.getActivity().getApplicationContext(), fragment.booth.getCompanyTwitter());
    }
}
