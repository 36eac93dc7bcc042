/*
 * Scans QR codes with a camera view and, for each scan, asks the server to check someone in to one
 * presentation, then plays a sound and shows the reply. onCreate reads the intent extras. In any
 * mode other than 1 it also fills a presentation header, loads a status line in the background and
 * makes the bottom bar open a details page. handleResult checks and encodes the scan, sends the
 * request off the UI thread, then shows the outcome and starts a timer that closes or restarts the
 * screen after a success. onPause and onResume stop and start the camera, the result handler and
 * that timer together.
 */
package com.velnevio.mydefaultpname.qrcodes

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Base64
import android.view.View
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import butterknife.ButterKnife
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.banners.BannerBuilder
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.dialogs.ResultDialog
import com.velnevio.mydefaultpname.labels.LabelProvider
import com.velnevio.mydefaultpname.labels.LabelProviderImpl
import com.velnevio.mydefaultpname.actions.AppActions
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import com.velnevio.mydefaultpname.presentations.Presentation
import com.velnevio.mydefaultpname.presentations.PresentationDao
import com.velnevio.mydefaultpname.presentations.checkins.CheckInPostResponse
import com.velnevio.mydefaultpname.presentations.checkins.CheckInStatus
import com.velnevio.mydefaultpname.utils.DeviceUtils
import com.velnevio.mydefaultpname.utils.ui.ViewUtils
import com.google.gson.Gson
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import timber.log.Timber
import java.net.URL
import java.net.URLEncoder

class CheckInScannerActivity : BaseActivity(), ZXingScannerView.ResultHandler {

    /**
     * Comes from the intent, or in mode 1 from the "presentation" parameter of each scan; it is
     * force-unwrapped when a request URL is built, so it must be set by then.
     */
    private var mPresentationId: String? = null
    private var mCheckInOption: String? = null
    /**
     * Mode 1 takes the presentation from the scan and skips the header; mode 0 uses the Attendant
     * endpoint; every mode other than 0 uses the Self endpoint.
     */
    private var checkInMode = 1
    /**
     * Filled by getIntExtra, which returns a plain Int, so the later force-unwrap always finds a
     * value.
     */
    private var mAccountId: Int? = 0
    // Closes or restarts the screen after a check-in; it waits while the screen is paused.
    private var closeTimer: CountDownTimer? = null

    /**
     * Looks up the stored presentation and fills the header with its title, thumbnail, slide
     * count, date and time, and room, hiding each part that has no data; onCreate calls this
     * inside a try, so any exception here is logged and the header stays partly filled.
     */
    private fun setPresentationInfo() {
        if (mPresentationId != null) {
            findViewById<TextView>(R.id.status_view).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.presentationHeaderContainer).setVisibility(View.VISIBLE)
            val presentationDao = PresentationDao(this, conference)
            val mPresentation: Presentation = presentationDao.retrievePresentationByHarvestorId(mPresentationId!!)
            if (AppUtils.isNotEmpty(mPresentation.presentationData.title)) {
                findViewById<TextView>(R.id.tvPresentationTitle).setText(mPresentation.presentationData.title)
            } else {
                findViewById<TextView>(R.id.tvPresentationTitle).setVisibility(View.GONE)
            }
            if (mPresentation.presentationData.hasSlides(conference) && URLUtil.isValidUrl(mPresentation.thumbnailURL)) {
                imageLoader.loadImage(findViewById<AppCompatImageView>(R.id.ivThumbnail),
                        mPresentation.thumbnailURL)
            } else {
                findViewById<AppCompatImageView>(R.id.ivThumbnail).setVisibility(View.GONE)
            }
            val eventJson = configInfo.eventJson
            // The slide count line appears only when the slide format setting is "3" and at least
            // one of the two counts is non-zero.
            if (configInfo.slideFmt == "3") {
                findViewById<AppCompatTextView>(R.id.tvSlideCount).setVisibility(View.VISIBLE)
                if (mPresentation.getSlidesCount(false) == 0
                        && mPresentation.getSlidesCount(true) == 0) {
                    findViewById<AppCompatTextView>(R.id.tvSlideCount).setVisibility(View.GONE)
                } else {
                    val mobileSlideCount = mPresentation.getSlidesCount(true)
                    val desktopSlideCount = mPresentation.getSlidesCount(false)
                    // Without slide access or the right unlock code, it counts slideSpeakerData
                    // entries whose third component is positive. Example: values 2, 0 and 1 give
                    // 2, shown as "2 Slides".
                    if (!DeviceUtils.hasSlideAccess(mPresentation) || !mPresentation.userHasCorrectUnlockCode()) {
                        var slideSpeakerLinksCount = 0
                        for (slideSpeakerData in mPresentation.presentationData.slideSpeakerData!!) {
                            if (slideSpeakerData.component3() > 0) slideSpeakerLinksCount++
                        }

                        if (slideSpeakerLinksCount != 1) {
                            findViewById<AppCompatTextView>(R.id.tvSlideCount).setText(slideSpeakerLinksCount.toString() + " Slides")
                        } else {
                            findViewById<AppCompatTextView>(R.id.tvSlideCount).setText(slideSpeakerLinksCount.toString() + " Slide")
                        }
                    } else if (mobileSlideCount != 0) {
                        if (mobileSlideCount == 1) {
                            findViewById<AppCompatTextView>(R.id.tvSlideCount).setText(
                                    mobileSlideCount.toString() + " Slide")
                        } else {
                            findViewById<AppCompatTextView>(R.id.tvSlideCount).setText(
                                    mobileSlideCount.toString() + " Slides")
                        }
                    } else {
                        if (desktopSlideCount == 1) {
                            findViewById<AppCompatTextView>(R.id.tvSlideCount).setText(
                                    desktopSlideCount.toString() + " Slide")
                        } else {
                            findViewById<AppCompatTextView>(R.id.tvSlideCount).setText(
                                    desktopSlideCount.toString() + " Slides")
                        }
                    }
                }
            } else {
                findViewById<AppCompatTextView>(R.id.tvSlideCount).setVisibility(View.GONE)
            }
            //Show or hide date and time
            if (eventJson?.presentationSettings == null || eventJson.presentationSettings!!.showDateTime()) {
                if (mPresentation.timeDisplay()) {
                    findViewById<AppCompatTextView>(R.id.tvTime).setVisibility(View.GONE)
                    findViewById<AppCompatTextView>(R.id.tvDate).setText(mPresentation.timeLength)
                } else {
                    findViewById<AppCompatTextView>(R.id.tvDate).setText(mPresentation.displayDate)
                    findViewById<AppCompatTextView>(R.id.tvTime).setText(
                            getString(R.string.start_to_end_time,
                                    mPresentation.startTime,
                                    mPresentation.endTime))
                }
            } else {
                // These fields are shrunk to zero size through ViewUtils rather than set to GONE.
                ViewUtils.setZeroSize(findViewById<AppCompatTextView>(R.id.tvDate))
                ViewUtils.setZeroSize(findViewById<AppCompatTextView>(R.id.tvTime))
            }
            // Builds "label: room", with label 6 from the configured labels as the prefix.
            if (mPresentation.presentationData.room != null && !mPresentation.presentationData.room.isNullOrEmpty()) {
                val labelProvider: LabelProvider = LabelProviderImpl(configInfo.labels)
                val formatted = String.format("%s: %s",
                        labelProvider.getLabel(6),
                        mPresentation.room)
                findViewById<AppCompatTextView>(R.id.tvRoom).setText(formatted)
                findViewById<AppCompatTextView>(R.id.tvRoom).setVisibility(View.VISIBLE)
            } else {
                findViewById<AppCompatTextView>(R.id.tvRoom).setVisibility(View.GONE)
            }
        }
    }

    override fun setupBanner() {
        val mBannerBuilder = BannerBuilder(getBannerSource(), getBannerSettings(), imageLoader, getBannerContainer())
        // The banner is built for the "Home" placement.
        setBanner(mBannerBuilder.build("Home"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.check_in_scanner_activity)
        ButterKnife.bind(this)
        // The extras set the presentation, the rule sent as "rule", the mode, the account and an
        // optional header title.
        mPresentationId = intent.getStringExtra("presentationIDExtra")

        mCheckInOption = intent.getStringExtra("checkInOption")
        checkInMode = intent.getIntExtra("checkInMode", 1)
        mAccountId = intent.getIntExtra("accountID", 0)
        val titleExtra = intent.getStringExtra("titleExtra")
        // Only modes other than 1 know their presentation before scanning, so only they build the
        // header and the bottom bar.
        if (checkInMode != 1) {
            try {
                setPresentationInfo()
            } catch (e: Exception) {
                Timber.d(e)
            }
            // Fetches the docking status on a background thread and shows the parsed
            // CheckInStatus's toString() in the bottom bar.
            doAsync {
                val urlString = String.format(
                        "%s/app/checkins/checkInDocking2018-01.asp?EventID=%s&ClientID=%s&presentationID=%s",
                        ApiServiceHolder.baseUrl.trimEnd('/'),
                        conference.eventId,
                        conference.clientId,
                        mPresentationId!!
                )
                val url = URL(urlString)
                val checkInStatus: CheckInStatus = Gson().fromJson(url.readText(), CheckInStatus::class.java)

                uiThread {
                    findViewById<TextView>(R.id.scannerBottomText).setText(checkInStatus.toString())
                }
            }
            findViewById<LinearLayout>(R.id.scannerBottomLayout).setVisibility(View.VISIBLE)
            // The bar colour is the nav background colour passed through setBrightnessFactor with
            // 0.6.
            val bottomBarColor = AppUtils.setBrightnessFactor(Color.parseColor(configInfo.navBgColor), 0.6f)
            findViewById<LinearLayout>(R.id.scannerBottomLayout).setBackgroundColor(bottomBarColor)

            // Tapping the bar opens the check-in details page for the same event, client and
            // presentation.
            findViewById<LinearLayout>(R.id.scannerBottomLayout).setOnClickListener {

                val url = String.format(
                        "%s/app/checkins/checkInDetails2018-01.asp?EventID=%s&ClientID=%s&presentationID=%s",
                        ApiServiceHolder.baseUrl.trimEnd('/'),
                        conference.eventId,
                        conference.clientId,
                        mPresentationId!!
                )
                AppActions.openUrl(this, url)
            }
        }
        configInfo.checkInRuleSetting.equals("Global")

        // A title extra replaces the status_view text; in modes other than 1, setPresentationInfo
        // has already hidden that view when the ID is present.
        if(titleExtra != null){
            val header = findViewById<TextView>(R.id.status_view)
            header.text = titleExtra
        }
    }

    /**
     * Detaching the handler and stopping the camera means no scan arrives while paused. Cancelling
     * the timer holds off the close, and onResume's start() then runs the full delay again.
     */
    public override fun onPause() {
        super.onPause()
        findViewById<ZXingScannerView>(R.id.scanner_view).stopCamera()
        findViewById<ZXingScannerView>(R.id.scanner_view).setResultHandler(null)
        closeTimer?.cancel()
    }

    public override fun onResume() {
        super.onResume()
        // The handler is attached before the camera starts, so the first decoded frame has
        // somewhere to go.
        findViewById<ZXingScannerView>(R.id.scanner_view).setResultHandler(this)
        findViewById<ZXingScannerView>(R.id.scanner_view).startCamera()
        closeTimer?.start()
    }

    /**
     * Tells why a scan checked nobody in. The view stopped its preview to hand on the scan; it
     * resumes once this closes.
     */
    private fun showMessageAndResume(message: String) {
        AppUtils.showMessage(this, message)
                .setOnDismissListener { findViewById<ZXingScannerView>(R.id.scanner_view).resumeCameraPreview(this) }
    }

    /**
     * Runs once per decoded code; the scanner stays paused until showMessageAndResume's dialog
     * closes, or the activity finishes or restarts.
     */
    override fun handleResult(rawResult: Result) {
        val clientId = conference.clientId
        val eventId = conference.eventId

        var scanUrl = rawResult.text
        // In mode 1, a code without a "presentation=" parameter is rejected at once, before any
        // network call.
        if (checkInMode == 1
                && !scanUrl.contains("presentation=")) {
            showMessageAndResume(this.getString(R.string.unrecognized_presentation_qr_error))
            return
        }
        if (checkInMode == 1) {
            mPresentationId = Uri.parse(scanUrl).getQueryParameter("presentation")
        }

        // Line breaks and outer spaces are removed, then the text is Base64-encoded and
        // URL-encoded so it can travel as one query value. Example: "abc" becomes "YWJj" plus the
        // trailing newline that Base64.DEFAULT adds, then "YWJj%0A".
        scanUrl = scanUrl.replace("\r", "")
        scanUrl = scanUrl.replace("\n", "")
        scanUrl = scanUrl.trim()
        scanUrl = URLEncoder.encode(Base64.encodeToString(scanUrl.toByteArray(), Base64.DEFAULT), "UTF-8")

        // A request that fails, or a reply that is no response, tells the user and resumes scanning.
        doAsync({ e ->
            Timber.d(e)
            runOnUiThread { if (!isFinishing) showMessageAndResume(getString(R.string.unrecognized_login_qr_error)) }
        }) {
            val checkInPostResponse: CheckInPostResponse
            // Mode 0 calls the 2021 endpoint with source=Attendant; every other mode calls the
            // 2019 endpoint with source=Self. Both send the same parameters, including the config
            // sync flags.
            if (checkInMode == 0) {
                val urlString = String.format(
                        "%s/app/checkins/checkIn2021-01.asp?eventID=%s&clientID=%s&OS=Android" +
                                "&presentationID=%s&source=Attendant&accountIdUser=%d" +
                                "&scanURL=%s&mode=In&rule=%s&version=%s&scanURLtype=%s" +
                                "&checkinMagnetSynch=%s&checkinPlannerSynch=%s&checkinMagnetTaskID=%s",
                        ApiServiceHolder.baseUrl.trimEnd('/'),
                        eventId,
                        clientId,
                        URLEncoder.encode(mPresentationId!!, "UTF-8"),
                        this@CheckInScannerActivity.mAccountId!!,
                        scanUrl,
                        mCheckInOption!!,
                        "GM20220518220044",
                        configInfo.checkInQRFormat,
                        configInfo.checkInMagnetSync,
                        configInfo.checkInPlannerSync,
                        configInfo.checkInMagnetTaskID
                )
                val url = URL(urlString)

                // The reply is read in full on this background thread and parsed with Gson; an I/O
                // or parse error goes to the error handler above.
                checkInPostResponse = Gson().fromJson<CheckInPostResponse>(
                        url.readText(),
                        CheckInPostResponse::class.java)
            } else {
                val urlString = String.format(
                        "%s/app/checkins/checkIn2019-01.asp?eventID=%s&clientID=%s&OS=Android" +
                                "&presentationID=%s&source=Self&accountIdUser=%d" +
                                "&scanURL=%s&mode=In&rule=%s&version=%s&scanURLtype=%s" +
                                "&checkinMagnetSynch=%s&checkinPlannerSynch=%s&checkinMagnetTaskID=%s",
                        ApiServiceHolder.baseUrl.trimEnd('/'),
                        eventId,
                        clientId,
                        URLEncoder.encode(mPresentationId!!, "UTF-8"),
                        this@CheckInScannerActivity.mAccountId!!,
                        scanUrl,
                        mCheckInOption!!,
                        "GM20220518220044",
                        configInfo.checkInQRFormat,
                        configInfo.checkInMagnetSync,
                        configInfo.checkInPlannerSync,
                        configInfo.checkInMagnetTaskID)

                val url = URL(urlString)
                checkInPostResponse = Gson().fromJson<CheckInPostResponse>(url.readText(), CheckInPostResponse::class.java)
            }
            uiThread {
                // The activity may have finished while the request ran, so nothing is shown in
                // that case.
                if (!isFinishing) {
                    // Whether the server sent a message chooses between the result dialog, the
                    // waitlist alert and the generic error below.
                    val hasMsg = checkInPostResponse.msg != ""
                    val resultDialog = ResultDialog(this@CheckInScannerActivity, checkInPostResponse, configInfo)
                    resultDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                    val status = checkInPostResponse.status.toString()

                    // The status is turned into a string and passed to AppUtils.isTrue, which
                    // decides success; that flag picks the sound, the dialog and what the timer
                    // does.
                    val success: Boolean = AppUtils.isTrue(status)

                    // create media player
                    var mp = MediaPlayer.create(applicationContext,
                            if (success)
                                R.raw.good_bell
                            else
                                R.raw.broken_glass)
                    // A playback error is only printed, so the dialog and the timer still run.
                    try {
                        if (mp.isPlaying) {
                            mp.stop()
                            mp.release()
                            mp =
                                    MediaPlayer.create(applicationContext,
                                            if (!success)
                                                R.raw.broken_glass
                                            else
                                                R.raw.good_bell
                                    )
                        }

                        // start playback; the player is released when it is done
                        mp.setOnCompletionListener { it.release() }
                        mp.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Three outcomes: a message and success show the ResultDialog; a message and
                    // failure show a "Waitlisted" alert with the server's text, whose OK goes to
                    // WaitlistOkListener; no message shows the generic error and resumes scanning.
                    if (hasMsg&&success) {
                        resultDialog.show()
                    } else if(hasMsg&&!success){
                        var builder: AlertDialog.Builder = AlertDialog.Builder(this@CheckInScannerActivity)

               // Set the alert dialog title
               builder.setTitle("Waitlisted")

               // Display a message on alert dialog
               builder.setMessage(checkInPostResponse.msg)

               // Display a neutral button on alert dialog
               builder.setNeutralButton("OK", WaitlistOkListener(this@CheckInScannerActivity))

                        builder.show()
                    }else{
                        showMessageAndResume(getString(R.string.unrecognized_login_qr_error))

                    }

                    // The configured message time, in milliseconds, is how long the result stays
                    // before the timer acts; the 100 ms tick does nothing.
                    val msDelayToCloseScan = configInfo.checkInMessageTime

                    // The timer is kept in closeTimer so onPause and onResume can hold and restart
                    // it; each new result replaces the reference.
                    closeTimer = object : CountDownTimer(msDelayToCloseScan, 100) {
                        override fun onTick(millisUntilFinished: Long) {

                        }

                        // After a failure it does nothing, so the waitlist alert stays until the
                        // user closes it. After a success it closes any result dialog, then in
                        // modes other than 1 restarts this screen with the same intent for the
                        // next attendee; in mode 1 it just closes.
                        override fun onFinish() {
                            if (!success) {
                                return
                            }
                            if (hasMsg) {
                                resultDialog.dismiss()
                            }
                            if (checkInMode != 1) {
                                finish()
                                startActivity(intent)
                            } else {
                                finish()
                            }
                        }
                    }.start()
                }
            }
        }
    }


}
