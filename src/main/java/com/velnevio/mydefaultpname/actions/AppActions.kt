/*
 * Static entry points that build intents for the app's own screens, the browser, the store, the
 * scanner and file viewers. They also run downloads, view reporting and sync in the background on
 * ThreadPools.IO_EXECUTOR. Most list-style screens go through the private openScreen, which starts
 * ScreenActivity with a "screen" key naming the screen and merges in the caller's extras.
 * shareable is a single shared slot for the item the share action should send, while share itself
 * takes its item as an argument. Callbacks given to queueSync run on the background thread, not
 * the main thread.
 */
package com.velnevio.mydefaultpname.actions

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.webkit.MimeTypeMap
import androidx.core.os.bundleOf
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.ContainerLoadActivity
import com.velnevio.mydefaultpname.WebviewActivity
import com.velnevio.mydefaultpname.appusers.ui.AppUserDetailsActivity
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.container.ContainerLoader
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import com.velnevio.mydefaultpname.home.HomeActivity
import com.velnevio.mydefaultpname.network.FileDownloader
import com.velnevio.mydefaultpname.presenters.PresenterDisplayActivity
import com.velnevio.mydefaultpname.reporting.ReportingData
import com.velnevio.mydefaultpname.share.Shareable
import com.velnevio.mydefaultpname.sync.SyncData
import com.velnevio.mydefaultpname.sync.SyncManager
import com.velnevio.mydefaultpname.threading.ThreadPools
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.File

/** Actions that open other screens or apps. */
object AppActions {
    /** Opens the app's home screen. */
    @JvmStatic
    fun openAppSettings(activity: Activity) {
        activity.startActivity(Intent(activity, HomeActivity::class.java))
    }

    /** Opens the store listing of [packageName]. */
    @JvmStatic
    fun openPlayStore(context: Context, packageName: String) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. When no app handles market
        // links, startActivity throws ActivityNotFoundException.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** Opens the app's first screen over the others; with [clearTask] the others are closed. */
    @JvmStatic
    fun goHome(context: Context, clearTask: Boolean) {
        // Returns quietly when the package has no launch activity. CLEAR_TOP brings an existing
        // instance forward and finishes the screens above it; CLEAR_TASK, together with NEW_TASK,
        // empties the task first.
        val home = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (clearTask) home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(home)
    }

    /**
     * The public helpers below all funnel into this String overload, e.g. openHashtag(ctx, "x")
     * starts ScreenActivity with screen set to "hashtag" and hashtag set to "x".
     */
    private fun openScreen(context: Context, screen: String, extras: Bundle) =
        context.startActivity(Intent(context, ScreenActivity::class.java).putExtra("screen", screen).putExtras(extras))

    @JvmStatic
    fun openInternalLink(context: Context, url: String) =
        context.startActivity(WebviewActivity.newIntent(context, url, false, false))

    /** Opens [url] in the app's web view, which offers sharing it when [shareEnabled]. */
    @JvmStatic
    fun openInternalLinkWithShare(context: Context, url: String, shareEnabled: Boolean) =
        context.startActivity(WebviewActivity.newIntent(context, url, false, false).putExtra("shareEnabled", shareEnabled))

    /** Opens [url] in the browser; the same as [openUrl]. */
    @JvmStatic
    fun openExternalLink(context: Context, url: String) = openUrl(context, url)

    /** Reloads the event [appEventId] (its app and configuration) and restarts through the launch screen. */
    @JvmStatic
    fun refreshEvent(context: Context, appEventId: String?) {
        // ContainerLoader is started before the launch screen opens. A null id skips the reload
        // but still restarts, and the flags replace the whole task with the launch screen.
        appEventId?.let { ContainerLoader(it).start() }
        context.startActivity(
            Intent(context, ContainerLoadActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /** Starts a code scan; the result comes back to [activity] under [requestCode]. */
    @JvmStatic
    fun startScanForResult(activity: Activity, requestCode: Int) =
        activity.startActivityForResult(Intent("com.google.zxing.client.android.SCAN"), requestCode)

    @JvmStatic
    fun showPopUp(context: Context, style: Int, title: String?, body: String?, configInfo: ConfigInfo) {
        // The OK button has a null listener, so it only closes the dialog.
        AlertDialog.Builder(context).setTitle(title).setMessage(body).setPositiveButton(android.R.string.ok, null).show()
    }

    @JvmStatic
    fun openFieldList(context: Context, listType: Int, field: String?, isList: Boolean, filters: HashMap<String, String>) =
        openScreen(context, "fieldList", bundleOf("listType" to listType, "field" to field, "isList" to isList, "filters" to filters))

    @JvmStatic
    fun openFilteredList(context: Context, listType: Int, filters: HashMap<String, String>) =
        openScreen(context, "filteredList", bundleOf("listType" to listType, "filters" to filters))

    @JvmStatic
    fun openListScreen(context: Context, listType: Int, filters: HashMap<String, String>) =
        openScreen(context, "list", bundleOf("listType" to listType, "filters" to filters))

    @JvmStatic
    fun openBuildCodeList(context: Context, listType: Int, filters: HashMap<String, String>) =
        openScreen(context, "buildCodeList", bundleOf("listType" to listType, "filters" to filters))

    @JvmStatic
    fun openBuildCodeScreen(context: Context, filters: HashMap<String, String>) =
        openScreen(context, "buildCode", bundleOf("filters" to filters))

    @JvmStatic
    fun openStrictSessionScreen(context: Context, filters: HashMap<String, String>) =
        openScreen(context, "strictSession", bundleOf("filters" to filters))

    @JvmStatic
    fun openScreen(context: Context, screenType: Int, filters: HashMap<String, String>) =
        openScreen(context, "screen", bundleOf("listType" to screenType, "filters" to filters))

    /**
     * Unlike the HashMap helpers above, whose maps bundleOf stores as Serializable extras, filters
     * here is a Bundle and is nested as one under the key "filters".
     */
    @JvmStatic
    fun openPresentations(context: Context, filters: Bundle, showSessions: Boolean, tabbedByDay: Boolean, superSessions: Boolean) =
        openScreen(context, "presentations", bundleOf("filters" to filters, "showSessions" to showSessions,
            "tabbedByDay" to tabbedByDay, "superSessions" to superSessions))

    /**
     * The caller's Bundle becomes the extras as it is, so its keys sit beside screen set to
     * "search" rather than under a single key.
     */
    @JvmStatic
    fun openSearch(context: Context, search: Bundle) = openScreen(context, "search", search)

    @JvmStatic
    fun openHashtag(context: Context, hashtag: String) = openScreen(context, "hashtag", bundleOf("hashtag" to hashtag))

    @JvmStatic
    fun openBoostScreen(context: Context) = openScreen(context, "boost", Bundle())

    @JvmStatic
    fun openProfile(context: Context, accountID: String?, tab: String) =
        context.startActivity(Intent(context, AppUserDetailsActivity::class.java).putExtra("accountID", accountID).putExtra("tab", tab))

    /** What the share action sends now (the item on screen). */
    @JvmStatic
    var shareable: Shareable? = null

    /** Opens [url] in the app that views it (the browser for web pages). */
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        // NEW_TASK allows this to be called with an application context as well as an activity.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Opens a link of the event data (a web page or a file); the same as [openUrl]. */
    @JvmStatic
    fun openLink(context: Context, link: String) = openUrl(context, link)

    @JvmStatic
    fun openPresenter(context: Context, presenterId: String?) {
        context.startActivity(Intent(context, PresenterDisplayActivity::class.java).putExtra("presenterID", presenterId))
    }

    /** Opens [file] in the app that shows its type. */
    @JvmStatic
    fun openFile(context: Context, file: File) {
        // The type comes from the file's extension, e.g. "map.png" gives image/png. An extension
        // MimeTypeMap does not know falls back to application/pdf.
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "application/pdf"
        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    /** Downloads [url] into Downloads in the background. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun downloadFile(context: Context, url: String) {
        // The name is the URL's last path segment with its query removed, e.g. ".../a/b.pdf?x=1"
        // is saved as b.pdf in the public Downloads folder.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), AppUtils.fileNameFrom(url))
        // Returns at once; the download runs on the IO pool, and nothing reports its end back to
        // the caller.
        ThreadPools.IO_EXECUTOR.execute { FileDownloader.download(url, file.absolutePath) }
    }

    @JvmStatic
    fun share(activity: Activity, shareable: Shareable?) {
        // A null item does nothing, so callers can pass the shareable slot without checking it
        // first.
        if (shareable == null) return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, shareable.getShareSubject())
            .putExtra(Intent.EXTRA_TEXT, shareable.getShareText())
        // A null title leaves the system's default chooser title.
        activity.startActivity(Intent.createChooser(send, null))
    }

    /** Sends the view to the server's reporting in the background. */
    @JvmStatic
    fun reportViews(data: ReportingData) {
        ThreadPools.IO_EXECUTOR.execute {
            try {
                // Null fields are sent as empty strings, so all three keys are always in the body.
                val body = FormBody.Builder().add("appEventID", data.appEventID.orEmpty())
                    .add("dataId", data.dataId.orEmpty()).add("dataType", data.dataType.orEmpty()).build()
                // The response is closed without reading its body. Any build or network exception
                // ends in the catch below and is only logged.
                OkHttpClient().newCall(Request.Builder().url(ApiServiceHolder.url("reporting/views")).post(body).build()).execute().close()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /** Same as [queueSync]. */
    @JvmStatic
    fun postSyncData(context: Context, data: SyncData, onSent: Runnable?, onFailed: Runnable?) = queueSync(context, data, onSent, onFailed)

    /** Sends [data] to the server's sync now, in the background, then runs [onSent] or [onFailed]. */
    @JvmStatic
    fun queueSync(context: Context, data: SyncData, onSent: Runnable?, onFailed: Runnable?) {
        // The Boolean from SyncManager.send picks the callback, e.g. false runs onFailed, and a
        // null callback is skipped by ?.run(). Either callback runs on the IO thread, so UI work
        // inside it must be posted to the main thread.
        ThreadPools.IO_EXECUTOR.execute { (if (SyncManager.send(data)) onSent else onFailed)?.run() }
    }
}
