/*
 * Turns a tap on a home screen widget into navigation. createClickListener wraps
 * handleWidgetClick, which records the click and then picks one destination from the widget's
 * data. The checks run in a fixed order: sponsor screen, web link, grab bag, then the numeric
 * action code. The first match starts an activity or calls an AppActions helper. Many action
 * branches build a filter map from the widget's three build code filters through buildFilterMap,
 * sometimes adding a sort key or a strict session flag, and codes that match no branch fall
 * through to the injected ActionRouter.
 */
package com.velnevio.mydefaultpname.tiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.velnevio.GFOA2018.R;
import com.velnevio.mydefaultpname.AppUtils;
import com.velnevio.mydefaultpname.EventScribeApplication;
import com.velnevio.mydefaultpname.MoreInfoActivity;
import com.velnevio.mydefaultpname.SingleImageActivity;
import com.velnevio.mydefaultpname.WebviewActivity;
import com.velnevio.mydefaultpname.account.AccountDetails;
import com.velnevio.mydefaultpname.account.AccountUrlBuilder;
import com.velnevio.mydefaultpname.actions.AppActions;
import com.velnevio.mydefaultpname.apps.AppEventLoader;
import com.velnevio.mydefaultpname.apps.AppInfo;
import com.velnevio.mydefaultpname.apps.AppsNavigator;
import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.config.ConfigInfo;
import com.velnevio.mydefaultpname.documents.DocumentSearchActivity;
import com.velnevio.mydefaultpname.feed.FeedSettings;
import com.velnevio.mydefaultpname.feed.recycler.FeedSearchActivity;
import com.velnevio.mydefaultpname.glance.GlanceActivity;
import com.velnevio.mydefaultpname.grabbag.GrabBagActivity;
import com.velnevio.mydefaultpname.home.HomeScreenWidget;
import com.velnevio.mydefaultpname.images.ImageLookup;
import com.velnevio.mydefaultpname.popups.PopupMessage;
import com.velnevio.mydefaultpname.presentations.PresentationSettings;
import com.velnevio.mydefaultpname.tiles.sponsors.SponsorScreenActivity;
import com.velnevio.mydefaultpname.utils.FileUtils;
import com.velnevio.mydefaultpname.utils.LabelStyler;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class WidgetActionHandler implements WidgetClickFactory {
    /**
     * Used to start activities and to build dialogs. It is cast to Activity when an action falls
     * through to the router, so in that case it must be an Activity or the cast throws.
     */
    private Context context;
    private ActionRouter router;
    private WidgetTracker tracker;
    /**
     * Package visible rather than private because UnlinkDialogListener reads it to get the event
     * ID when unlink is confirmed.
     */
    AccountDetails accountDetails;
    private ConfigInfo configInfo;

    public WidgetActionHandler(Context context, ActionRouter router, AccountDetails details, WidgetTracker tracker, ConfigInfo configInfo) {
        this.context = context;
        this.router = router;
        this.accountDetails = details;
        this.tracker = tracker;
        this.configInfo = configInfo;
    }

    /**
     * Copies each non-empty build code filter into a map under the key the list screens receive:
     * filter 1 as scheduleCodeApp, filter 2 as scheduleCode2 and filter 3 as scheduleCode3. Empty
     * filters are left out, so a widget with only filter 2 set to "X" yields {scheduleCode2=X},
     * and one with none set yields an empty map. A new map is made on each call, so callers can
     * add sort keys without affecting other clicks.
     */
    private HashMap<String, String> buildFilterMap(HomeScreenWidget widget) {
        HashMap<String, String> filters = new HashMap<String, String>(3);
        if (AppUtils.isNotEmpty(widget.getBuildCodeFilter1())) {
            filters.put("scheduleCodeApp", widget.getBuildCodeFilter1());
        }
        if (AppUtils.isNotEmpty(widget.getBuildCodeFilter2())) {
            filters.put("scheduleCode2", widget.getBuildCodeFilter2());
        }
        if (AppUtils.isNotEmpty(widget.getBuildCodeFilter3())) {
            filters.put("scheduleCode3", widget.getBuildCodeFilter3());
        }
        return filters;
    }

    /**
     * Packs the search option code and build code filter into the Bundle given to
     * AppActions.openSearch. For example, action 40 calls this with option 1, so the bundle holds
     * searchOption=1 plus that widget's filter.
     */
    private Bundle createSearchBundle(String buildCodeFilter, int searchOption) {
        Bundle bundle = new Bundle();
        bundle.putInt("searchOption", searchOption);
        bundle.putString("buildCodeFilter", buildCodeFilter);
        return bundle;
    }

    @Override
    public View.OnClickListener createClickListener(final HomeScreenWidget widget) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleWidgetClick(widget);
            }
        };
    }

    /**
     * Navigates to the proper screen based on the widget type.
     */
    public void handleWidgetClick(HomeScreenWidget widget) {
        // Only widgets with a positive ID are reported to the tracker. Widgets with an ID of zero
        // or below are still navigated, just not tracked.
        if (widget.getId() > 0) {
            tracker.trackClick(widget);
        }

        // If a sponsor button is clicked, respond with a sponsor banner Activity
        if (widget.getScreen() != null) {
            // A widget with a screen always goes to the sponsor screen, identified by its internal
            // ID rather than getId. Because this branch returns first, such a widget's web link
            // and action code are never looked at.
            long homeScreenWidgetId = widget.getInternalId();
            Intent intent = new Intent(context, SponsorScreenActivity.class);
            intent.putExtra("homeScreenWidgetId", homeScreenWidgetId);
            context.startActivity(intent);
            return;
        }

        // If the onclick is a non-empty link
        if (AppUtils.isNotEmpty(widget.getWebLink())) {
            // Image links open in the in-app single image viewer only when ImageLookup can resolve
            // them. Otherwise they continue to the document and ordinary link checks below.
            if (FileUtils.isImageUrl(widget.getWebLink()) && ImageLookup.find(widget.getWebLink()) != null) {
                context.startActivity(new Intent(context, SingleImageActivity.class).putExtra("uriExtra", widget.getWebLink()));
                return;
            }

            if (AppUtils.isDocumentLink(widget.getWebLink())) {
                if (LabelStyler.isOnline(EventScribeApplication.getAppContext())) {
                    // When online, the raw link is appended unencoded to a remote document viewer
                    // address and shown in the in-app web view. This ends the click.
                    context.startActivity(WebviewActivity.newIntent(context,
                            "http://docs.google.com/viewer?url=" + widget.getWebLink(), false,
                            false));
                    return;
                } else {
                    // Offline: open a previously downloaded copy if there is one
                    File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    // The local file name is derived from the link, so a downloaded copy is found
                    // only if it sits in the public downloads folder under that same name. When no
                    // copy exists, control falls through to the ordinary link handling below,
                    // which still tries to open the link.
                    String fileName = FileUtils.getFileName(widget.getWebLink());
                    File toOpen = new File(downloadFolder, fileName);
                    if (toOpen.exists()) {
                        AppActions.openFile(this.context, toOpen);
                        return;
                    }
                }
            }

            // Both paths pass the link through AccountUrlBuilder with the current account details
            // before opening it. The external flag chooses between an outside app and the in-app
            // view, and only the in-app path receives the widget's share setting.
            if (widget.getExternalLink()) {
                AppActions.openExternalLink(context,
                        new AccountUrlBuilder(accountDetails, widget.getWebLink()).build());

            } else {
                AppActions.openInternalLinkWithShare(context,
                        new AccountUrlBuilder(accountDetails, widget.getWebLink()).build(), widget.isShareEnabled());
            }
        }
        //If the button type is grabBag
        else if ("grabBag".equals(widget.getType()) || widget.getAction() == 58) {
            // Grab bag is chosen either by the type string or by action code 58. The ID is widened
            // to double and turned into text, so a widget ID of 7 is passed as "7.0".
            double id = widget.getId();
            context.startActivity(new Intent(context, GrabBagActivity.class).putExtra("grabBagWidgetIdExtra", "" + id));
        } else {
            // From here the action code picks the branch. Many branches also need an extra
            // condition, such as a build code filter. A widget that fails that condition is tried
            // against the later branches and, if nothing else matches, reaches the router at the
            // end.
            if (widget.getAction() == 45) {
                HashMap<String, String> filters = this.buildFilterMap(widget);
                filters.put("sortFilter", "SORTBYDATE");
                // Action 45 opens the field list over the widget's filters with a date sort added
                // to the map.
                AppActions.openFieldList(this.context, 22, widget.getField(), widget.isList(), filters);
            } else if (widget.getAction() == 54 && AppUtils.isNotEmpty(widget.getBuildCode())) {
                String buildCode = widget.getBuildCode();
                Intent intent = new Intent(context, DocumentSearchActivity.class);
                if (AppUtils.isNotEmpty(buildCode)) {
                    intent.putExtra("buildCodeExtra", buildCode);
                }
                context.startActivity(intent);
            } else if (widget.getAction() == 53) {
                // The scan handler is chosen from the widget's scan URL, and the conference looked
                // up from the current event ID is passed along with it.
                AppUtils.getScanHandler(widget.getScanUrl()).startScan(this.context, widget.getScanUrl(),
                        Conference.getConference(this.accountDetails.getAppEventID()));
            } else if (widget.getAction() == 56 && AppUtils.isNotEmpty(widget.getHashtag())) {
                AppActions.openHashtag(this.context, widget.getHashtag());
            } else if (widget.getAction() == 46 && widget.hasBuildCodeFilter()) {
                AppActions.openFilteredList(this.context, 0, this.buildFilterMap(widget));
            } else if (widget.getAction() == 34 && widget.hasBuildCodeFilter()) {
                // Action 34 builds the same three filter keys as buildFilterMap, but in a Bundle,
                // and passes presentation display flags from the event config. getEventJson and
                // its presentation settings must be non-null here.
                PresentationSettings presentationSettings = this.configInfo.getEventJson().getPresentationSettings();
                Bundle filterBundle = new Bundle();
                if (AppUtils.isNotEmpty(widget.getBuildCodeFilter1())) {
                    filterBundle.putString("scheduleCodeApp", widget.getBuildCodeFilter1());
                }
                if (AppUtils.isNotEmpty(widget.getBuildCodeFilter2())) {
                    filterBundle.putString("scheduleCode2", widget.getBuildCodeFilter2());
                }
                if (AppUtils.isNotEmpty(widget.getBuildCodeFilter3())) {
                    filterBundle.putString("scheduleCode3", widget.getBuildCodeFilter3());
                }
                AppActions.openPresentations(context,
                        filterBundle,
                        this.configInfo.showSessions(),
                        presentationSettings.isTabbedBrowseByDayEnabled(),
                        presentationSettings.isSuperSessionsEnabled());
            } else if (widget.getAction() == 35 && widget.hasBuildCodeFilter()) {
                // Actions 35, 51, 10, 37, 38 and 52 only need some build code filter present. They
                // then pass the whole filter map on, differing only in helper and screen code.
                AppActions.openListScreen(this.context, 10, this.buildFilterMap(widget));
            } else if (widget.getAction() == 51 && widget.hasBuildCodeFilter()) {
                AppActions.openBuildCodeScreen(this.context, this.buildFilterMap(widget));
            } else if (widget.getAction() == 10 && widget.hasBuildCodeFilter()) {
                AppActions.openFilteredList(this.context, 5, this.buildFilterMap(widget));

            } else if (widget.getAction() == 36 && (widget.hasBuildCodeFilter() || widget.isList())) {
                // Action 36 also runs with no filters when the widget is a list, in which case the
                // map handed on is empty.
                AppActions.openFieldList(this.context, 9, widget.getField(),
                        widget.isList(), this.buildFilterMap(widget));
            } else if (widget.getAction() == 37 && widget.hasBuildCodeFilter()) {
                AppActions.openFilteredList(this.context, 6, this.buildFilterMap(widget));

            } else if (widget.getAction() == 38 && widget.hasBuildCodeFilter()) {
                AppActions.openFilteredList(this.context, 2, this.buildFilterMap(widget));
            } else if (widget.getAction() == 52 && widget.hasBuildCodeFilter()) {
                AppActions.openFilteredList(this.context, 12, this.buildFilterMap(widget));
            } else if (widget.getAction() == 49) {
                // The boost screen opens only if the account holds one of the team member roles
                // listed in the event's boost settings. Otherwise a localized access error message
                // is shown and nothing opens.
                if (this.accountDetails.hasTeamMemberAccess(this.configInfo.getEventJson().getBoostSettings().getBoostTeamMemberRoles())) {
                    AppActions.openBoostScreen(this.context);
                } else {
                    AppUtils.showMessage(context, context.getString(R.string.access_level_error_message));
                }
            } else if (widget.getAction() == 47) {
                Bundle bundle = new Bundle();
                // Both glance filters are optional. The bundle is attached even when empty, so
                // GlanceActivity always receives a "bundle" extra.
                if (AppUtils.isNotEmpty(widget.getGlanceBuildCodeFilter())) {
                    bundle.putString("buildCodeFilter", widget.getGlanceBuildCodeFilter());
                }
                if (AppUtils.isNotEmpty(widget.getGlanceRoomFilter())) {
                    bundle.putString("roomFilter", widget.getGlanceRoomFilter());
                }
                Intent intent = new Intent(context, GlanceActivity.class);
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            } else if (widget.getAction() == 44) {
                AppInfo appInfo = new AppInfo();
                appInfo.setLoggedIn(false);
                appInfo.setClientID(widget.getAppClientID());
                appInfo.setEventID(widget.getEventIdToLoad());
                new AppsNavigator(context);
                // Loading uses only the context and the event ID the widget points to.
                new AppEventLoader(context, widget.getEventIdToLoad()).load();
            } else if (widget.getAction() == 2 && AppUtils.isNotEmpty(widget.getBuildCodeFilter())) {
                // Actions 2, 41, 84 and 83 wrap the single build code filter in a one-entry map
                // keyed buildCodeFilter. They differ only in which helper and screen code they
                // pass.
                HashMap<String, String> buildCodeMap = new HashMap<String, String>();
                buildCodeMap.put("buildCodeFilter", widget.getBuildCodeFilter());
                AppActions.openBuildCodeList(this.context, 3, buildCodeMap);
            } else if (widget.getAction() == 40 && AppUtils.isNotEmpty(widget.getBuildCodeFilter())) {
                // The search actions 40, 42, 59, 60 and 61 map to fixed search options 1, 5, 2, 12
                // and 13 respectively, each through createSearchBundle.
                Bundle searchBundle = createSearchBundle(widget.getBuildCodeFilter(), 1);
                AppActions.openSearch(this.context, searchBundle);
            } else if (widget.getAction() == 41 && AppUtils.isNotEmpty(widget.getBuildCodeFilter())) {
                HashMap<String, String> buildCodeMap = new HashMap<String, String>();
                buildCodeMap.put("buildCodeFilter", widget.getBuildCodeFilter());
                AppActions.openListScreen(this.context, 12, buildCodeMap);
            } else if (widget.getAction() == 42 && AppUtils.isNotEmpty(widget.getBuildCodeFilter())) {
                Bundle searchBundle = createSearchBundle(widget.getBuildCodeFilter(), 5);
                AppActions.openSearch(this.context, searchBundle);
            } else if (widget.getAction() == 84 && AppUtils.isNotEmpty(widget.getBuildCodeFilter())) {
                HashMap<String, String> buildCodeMap = new HashMap<String, String>();
                buildCodeMap.put("buildCodeFilter", widget.getBuildCodeFilter());
                AppActions.openBuildCodeList(this.context, 11, buildCodeMap);
            } else if (widget.getAction() == 86) {
                // Action 86 has no non-empty check, so both the build code filter and the field go
                // into the map exactly as the widget returns them.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("buildCodeFilter", widget.getBuildCodeFilter());
                params.put("field", widget.getField());
                AppActions.openBuildCodeList(this.context, 86, params);
            } else if (widget.getAction() == 83 && AppUtils.isNotEmpty(widget.getBuildCodeFilter())) {
                HashMap<String, String> buildCodeMap = new HashMap<String, String>();
                buildCodeMap.put("buildCodeFilter", widget.getBuildCodeFilter());
                AppActions.openBuildCodeList(this.context, 20, buildCodeMap);
            } else if (widget.getAction() == 82 && AppUtils.isNotEmpty(widget.getBuildCodeFilter())) {
                HashMap<String, String> filters = new HashMap<String, String>();
                filters.put("buildCodeFilter", widget.getBuildCodeFilter());
                // Action 82 opens its screen with a one-entry filter map rather than the three-key
                // map.
                AppActions.openScreen(this.context, 4, filters);
            } else if (widget.getAction() == 59 && AppUtils.isNotEmpty(widget.getBuildCodeFilter())) {
                Bundle searchBundle = createSearchBundle(widget.getBuildCodeFilter(), 2);
                AppActions.openSearch(this.context, searchBundle);
            } else if (widget.getAction() == 60 && AppUtils.isNotEmpty(widget.getBuildCodeFilter())) {
                Bundle searchBundle = createSearchBundle(widget.getBuildCodeFilter(), 12);
                AppActions.openSearch(this.context, searchBundle);
            } else if (widget.getAction() == 61 && AppUtils.isNotEmpty(widget.getBuildCodeFilter())) {
                Bundle searchBundle = createSearchBundle(widget.getBuildCodeFilter(), 13);
                AppActions.openSearch(this.context, searchBundle);
            } else if (widget.getAction() == 62) {
                // With the Android URL option on, the feed opens as a web page whose address is
                // built from the user and session IDs. It opens externally or in-app according to
                // the feed's own flag. Otherwise the native feed search opens on the widget's
                // channel.
                FeedSettings feedSettings = this.configInfo.getEventJson().getFeedSettings();
                if (feedSettings.getAndroidUseUrl()) {
                    String sessionId = AppUtils.getSessionId(this.accountDetails);
                    String url = feedSettings.getUrl(AppUtils.getUserId(this.accountDetails), sessionId);
                    if (feedSettings.isExternalLink()) {
                        AppActions.openExternalLink(this.context, url);
                    } else {
                        AppActions.openInternalLink(this.context, url);
                    }
                } else {
                    context.startActivity(new Intent(context, FeedSearchActivity.class).putExtra(
                            "channelExtra", widget.getChannel()));
                }
            } else if (widget.getAction() == 63) {
                // The notice is posted on the default EventBus before the refresh starts, using
                // the nav bar colors from config, so subscribers can show it while the event
                // reloads.
                EventBus.getDefault().post(
                        new PopupMessage("Updating Event Info...",
                                2500L,
                                this.configInfo.getNavBgColor(),
                                this.configInfo.getNavFgColor()));
                AppActions.refreshEvent(this.context,
                        this.accountDetails.getAppEventID());
            } else if (widget.getAction() == 64) {
                // Unlink asks for confirmation first. Because the dialog is not cancelable, back
                // presses do not dismiss it, and the user must answer. Yes goes through
                // UnlinkDialogListener to the logout popup, while no goes to UnlinkCancelListener.
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle(context.getString(R.string.unlink_dialog_title));
                dialog.setMessage(context.getString(R.string.unlink_dialog_body));
                dialog.setCancelable(false);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        context.getString(R.string.yes), new UnlinkDialogListener(this, context));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        context.getString(R.string.no), new UnlinkCancelListener(this));
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.show();

            } else if (widget.getAction() == 65) {
                // The popup's style, title and body come from the widget, and config is passed so
                // the popup can use the event's settings.
                AppActions.showPopUp(this.context,
                        widget.getPopUpStyle(), widget.getPopUpTitle(),
                        widget.getPopUpBody(), this.configInfo);
            } else if (widget.getAction() == 66) {
                // Actions 66 and 67 open the same list screen with the widget's filters, differing
                // only in sort key. Actions 68 and 69 do the same for the field list.
                HashMap<String, String> filters = this.buildFilterMap(widget);
                filters.put("sortFilter", "SORTBYPRESNUM");
                AppActions.openListScreen(this.context, 9, filters);
            } else if (widget.getAction() == 67) {
                HashMap<String, String> filters = this.buildFilterMap(widget);
                filters.put("sortFilter", "SORTBYTITLE");
                AppActions.openListScreen(this.context, 9, filters);

            } else if (widget.getAction() == 69) {
                HashMap<String, String> filters = this.buildFilterMap(widget);
                filters.put("sortFilter", "SORTBYTITLE");
                AppActions.openFieldList(this.context, 22, widget.getField(),
                        widget.isList(), filters);
            } else if (widget.getAction() == 68) {
                HashMap<String, String> filters = this.buildFilterMap(widget);
                filters.put("sortFilter", "SORTBYPRESNUM");
                AppActions.openFieldList(this.context, 22, widget.getField(),
                        widget.isList(), filters);
            } else if (widget.getAction() == 70) {
                AppActions.openProfile(this.context,
                        this.accountDetails.getAccountID(), "");
            } else if (widget.getAction() == 71 || widget.getAction() == 72 || widget.getAction() == 73) {
                HashMap<String, String> filters = this.buildFilterMap(widget);
                // For 71, 72 and 73 the sort key is the action code itself as text, so action 72
                // sends sortFilter=72. Strict session is always forced on these.
                filters.put("sortFilter", Integer.toString(widget.getAction()));
                filters.put("FORCESTRICTSESSION", "1");
                AppActions.openFilteredList(this.context, 17, filters);
            } else if (widget.getAction() == 74) {
                HashMap<String, String> filters = this.buildFilterMap(widget);
                filters.put("sortFilter", "SORTBYPRESNUM");
                filters.put("FORCESTRICTSESSION", "1");
                // Action 74 forces strict session while sorting by number, whereas action 75 below
                // sorts by title without forcing it.
                AppActions.openListScreen(this.context, 10, filters);
            } else if (widget.getAction() == 75) {
                HashMap<String, String> filters = this.buildFilterMap(widget);
                filters.put("sortFilter", "SORTBYTITLE");
                AppActions.openListScreen(this.context, 10, filters);
            } else if (widget.getAction() == 76) {
                // Actions 76 and 77 build identical filters and both open the strict session
                // screen.
                HashMap<String, String> filters = this.buildFilterMap(widget);
                filters.put("sortFilter", "SORTBYDATE");
                filters.put("FORCESTRICTSESSION", "1");
                AppActions.openStrictSessionScreen(this.context, filters);
            } else if (widget.getAction() == 77) {
                HashMap<String, String> filters = this.buildFilterMap(widget);
                filters.put("sortFilter", "SORTBYDATE");
                filters.put("FORCESTRICTSESSION", "1");
                AppActions.openStrictSessionScreen(this.context, filters);
            } else if (widget.getAction() == 79) {
                HashMap<String, String> filters = this.buildFilterMap(widget);
                // Action 79 matches action 68 except that strict session is forced.
                filters.put("FORCESTRICTSESSION", "1");
                filters.put("sortFilter", "SORTBYPRESNUM");
                AppActions.openFieldList(this.context, 22, widget.getField(), widget.isList(), filters);
            } else if (widget.getAction() == 78) {
                HashMap<String, String> filters = this.buildFilterMap(widget);
                filters.put("sortFilter", "SORTBYTITLE");
                filters.put("FORCESTRICTSESSION", "1");
                // A field of "date" is renamed to presentationDate before opening, and any other
                // field passes through unchanged. getField must not return null here, since equals
                // is called on it.
                String field = widget.getField();
                if (field.equals("date")) {
                    field = "presentationDate";
                }
                AppActions.openFieldList(this.context, 22, field, widget.isList(), filters);
            } else if (widget.getAction() == 80) {
                Bundle searchBundle = new Bundle();
                // Action 80 builds its search bundle directly with option 14. The filter is stored
                // even when empty or null.
                searchBundle.putInt("searchOption", 14);
                searchBundle.putString("buildCodeFilter", widget.getBuildCodeFilter());
                searchBundle.putString("", "");
                AppActions.openSearch(this.context, searchBundle);
            } else if (widget.getAction() == 81) {
                Intent i = new Intent(context, MoreInfoActivity.class);
                // The widget's info ID is passed to MoreInfoActivity under the MENUID key.
                i.putExtra("MENUID", widget.getInfoId());
                context.startActivity(i);
            } else {
                // Any code with no branch above, or whose branch condition failed, is handed to
                // the router along with the context cast to Activity.
                this.router.route((Activity) this.context, widget.getAction());
            }
        }
    }
}
