/*
 * On click, opens the booth's bitmap URL through AppActions, passing the fragment's activity
 * itself rather than its application context.
 */
package com.velnevio.mydefaultpname.booths.ui;

import android.view.View;

import com.velnevio.mydefaultpname.actions.AppActions;

/**
 * Opens the booth logo at full size.
 */
class LogoClickListener implements View.OnClickListener {
    final BoothDetailFragment fragment;

    LogoClickListener(BoothDetailFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        AppActions.openUrl(fragment.getActivity(), fragment.booth.getBitmapURL());
    }
}
