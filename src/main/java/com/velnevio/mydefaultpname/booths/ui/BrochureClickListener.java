/*
 * Opens the booth's brochure file through AppActions.openLink on tap, reading the file from the
 * fragment's booth field at click time.
 */
package com.velnevio.mydefaultpname.booths.ui;

import android.view.View;

import com.velnevio.mydefaultpname.actions.AppActions;

class BrochureClickListener implements View.OnClickListener {
    final BoothDetailFragment fragment;

    BrochureClickListener(BoothDetailFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        AppActions.openLink(fragment.getActivity(), fragment.booth.getBoothFile());
    }
}
