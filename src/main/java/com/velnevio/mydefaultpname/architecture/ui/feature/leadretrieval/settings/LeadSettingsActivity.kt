/*
 * Shows lead retrieval settings where the user picks a scan mode (continuous or scan to profile)
 * and whether this device holds a license. onCreate injects dependencies, binds views, gets the
 * view model and observes four result streams that check one radio of each pair and recolor the
 * pair. Clicks call the view model only when the choice differs from the last loaded state kept in
 * two flags. After a license request or release succeeds or fails, the license is reloaded, so the
 * radios follow the license result. Injection must come before the factory is read, and binding
 * before any observer or listener touches a view.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.settings

import android.graphics.Color
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import butterknife.BindView
import butterknife.ButterKnife

import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.core.presentation.viewmodel.factory.ViewModelFactory
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.banners.BannerBuilder
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.utils.DeviceUtils
import com.velnevio.mydefaultpname.analytics.tracking.ScreenTracker

import dagger.android.AndroidInjection

import javax.inject.Inject

/**
 * Each radio pair sits on a FrameLayout whose background is tinted with the app's navigation
 * colors at startup.
 */
class LeadSettingsActivity : BaseActivity() {

    @BindView(R.id.lead_get_license_radio_no_license) lateinit var leadGetLicenseNoLicenseRadio: RadioButton
    @BindView(R.id.lead_get_license_radio_license) lateinit var leadGetLicenseLicenseRadio: RadioButton
    /**
     * Its background must be a StateListDrawable whose first child is a GradientDrawable; onCreate
     * tints that child.
     */
    @BindView(R.id.lead_get_license_radio_switch_background) lateinit var leadGetLicenseFrameLayout: FrameLayout
    @BindView(R.id.lead_scan_mode_radio_continuous_scan) lateinit var leadScanModeContinuousScanRadio: RadioButton
    @BindView(R.id.lead_scan_mode_radio_scan_to_profile) lateinit var leadScanModeScanToProfileRadio: RadioButton
    @BindView(R.id.lead_scan_mode_radio_switch_background) lateinit var leadScanModeFrameLayout: FrameLayout
    /**
     * Hidden together with the license switch when the app info reports zero licenses.
     */
    @BindView(R.id.lead_get_licence_text_layout) lateinit var leadGetLicenceTextLayout: LinearLayout
    /**
     * Shown by showProgress and hidden by hideProgress while any view model request is loading.
     */
    @BindView(R.id.progress_bar) lateinit var progressbar: ProgressBar

    // Back the code layer with a View Model
    private lateinit var viewModel: LeadSettingsViewModel
    /**
     * Set by AndroidInjection.inject at the top of onCreate and read by ViewModelProvider and
     * provideViewModelFactory.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Mirrors the last scan mode result so a click on the already active mode sends no save.
     */
    private var continuousScanEnabled = false
    /**
     * Mirrors the last license result; true only when the loaded license count was above zero.
     */
    private var licenseEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {

        // Inject all
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_retrieval_settings)
        // The lateinit views are assigned here, so every observer and listener below is registered
        // after this call.
        ButterKnife.bind(this)

        // The provider keys the view model to this activity, so the same instance is returned
        // after a configuration change.
        viewModel = ViewModelProvider(this, viewModelFactory).get(LeadSettingsViewModel::class.java)

        // With a licenseCount of 3, the license radio is checked and gets navBgColor text, the
        // other gets navFgColor, and licenseEnabled becomes true. A count of 0 selects the no
        // license radio instead.
        viewModel.licenseResult.observe(this) { result ->
            when (result.status) {
                Result.Status.SUCCESS -> {
                    this.hideProgress()
                    val licenseCount = result.data?.licenseCount
                    if (licenseCount!! > 0) {
                        leadGetLicenseLicenseRadio.isChecked = true
                        leadGetLicenseLicenseRadio.setTextColor(Color.parseColor(getAppInfo().navBgColor))
                        leadGetLicenseNoLicenseRadio.isChecked = false
                        leadGetLicenseNoLicenseRadio.setTextColor(Color.parseColor(getAppInfo().navFgColor))
                        licenseEnabled = true
                    } else {
                        leadGetLicenseNoLicenseRadio.isChecked = true
                        leadGetLicenseNoLicenseRadio.setTextColor(Color.parseColor(getAppInfo().navBgColor))
                        leadGetLicenseLicenseRadio.isChecked = false
                        leadGetLicenseLicenseRadio.setTextColor(Color.parseColor(getAppInfo().navFgColor))
                        licenseEnabled = false
                    }
                }

                // A failed load is shown the same way as holding no license, so the next license
                // click sends a request.
                Result.Status.ERROR -> {
                    this.hideProgress()
                    leadGetLicenseNoLicenseRadio.isChecked = true
                    leadGetLicenseNoLicenseRadio.setTextColor(Color.parseColor(getAppInfo().navBgColor))
                    leadGetLicenseLicenseRadio.isChecked = false
                    leadGetLicenseLicenseRadio.setTextColor(Color.parseColor(getAppInfo().navFgColor))
                    licenseEnabled = false
                }

                // Progress is hidden again only by the SUCCESS or ERROR branch of whichever stream
                // reports next.
                Result.Status.LOADING -> {
                    this.showProgress()
                }
            }
        }

        // Success and failure both reload the license, so the radios end on the loaded state and
        // not on the one the user clicked.
        viewModel.licenseRequestResult.observe(this) { result ->
            when (result.status) {
                Result.Status.SUCCESS -> {
                    this.hideProgress()
                    viewModel.loadLicense()
                }

                Result.Status.ERROR -> {
                    // The error message is shown first; a null message is passed to the toast as
                    // it is.
                    Toast.makeText(this, result.error?.message, Toast.LENGTH_SHORT).show()
                    this.hideProgress()
                    viewModel.loadLicense()
                }

                Result.Status.LOADING -> {
                    this.showProgress()
                }
            }
        }

        // A release is handled like a request: the outcome triggers a reload that decides which
        // radio stays checked.
        viewModel.licenseReleaseResult.observe(this) { result ->
            when (result.status) {
                Result.Status.SUCCESS -> {
                    this.hideProgress()
                    viewModel.loadLicense()
                }

                Result.Status.ERROR -> {
                    Toast.makeText(this, result.error?.message, Toast.LENGTH_SHORT).show()
                    this.hideProgress()
                    viewModel.loadLicense()
                }

                Result.Status.LOADING -> {
                    this.showProgress()
                }
            }
        }

        viewModel.scanModeResult.observe(this) { result ->
            when (result.status) {
                Result.Status.SUCCESS -> {
                    this.hideProgress()
                    // A null value hides progress but leaves both scan mode radios and
                    // continuousScanEnabled unchanged.
                    val continuousScan = result.data
                    if (continuousScan != null) {
                        if (continuousScan) {
                            leadScanModeContinuousScanRadio.isChecked = true
                            leadScanModeContinuousScanRadio.setTextColor(Color.parseColor(getAppInfo().navBgColor))
                            leadScanModeScanToProfileRadio.isChecked = false
                            leadScanModeScanToProfileRadio.setTextColor(Color.parseColor(getAppInfo().navFgColor))
                            continuousScanEnabled = true
                        } else {
                            leadScanModeScanToProfileRadio.isChecked = true
                            leadScanModeScanToProfileRadio.setTextColor(Color.parseColor(getAppInfo().navBgColor))
                            leadScanModeContinuousScanRadio.isChecked = false
                            leadScanModeContinuousScanRadio.setTextColor(Color.parseColor(getAppInfo().navFgColor))
                            continuousScanEnabled = false
                        }
                    }
                }

                // Failure falls back to scan to profile, with continuousScanEnabled false.
                Result.Status.ERROR -> {
                    this.hideProgress()
                    leadScanModeScanToProfileRadio.isChecked = true
                    leadScanModeScanToProfileRadio.setTextColor(Color.parseColor(getAppInfo().navBgColor))
                    leadScanModeContinuousScanRadio.isChecked = false
                    leadScanModeContinuousScanRadio.setTextColor(Color.parseColor(getAppInfo().navFgColor))
                    continuousScanEnabled = false
                }

                Result.Status.LOADING -> {
                    this.showProgress()
                }
            }
        }

        // These listeners also fire when the observers set isChecked, so text color follows the
        // checked state. The scan mode radios have no such listener and are only recolored in the
        // scan mode observer.
        leadGetLicenseNoLicenseRadio.setOnCheckedChangeListener { button, checked ->
            if (checked) {
                button.setTextColor(Color.parseColor(getAppInfo().navBgColor))
            } else {
                button.setTextColor(Color.parseColor(getAppInfo().navFgColor))
            }
        }
        leadGetLicenseLicenseRadio.setOnCheckedChangeListener { button, checked ->
            if (checked) {
                button.setTextColor(Color.parseColor(getAppInfo().navBgColor))
            } else {
                button.setTextColor(Color.parseColor(getAppInfo().navFgColor))
            }
        }

        // Tint the switch backgrounds with the app's navigation colors
        val scanModeBackground = leadScanModeFrameLayout.background as StateListDrawable
        // The cast drawable state exposes the child drawables of the state list; a background that
        // is not a StateListDrawable fails the cast above.
        val scanModeState = scanModeBackground.constantState as DrawableContainer.DrawableContainerState?
        val scanModeChildren = scanModeState!!.children
        if (scanModeChildren != null && scanModeChildren.isNotEmpty()) {
            val drawable = scanModeChildren[0] as GradientDrawable
            drawable.setColor(Color.parseColor(getAppInfo().navBgColor))
            // Stroke width is 2.5 dp truncated to whole pixels: density 3.0 gives 7 px, density
            // 1.5 gives 3.75 and so 3 px.
            drawable.setStroke((EventScribeApplication.getAppContext().resources.displayMetrics.density * 2.5f).toInt(),
                    Color.parseColor(getAppInfo().navFgColor))
        }

        val getLicenseBackground = leadGetLicenseFrameLayout.background as StateListDrawable
        val getLicenseState = getLicenseBackground.constantState as DrawableContainer.DrawableContainerState?
        val getLicenseChildren = getLicenseState!!.children
        if (getLicenseChildren != null && getLicenseChildren.isNotEmpty()) {
            val drawable = getLicenseChildren[0] as GradientDrawable
            drawable.setColor(Color.parseColor(getAppInfo().navBgColor))
            drawable.setStroke((EventScribeApplication.getAppContext().resources.displayMetrics.density * 2.5f).toInt(),
                    Color.parseColor(getAppInfo().navFgColor))
        }

        // The radio backgrounds need at least two children, because index 1 is read after only an
        // emptiness check; that child is filled with navFgColor.
        val scanToProfileBackground = leadScanModeScanToProfileRadio.background as StateListDrawable
        val scanToProfileState = scanToProfileBackground.constantState as DrawableContainer.DrawableContainerState?
        val scanToProfileChildren = scanToProfileState!!.children
        if (scanToProfileChildren != null && scanToProfileChildren.isNotEmpty()) {
            (scanToProfileChildren[1] as GradientDrawable).setColor(Color.parseColor(getAppInfo().navFgColor))
        }

        val continuousScanBackground = leadScanModeContinuousScanRadio.background as StateListDrawable
        val continuousScanState = continuousScanBackground.constantState as DrawableContainer.DrawableContainerState?
        val continuousScanChildren = continuousScanState!!.children
        if (continuousScanChildren != null && continuousScanChildren.isNotEmpty()) {
            (continuousScanChildren[1] as GradientDrawable).setColor(Color.parseColor(getAppInfo().navFgColor))
        }

        val noLicenseBackground = leadGetLicenseNoLicenseRadio.background as StateListDrawable
        val noLicenseState = noLicenseBackground.constantState as DrawableContainer.DrawableContainerState?
        val noLicenseChildren = noLicenseState!!.children
        if (noLicenseChildren != null && noLicenseChildren.isNotEmpty()) {
            (noLicenseChildren[1] as GradientDrawable).setColor(Color.parseColor(getAppInfo().navFgColor))
        }

        val licenseBackground = leadGetLicenseLicenseRadio.background as StateListDrawable
        val licenseState = licenseBackground.constantState as DrawableContainer.DrawableContainerState?
        val licenseChildren = licenseState!!.children
        if (licenseChildren != null && licenseChildren.isNotEmpty()) {
            (licenseChildren[1] as GradientDrawable).setColor(Color.parseColor(getAppInfo().navFgColor))
        }

        // The click checks the radio at once, but continuousScanEnabled changes only when
        // scanModeResult delivers a value.
        leadScanModeContinuousScanRadio.setOnClickListener {
            if (!continuousScanEnabled) {
                viewModel.saveScanMode(true)
            }
        }
        leadScanModeScanToProfileRadio.setOnClickListener {
            if (continuousScanEnabled) {
                viewModel.saveScanMode(false)
            }
        }

        // Called after the scan mode observer and click listeners are registered, so the first
        // result updates the radios.
        viewModel.getScanMode()

        leadGetLicenseLicenseRadio.setOnClickListener {
            if (!licenseEnabled) {
                // The device is identified by the secure ANDROID_ID and the name from DeviceUtils;
                // the outcome arrives through licenseRequestResult.
                val deviceGuid = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                val deviceName = DeviceUtils.getDeviceName()
                viewModel.getLicenseFromServer(deviceGuid, deviceName)
            }
        }
        leadGetLicenseNoLicenseRadio.setOnClickListener {
            if (licenseEnabled) {
                // The release uses the same identifiers as the request; the outcome arrives
                // through licenseReleaseResult.
                val deviceGuid = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                val deviceName = DeviceUtils.getDeviceName()
                viewModel.relinquishLicense(deviceGuid, deviceName)
            }
        }

        // Initial license load; its result sets licenseEnabled before the license clicks act on
        // it.
        viewModel.loadLicense()

        // Licensing options are only offered when the event provides licenses
        if (getAppInfo().leadRetrieval.licensing.licenseCount == 0) {
            leadGetLicenceTextLayout.visibility = View.GONE
            leadGetLicenseFrameLayout.visibility = View.GONE
        } else {
            leadGetLicenceTextLayout.visibility = View.VISIBLE
            leadGetLicenseFrameLayout.visibility = View.VISIBLE
        }
    }

    override fun provideViewModelFactory(): ViewModelFactory = viewModelFactory

    /**
     * Skips the change once the activity is finishing or destroyed, so a late result does not
     * touch the progress bar.
     */
    override fun showProgress() { if (!isDestroyed && !isFinishing) progressbar.visibility = View.VISIBLE }

    override fun hideProgress() {
        // INVISIBLE keeps the bar's space in the layout, so content does not shift when loading
        // starts or ends.
        if (!isDestroyed && !isFinishing) progressbar.visibility = View.INVISIBLE
    }

    /**
     * Creates the screen tracker with the tracker config and the settings title, stores it in
     * mScreenTracker, then builds the banner for the "Default" key into bannerContainer.
     */
    protected override fun setupToolbar() {
        val screenTracker = ScreenTracker.create(0, getTrackerConfig())
        mScreenTracker = screenTracker
        screenTracker.setTitle(resources.getString(R.string.lead_retrieval_settings))

        val bannerBuilder = BannerBuilder(getBannerConfig(), getBannerData(), bannerContainer, getBannerCallback())
        setBanner(bannerBuilder.build("Default"))
    }

    /**
     * This activity is both lifecycle owner and view model store owner.
     */
    override fun getLifecycleOwner(): LifecycleOwner = this
    override fun getViewModelStoreOwner(): ViewModelStoreOwner = this

}
