/*
 * Handles the yes button of the unlink dialog shown by WidgetActionHandler by starting
 * LogoutPopupActivity with the handler's current event ID.
 */
package com.velnevio.mydefaultpname.tiles;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.velnevio.mydefaultpname.account.LogoutPopupActivity;

class UnlinkDialogListener implements DialogInterface.OnClickListener {
    final Context context;
    final WidgetActionHandler owner;

    UnlinkDialogListener(WidgetActionHandler owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The ID is read when the user confirms, from the handler's account details field.
        String appEventID = this.owner.accountDetails.getAppEventID();
        context.startActivity(new Intent(context, LogoutPopupActivity.class).putExtra("eventId", appEventID));
    }
}
