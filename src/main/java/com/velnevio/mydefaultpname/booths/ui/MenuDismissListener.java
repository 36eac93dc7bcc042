package com.velnevio.mydefaultpname.booths.ui;

import com.velnevio.mydefaultpname.menu.items.MenuBuilder;

/**
 * Nothing changes on the booth screen when its menu popup is dismissed.
 */
class MenuDismissListener implements MenuBuilder.OnDismissListener {
    final BoothDetailFragment fragment;

    MenuDismissListener(BoothDetailFragment fragment) { this.fragment = fragment; }

    @Override
    public void onDismiss() {}
}
