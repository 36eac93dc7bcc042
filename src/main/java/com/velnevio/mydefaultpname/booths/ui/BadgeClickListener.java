/*
 * Handles a tap on one booth badge icon. A badge with a URL opens that URL; otherwise its title is
 * posted on the EventBus as a PopupMessage coloured with the event's navigation background and
 * foreground colours.
 */
package com.velnevio.mydefaultpname.booths.ui;

import android.text.TextUtils;
import android.view.View;

import com.velnevio.mydefaultpname.actions.AppActions;
import com.velnevio.mydefaultpname.badges.Badge;
import com.velnevio.mydefaultpname.config.ConfigInfo;
import com.velnevio.mydefaultpname.popups.PopupMessage;

import org.greenrobot.eventbus.EventBus;

class BadgeClickListener implements View.OnClickListener {
    final BoothDetailFragment fragment;
    final Badge badge;

    BadgeClickListener(BoothDetailFragment fragment, Badge badge) {
        this.fragment = fragment;
        this.badge = badge;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty treats null and "" alike, so a badge with either falls through to the
        // popup.
        if (!TextUtils.isEmpty(badge.getUrl())) {
            AppActions.openUrl(fragment.getContext(), badge.getUrl());
        } else {
            // Create a messaging popup.
            ConfigInfo config = fragment.getEventInfo().getConfig();
            EventBus.getDefault().post(new PopupMessage(badge.getTitle(), 2500L, config.getNavBgColor(), config.getNavFgColor()));
        }
    }
}
