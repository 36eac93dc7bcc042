/*
 * On click, hands the booth's LinkedIn link and the application context to AppActions, reading the
 * fragment's booth at tap time rather than at construction.
 */
package com.velnevio.mydefaultpname.booths.ui;

import android.view.View;

import com.velnevio.mydefaultpname.actions.AppActions;

/**
 * Opens the company's LinkedIn link.
 */
class LinkedInClickListener implements View.OnClickListener {
    final BoothDetailFragment fragment;

    LinkedInClickListener(BoothDetailFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        AppActions.openLink(fragment.getActivity().getApplicationContext(), fragment.booth.getCompanyLinkedIn());
    }
}
