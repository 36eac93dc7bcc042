/*
 * Opens the booth's Facebook link on tap, reading it from the fragment's booth at click time and
 * passing the application context, not the activity.
 */
package com.velnevio.mydefaultpname.booths.ui;

import android.view.View;

import com.velnevio.mydefaultpname.actions.AppActions;

class FacebookClickListener implements View.OnClickListener {
    final BoothDetailFragment fragment;

    FacebookClickListener(BoothDetailFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        AppActions.openLink(fragment.getActivity().getApplicationContext(), fragment.booth.getCompanyFacebook());
    }
}
