package com.velnevio.mydefaultpname.booths.ui;

import com.velnevio.mydefaultpname.menu.items.MenuBuilder;

/**
 * Nothing changes on the booth screen when its menu is closed.
 */
class MenuCloseListener implements MenuBuilder.OnCloseListener {
    final BoothDetailFragment fragment;

    MenuCloseListener(BoothDetailFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClose() {}
}
