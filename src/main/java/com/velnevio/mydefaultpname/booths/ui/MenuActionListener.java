package com.velnevio.mydefaultpname.booths.ui;

import com.velnevio.mydefaultpname.menu.items.MenuBuilder;

/**
 * Nothing on the booth screen needs redoing after a menu action: notes refresh on their own event.
 */
class MenuActionListener implements MenuBuilder.OnActionListener {
    final BoothDetailFragment fragment;

    MenuActionListener(BoothDetailFragment fragment) { this.fragment = fragment; }

    @Override
    public void onAction() {}
}
