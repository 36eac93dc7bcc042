/*
 * Runs a badge-scanning screen that reads a barcode with the camera, resolves it to an account ID
 * using the event's badge settings, and submits that lead through LeadScannerViewModel. On start
 * it asks the view model for LeadScannerData, and the SUCCESS observer applies the branding,
 * builds the secondary menu and only then starts the camera. Each scan stops the camera and
 * detaches the handler in handleResult. The outcome then leads back to startScanner in one of
 * three ways: a timed dialog, a timed error message, or onStart after returning from the profile
 * screen. The pending timed restart lives in one SerialDisposable, so onStop can cancel it.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadscanner

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

import butterknife.BindView
import butterknife.ButterKnife

import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.core.presentation.viewmodel.factory.ViewModelFactory
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadScannerData
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.LeadProfileActivity
import com.velnevio.mydefaultpname.banners.BannerBuilder
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.config.BadgeSettings
import com.velnevio.mydefaultpname.events.TimeTickEvent
import com.velnevio.mydefaultpname.menu.MenuController
import com.velnevio.mydefaultpname.menu.SecondaryMenuButton
import com.velnevio.mydefaultpname.menu.SecondaryMenuJson
import com.velnevio.mydefaultpname.menu.items.MenuBuilder
import com.velnevio.mydefaultpname.utils.DeviceUtils
import com.velnevio.mydefaultpname.utils.ui.ViewUtils
import com.google.gson.Gson

import dagger.android.AndroidInjection

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.SerialDisposable

import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import me.dm7.barcodescanner.zxing.ZXingScannerView

import org.greenrobot.eventbus.Subscribe
import org.joda.time.LocalDateTime
import timber.log.Timber

class LeadScannerActivity : BaseActivity(), ZXingScannerView.ResultHandler {

    @BindView(R.id.scanner_view)
    lateinit var mScannerView: ZXingScannerView

    @BindView(R.id.progress_bar)
    lateinit var progressbar: ProgressBar

    @BindView(R.id.secondary_menu)
    lateinit var secondaryMenuLayout: RelativeLayout

    @BindView(R.id.separator_view)
    lateinit var separatorView: View

    @BindView(R.id.secondary_menu_background_iv)
    lateinit var secondaryMenuBackground: ImageView

    @BindView(R.id.iv_logo)
    lateinit var ivLogo: ImageView

    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView

    @BindView(R.id.tv_name)
    lateinit var tvName: TextView

    @BindView(R.id.tv_position)
    lateinit var tvPosition: TextView

    @BindView(R.id.tv_organization)
    lateinit var tvOrganization: TextView

    @BindView(R.id.secondary_menu_icons)
    lateinit var secondaryMenuIconLayout: LinearLayout

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var accountLookup: AppUserAccountLookup

    private lateinit var viewModel: LeadScannerViewModel
    /**
     * Filled by the first SUCCESS result and kept, so onStart can skip the fetch; handleResult and
     * the submit observer dereference it with !!, which holds because the camera only starts after
     * it is set.
     */
    private var leadScannerData: LeadScannerData? = null
    /**
     * Read once in onCreate from Settings.Secure.ANDROID_ID and sent with every lead submission,
     * together with deviceName.
     */
    private lateinit var deviceGuid: String
    private lateinit var deviceName: String
    /** The pending restart after a scan (dialog or error); a stop cancels it, and onStart restarts. */
    private val restart = SerialDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so viewModelFactory and accountLookup are set
        // before anything below reads them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_scanner)
        // Binding must follow setContentView, because the @BindView fields resolve against the
        // inflated activity_lead_scanner layout.
        ButterKnife.bind(this)

        // The provider is scoped to this activity, so the same view model and its LiveData survive
        // a configuration change.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(LeadScannerViewModel::class.java)

        deviceGuid = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )
        deviceName = DeviceUtils.getDeviceName()

        // LOADING is ignored here, so no spinner shows for the initial fetch; ERROR shows an alert
        // and leaves the camera off, and only SUCCESS starts scanning.
        viewModel.leadScannerDataResult
            .observe(
                this,
                { result ->
                    when (result.status) {
                        Result.Status.LOADING -> {
                        }
                        Result.Status.SUCCESS -> {
                            hideProgress()
                            // A SUCCESS result must carry data; a null throws instead of leaving
                            // the screen half-filled.
                            leadScannerData = result.data!!
                            imageLoader.display(ivLogo, leadScannerData?.logoUrl, LeadImageLoadingListener(this))
                            tvTitle.text = leadScannerData?.title
                            tvName.text = leadScannerData?.name
                            // An empty or null position collapses the view with GONE rather than
                            // leaving a blank line; organization below follows the same rule.
                            if (leadScannerData?.position.isNullOrEmpty()) {
                                tvPosition.visibility = View.GONE
                            } else {
                                tvPosition.visibility = View.VISIBLE
                                tvPosition.text = leadScannerData?.position
                            }
                            if (leadScannerData?.organization.isNullOrEmpty()) {
                                tvOrganization.visibility = View.GONE
                            } else {
                                tvOrganization.visibility = View.VISIBLE
                                tvOrganization.text = leadScannerData?.organization
                            }
                            // With no secondary menu JSON, the menu area is squeezed to zero
                            // height instead of being hidden.
                            if (leadScannerData!!.secondaryMenu.isNullOrEmpty()) {
                                ViewUtils.setHeight(secondaryMenuLayout, 0)
                            } else {
                                val menuBuilder = MenuBuilder.Builder(this)
                                menuBuilder.conference(leadScannerData!!.conference)
                                menuBuilder.account(leadScannerData!!.account)
                                menuBuilder.menuSettings(leadScannerData!!.menuSettings)
                                val menuConfig = MenuController.Builder()
                                menuConfig.activity(this)
                                menuConfig.imageLoader(imageLoader)
                                menuConfig.conference(leadScannerData!!.conference)
                                var menuJson = leadScannerData!!.secondaryMenu
                                val gson = Gson()
                                // The menu JSON is parsed, patched in memory, then serialized
                                // again at the toJson call below, so MenuController receives the
                                // patched version rather than the server text.
                                val secondaryMenuJson: SecondaryMenuJson =
                                    gson.fromJson<SecondaryMenuJson>(
                                        menuJson,
                                        SecondaryMenuJson::class.java
                                    )
                                val menuButtons: List<SecondaryMenuButton> = secondaryMenuJson.hsMenuBtns
                                for (menuButton in menuButtons) {
                                    // The label is compared case-insensitively with the localized
                                    // instructions string, and the break means only the first
                                    // matching button gets the pop-up fields from appConfig's
                                    // lead-retrieval instructions label.
                                    if (menuButton.accessibilityLabel.equals(
                                            resources.getString(R.string.instructions),
                                            ignoreCase = true
                                        )
                                    ) {
                                        menuButton.setPopUpStyle(1)
                                        menuButton.setPopUpTitle(menuButton.accessibilityLabel)
                                        menuButton.setPopUpBody(appConfig().leadRetrieval.labels.instructions)
                                        break
                                    }
                                }
                                menuJson = gson.toJson(secondaryMenuJson)
                                menuConfig.menuJson(menuJson)
                                menuConfig.backgroundView(secondaryMenuBackground)
                                menuConfig.menuLayout(secondaryMenuLayout)
                                menuConfig.iconLayout(secondaryMenuIconLayout)
                                menuConfig.menuBuilder(menuBuilder)
                                val menuController = menuConfig.build()
                                menuController.show()
                            }
                            // The separator takes the conference's nav background color, parsed by
                            // Color.parseColor from the config string.
                            separatorView.background = ColorDrawable(Color.parseColor(leadScannerData!!.conference.config.navBgColor))
                            // The camera starts only here, after leadScannerData is set, which is
                            // what makes the !! uses in handleResult hold.
                            startScanner()
                        }
                        Result.Status.ERROR -> {
                            hideProgress()
                            showAlert(
                                "Alert",
                                result.error?.message
                            )
                        }
                    }
                }
            )

        // LOADING shows the spinner while a scan is being submitted; SUCCESS either shows a brief
        // confirmation and resumes scanning or opens the lead's profile, depending on
        // showScanDialog.
        viewModel.leadSubmitResult
            .observe(
                this,
                { result ->
                    when (result.status) {
                        Result.Status.LOADING -> {
                            showProgress()
                        }
                        Result.Status.SUCCESS -> {
                            hideProgress()
                            // Inside run, fullName and accountId below resolve against the
                            // returned lead, not against this activity.
                            result.data?.lead!!.run {
                                if (leadScannerData!!.showScanDialog) {
                                    // Show dialog to inform that lead successfully scanned
                                    LeadCheckInDialog(
                                        this@LeadScannerActivity,
                                        "", fullName, "Successfully Scanned",
                                        leadScannerData!!.conference.config
                                    ).apply {
                                        // A transparent window background leaves only the dialog's
                                        // own layout visible.
                                        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                        show()
                                        // The timer fires on the main thread, so dismissing the
                                        // dialog and restarting touch views from the UI thread two
                                        // seconds after it appears. A stop first dismisses it at once.
                                        restart.set(Completable.timer(
                                            2, TimeUnit.SECONDS,
                                            AndroidSchedulers.mainThread()
                                        )
                                            .doOnDispose { dismiss() }
                                            .subscribe {
                                                dismiss()
                                                startScanner()
                                            })
                                    }
                                } else {
                                    // On this branch the scanner stays stopped; onStart restarts
                                    // it when the user comes back, because leadScannerData is
                                    // already cached.
                                    startActivity(Intent(
                                        this@LeadScannerActivity,
                                        LeadProfileActivity::class.java
                                    ).apply {
                                        putExtra(
                                            "LeadAccountID",
                                            accountId
                                        )
                                    })
                                }
                            }
                        }
                        Result.Status.ERROR -> {
                            hideProgress()
                            // The error message is force-unwrapped, so an ERROR result without a
                            // message throws here instead of showing a message.
                            showErrorAndRestart(result.error?.message!!)
                        }
                    }
                }
            )
    }

    override fun hideProgress() {
        // Both guards skip touching the progress view once the activity is finishing or destroyed,
        // because results may still arrive late.
        if (isDestroyed || isFinishing) return
        progressbar.visibility = View.INVISIBLE
    }

    override fun showProgress() {
        if (isDestroyed || isFinishing) return
        progressbar.visibility = View.VISIBLE
    }

    override fun loadBanner() {
        showBanners(
            BannerBuilder(conferenceInfo(), accountInfo(), imageLoader, bannerView())
                .forScreen(
                    "Home"
                )
        )
    }

    @Subscribe
    fun onEvent(event: TimeTickEvent?) {
        AppUtils.showToast(this,
            LocalTime.now(ZoneId.of("America/New_York"))
                .format(DateTimeFormatter.ofPattern("hh:mm:ss")))
    }

    override fun onStart() {
        super.onStart()
        /*
         * Lead scanner data contains branding (logo and color) information. If we already have
         * the lead scanner data available we will start the scanning process immediately. Otherwise,
         * we will fetch the lead scanner data to get all the lead scanning information
         */
        leadScannerData?.run {
            startScanner()
            return
        }

        viewModel.getLeadScannerData()
    }

    override fun onStop() {
        super.onStop()
        // Releasing the camera and handler on stop keeps a background activity from holding the
        // camera or receiving scans.
        mScannerView.stopCamera()
        mScannerView.setResultHandler(null)
        // Setting null disposes any pending timer, which also dismisses a showing scan dialog
        // through its doOnDispose, so nothing restarts the camera while stopped.
        restart.set(null)
    }

    /**
     * Each scan is handled under the same bracket: setResultHandler(null) here and
     * setResultHandler(this) in startScanner. Every outcome below reaches startScanner again, either
     * after the dialog, through onStart on return from the profile screen, or after showErrorAndRestart.
     */
    override fun handleResult(rawResult: com.google.zxing.Result) {
        // Stopping first ensures no second decode arrives while this one is being resolved and
        // submitted.
        mScannerView.stopCamera()
        mScannerView.setResultHandler(null)
        try {
            // Cleanup runs in two passes around the digit filter: tokens flagged
            // applyBeforeCleanup run first, and the rest run after keepDigits.
            var search = rawResult.text?.trim()
            val badgeSettings: BadgeSettings = appConfig().eventJson.badgeSettings

            if (badgeSettings.eventSearchBarcodeFormatting != null) {
                for (cleanupToken in badgeSettings.eventSearchBarcodeFormatting) {
                    if (cleanupToken.applyBeforeCleanup
                        && cleanupToken.find != null
                        && cleanupToken.replacement != null
                    ) {
                        search = search?.replace(cleanupToken.find, cleanupToken.replacement)
                    }
                }
            }

            // The flag is compared as the string "1"; any other value, including null, skips the
            // digit filter.
            if (badgeSettings.eventSearchBarcodeUseOnlyNumbersForLookup.equals("1")) {
                search = DeviceUtils.keepDigits(search)
            }

            if (badgeSettings.eventSearchBarcodeFormatting != null) {
                for (cleanupToken in badgeSettings.eventSearchBarcodeFormatting) {
                    if (!cleanupToken.applyBeforeCleanup
                        && cleanupToken.find != null
                        && cleanupToken.replacement != null
                    ) {
                        search = search?.replace(cleanupToken.find, cleanupToken.replacement)
                    }
                }
            }

            // A value of -1 means not found; it survives to the check below if no lookup path
            // matches.
            var accountId = -1

            val field = badgeSettings.eventSearchLookupField?.lowercase(Locale.ROOT)
            // The delimiter is force-unwrapped here and in the next line, so a missing delimiter
            // throws and lands in the invalid-code catch.
            val searchValues: List<String>? = search?.split(
                badgeSettings.eventSearchBarcodeDelimiter!!
            )
            val formatFields: List<String>? = badgeSettings.eventSearchBarcodeFormat?.split(badgeSettings.eventSearchBarcodeDelimiter!!)
            if (formatFields != null && searchValues != null) {
                // A field such as "firstname+lastname" asks for several values at once. Each part
                // is looked for among the format tokens, and the collected values are passed
                // together to lookupByFields.
                if (field != null && field.contains("+")) {
                    /*
                     * We are matching lead information from multiple fields, loop
                     * through all the fields and collect lead information form
                     * corresponding barcode values
                     */
                    var firstname: String? = null
                    var lastname: String? = null
                    var email: String? = null
                    for (currentField in field.split("+")) {
                        println("AAAAA field : $currentField)")
                        var foundField = false
                        var i = 0
                        for (s in searchValues) {
                            println("AAAAA    item : $s")
                            // Values beyond the number of format tokens are skipped, so a barcode
                            // with extra segments does not index past formatFields.
                            if (formatFields.size > i) {
                                print("AAAAA formatToken : " + formatFields[i].lowercase())
                                if (formatFields[i].lowercase(Locale.ROOT)
                                        .contains("@$currentField@")
                                ) {
                                    when (currentField) {
                                        "email" -> {
                                            email = s
                                            foundField = true
                                            print("AAAAA email = $currentField")
                                        }
                                        "firstname" -> {
                                            firstname = s
                                            foundField = true
                                            print("AAAAA firstname = $currentField")
                                        }
                                        "lastname" -> {
                                            lastname = s
                                            foundField = true
                                            print("AAAAA lastname = $currentField")
                                        }
                                        else -> Timber.e("Unknown lookup field $currentField")
                                    }
                                }
                            }
                            i++
                        }
                        // A requested field that appears in no format token clears everything
                        // collected so far, so only fields matched after it are still sent to the
                        // lookup.
                        if (!foundField) {
                            // reset access values since we do not have a perfect match
                            firstname = null
                            lastname = null
                            email = null
                        }
                    }
                    // The lookup runs if at least one value was found. With none, accountId stays
                    // -1 and the scan is rejected below.
                    if (email != null || firstname != null || lastname != null) {
                         accountId = accountLookup.lookupByFields(email, firstname, lastname)
                         if (accountId == -1) {
                             Timber.e(
                                 "Failed to find account ID - Can't find account ID for $field"
                             )
                         }
                     }
                } else if (field != null) {
                    // Every position whose format token holds @field@ triggers a lookup, so a
                    // field repeated in the format overwrites accountId with the last match.
                    for ((i, s) in searchValues.withIndex()) {
                        if (formatFields.size > i) {
                            if (formatFields[i].lowercase(Locale.ROOT)
                                    .contains("@$field@")
                            ) {
                                when (field) {
                                    "accountid" -> accountId = Integer.parseInt(s)
                                    "memberid" -> accountId = accountLookup.lookupByMemberId(s)
                                    "regid" -> accountId = accountLookup.lookupByRegId(s)
                                    "email" -> accountId = accountLookup.lookupByEmail(s)
                                    else -> Timber.e("Unknown lookup field $field")
                                }
                                if (accountId == -1) {
                                    Timber.e(
                                        "Failed to find account ID - Can't find account ID for $field"
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Any unresolved scan is routed through the catch below, so it reuses the same message
            // and restart path as parsing failures.
            if (accountId == -1) {
                throw Exception()
            }

            // generate a key
            val key = UUID.randomUUID().toString()
            // This is the device's local time without a zone, using the pattern yyyy-MM-dd
            // HH:mm:ss (24-hour, so afternoon scans are not read as morning ones).
            val time = LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss")
            // Submission carries the event, exhibitor and scanning account from the cached data,
            // plus the resolved lead account, a random UUID key and the timestamp. LICENSE_ID
            // defaults to -1 when the launching intent has none.
            viewModel.submitLead(leadScannerData!!.eventCode,
                leadScannerData!!.account.leadJsonObject.exhibitor.id,
                leadScannerData!!.account.accountID,
                leadScannerData!!.account.leadJsonObject.exhibitor.eventId,
                deviceGuid,
                deviceName,
                accountId,
                intent.getIntExtra("LICENSE_ID", -1),
                key,
                time)
        } catch (e: Exception) {
            // The catch covers every failure in resolution, including null unwraps and parse
            // errors, with one generic invalid-code message and then a timed restart.
            showErrorAndRestart(getString(R.string.lr_invalid_qr_code_error))
        }
    }

    private fun showErrorAndRestart(message: String) {
        // The message is shown centered, and the camera stays off until the timer below fires.
        showMessage(message, Gravity.CENTER)
        // Calling set disposes any earlier pending restart, so only one timer is ever live; after
        // 4 seconds on the main thread the scanner resumes.
        restart.set(Completable.timer(4, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
                startScanner()
        })
    }

    private fun startScanner() {
        // The handler is attached before the camera starts, so the first decoded frame already has
        // a receiver.
        mScannerView.setResultHandler(this)
        mScannerView.startCamera()
    }

    /**
     * Both overrides hand this activity to BaseActivity as its lifecycle and view-model-store
     * owner.
     */
    override fun lifecycleOwner(): LifecycleOwner = this

    override fun viewModelStoreOwner(): ViewModelStoreOwner = this
}
