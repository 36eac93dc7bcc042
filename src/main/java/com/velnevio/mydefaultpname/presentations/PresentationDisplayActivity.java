package com.velnevio.mydefaultpname.presentations;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.canhub.cropper.CropImage;
import com.velnevio.GFOA2018.R;
import com.velnevio.mydefaultpname.AppUtils;
import com.velnevio.mydefaultpname.EventScribeApplication;
import com.velnevio.mydefaultpname.account.BoostAccess;
import com.velnevio.mydefaultpname.actions.AppActions;
import com.velnevio.mydefaultpname.analytics.tracking.ScreenTracker;
import com.velnevio.mydefaultpname.badges.BadgeRenderer;
import com.velnevio.mydefaultpname.banners.BannerBuilder;
import com.velnevio.mydefaultpname.base.BaseActivity;
import com.velnevio.mydefaultpname.callbacks.BookmarkCallback;
import com.velnevio.mydefaultpname.config.EventJson;
import com.velnevio.mydefaultpname.feed.TearSheetFeedActivity;
import com.velnevio.mydefaultpname.images.DisplayImageOptions;
import com.velnevio.mydefaultpname.images.ImageLookup;
import com.velnevio.mydefaultpname.images.callbacks.ImageLoadCallback;
import com.velnevio.mydefaultpname.labels.LabelProvider;
import com.velnevio.mydefaultpname.labels.LabelProviderImpl;
import com.velnevio.mydefaultpname.menu.MenuController;
import com.velnevio.mydefaultpname.menu.items.MenuBuilder;
import com.velnevio.mydefaultpname.network.FileDownloader;
import com.velnevio.mydefaultpname.permission.Permissions;
import com.velnevio.mydefaultpname.popups.PopupMessage;
import com.velnevio.mydefaultpname.presentations.events.PresentationRefreshEvent;
import com.velnevio.mydefaultpname.presentations.slides.SlideDataSource;
import com.velnevio.mydefaultpname.presentations.slides.SlideDownloader;
import com.velnevio.mydefaultpname.presentations.slides.SlideSpeakerData;
import com.velnevio.mydefaultpname.presenters.PresenterBundle;
import com.velnevio.mydefaultpname.presenters.PresenterData;
import com.velnevio.mydefaultpname.presenters.PresenterLoader;
import com.velnevio.mydefaultpname.reporting.ReportingData;
import com.velnevio.mydefaultpname.repository.AppUserStore;
import com.velnevio.mydefaultpname.repository.QueryParams;
import com.velnevio.mydefaultpname.schedules.PdfDescriptor;
import com.velnevio.mydefaultpname.schedules.ScheduleData;
import com.velnevio.mydefaultpname.schedules.ScheduleDataSource;
import com.velnevio.mydefaultpname.service.ManualSyncService;
import com.velnevio.mydefaultpname.sessions.Session;
import com.velnevio.mydefaultpname.sessions.SessionLookup;
import com.velnevio.mydefaultpname.sessions.SessionNumberFormatter;
import com.velnevio.mydefaultpname.sponsors.SponsorData;
import com.velnevio.mydefaultpname.sponsors.SponsorRepository;
import com.velnevio.mydefaultpname.sync.SyncData;
import com.velnevio.mydefaultpname.sync.SyncManager;
import com.velnevio.mydefaultpname.threading.ThreadPools;
import com.velnevio.mydefaultpname.utils.AppConstants;
import com.velnevio.mydefaultpname.utils.DeviceUtils;
import com.velnevio.mydefaultpname.utils.LabelStyler;
import com.velnevio.mydefaultpname.utils.ui.ViewUtils;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * This Activity displays the PresentationsData abstract
 *
 */
public class PresentationDisplayActivity extends BaseActivity {

    /**
     * ButterKnife-bound views. They are filled by ButterKnife.bind in onCreate, after
     * setContentView, so they are null before that call and must not be touched earlier.
     */
    @BindView(R.id.badge_holder_gl) GridLayout badgeHolder;
    @BindView(R.id.presenter_holder_ll) LinearLayout presenterHolder;
    @BindView(R.id.customPresFieldsWebView) WebView customPresFieldsWebView;
    @BindView(R.id.img_slides) ImageView thumbnail;
    @BindView(R.id.time) TextView time;
    @BindView(R.id.date) TextView date;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.slide_count) TextView slideCountDisplay;
    @BindView(R.id.session_tv) TextView session;
    @BindView(R.id.track_banner_tv) TextView track;
    @BindView(R.id.yellow_label_tv) TextView yellowLabelTv;
    @BindView(R.id.blue_label_tv) TextView blueLabelTv;
    @BindView(R.id.red_label_tv) TextView redLabelTv;
    @BindView(R.id.about_presentation) WebView about_presentation;
    @BindView(R.id.location) TextView location;
    @BindView(R.id.sponsor_holder) RelativeLayout sponsorHolder;
    @BindView(R.id.sponsored_by) TextView sponsoredByLabel;
    @BindView(R.id.sponsors) LinearLayout sponsorsView;
    @BindView(R.id.scrollview) ScrollView scrollview;
    @BindView(R.id.cmeCredit) TextView cmeCredit;
    @BindView(R.id.boostPresentationNotes) TextView boostPresentationNotes;
    @BindView(R.id.has_audio_text) TextView hasAudioText;

    // Secondary and tertiary menus
    @BindView(R.id.tertiary_menu_background_iv) ImageView tertiaryMenuBackground;
    /**
     * The null initializers run at construction time. ButterKnife.bind overwrites them later with
     * the inflated views.
     */
    @BindView(R.id.secondary_menu) RelativeLayout secondaryMenuLayout = null;
    @BindView(R.id.secondary_menu_icons) LinearLayout secondaryMenuIconLayout = null;
    @BindView(R.id.tertiary_menu)
    RelativeLayout tertiaryMenuLayout = null;
    @BindView(R.id.tertiary_menu_icons) LinearLayout tertiaryMenuIconLayout = null;

    // Secondary Menu
    @BindView(R.id.secondary_menu_background_iv) ImageView secondaryMenuBackground;

    // Screen state
    public static Boolean showHandouts = true;
    /**
     * Schedule row for this presentation. downloadPdfIfNeeded sets it on each resume, and it stays
     * null when no row matches. showSecondaryMenu reads it to pick menu icons, and both menu
     * builders receive it.
     */
    private ScheduleData scheduleData = null;
    /**
     * Created in onCreate. Used to load the presentation by id, to refresh it from storage and to
     * save bookmark changes.
     */
    private PresentationDao presentationRepository = null;
    /**
     * The presentation on screen, loaded in onCreate from the intent extra. Every later method,
     * the background task and the click listeners read it and assume it is set.
     */
    private Presentation presentation = null;
    /**
     * Empty until loadPresenters replaces it after the background task. In one branch of onResume
     * its entries are counted for the slide label, so that count is zero while loading is still
     * running.
     */
    private List<PresenterData> presenters = new ArrayList<>();
    private EventJson eventJson = null;
    private SponsorRepository sponsorRepository = null;
    /**
     * Shared options for the slide thumbnail and the sponsor logos, built in the instance
     * initializer before onCreate runs.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Built by loadPresenters from the displayed presenters. Until the background task finishes it
     * is null, and the share item and the menu builders receive that null.
     */
    private PresentationShareable shareable;
    /**
     * Built in onCreate from the account role and the event's boost settings. Decides whether
     * notes are shown and whether VIP presenters are colored.
     */
    private BoostAccess boostAccess;
    /**
     * Wraps the event's configured labels. Numbered labels are read from it, such as 18 for the
     * session prefix and 6 for the room prefix.
     */
    LabelProviderImpl labels = null;

    {
        // The instance initializer runs during construction, so imageOptions is ready before any
        // lifecycle method. It caches in memory and on disk, honors EXIF orientation and shows a
        // placeholder while an image loads.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.setCacheInMemory(true);
        builder.setCacheOnDisk(true);
        builder.setConsiderExif(true);
        builder.setShowPlaceholder(true);
        imageOptions = builder.build();
        // These match the field defaults. The real objects are assigned later: boostAccess in
        // onCreate and shareable in loadPresenters.
        shareable = null;
        boostAccess = null;
    }

    /**
     * Creates the screen tracker with screen id 14. A "Presentations" banner is added only when
     * the event config enables banners on the abstract screen.
     */
    @Override
    protected void setupBanner() {
        tracker = ScreenTracker.create(14, getEventData());
        if (getEventConfig().showPresAbstractBanner()) {
            addBanner(new BannerBuilder(getBannerView(), getBannerLayout(),
                    imageLoader, getUserState()).build("Presentations"));
        }
    }

    /**
     * Handles the crop-image result sent back under request code 7. A successful crop opens the
     * tear-sheet feed with the photo URI, the channel, a false camera flag and this presentation's
     * harvester id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // If the image capture activity was called and was successful
        if (resultCode == Activity.RESULT_OK &&
                requestCode == 7) {
            // Process the Uri returned from the capture screen

            Uri imageUri = intent.<CropImage.ActivityResult>getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT)
                    .getUriContent(); // get the Uri for the captured image

            // getUriContent can return null, and then no feed screen is started.
            if (imageUri != null) {

                String channel = AppConstants.channel;

                String photoUri = imageUri.toString();

                Boolean launchCamera = false;

                // The feed is given the harvester id, not the local presentation id used elsewhere
                // on this screen.
                String presentationId = presentation.getHarvesterId();

                Intent i = new Intent(this, TearSheetFeedActivity.class);
                i.putExtra("PhotoUriExtra", photoUri);
                i.putExtra("CHANNEL", channel);
                i.putExtra("SHOULDLAUNCHCAMERAEXTRA", launchCamera);
                i.putExtra("presentationId", presentationId);
                startActivity(i);
            }
        }
    }

    /**
     * The order of steps matters here. The repositories and labels are created first, the layout
     * is inflated and bound before any view is touched, and the presentation is loaded before
     * anything reads it. The presenter rows come last, from a background task, so they appear
     * after onCreate has returned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presentationRepository = new PresentationDao(getApplicationContext(), getEventData());
        sponsorRepository = new SponsorRepository(getApplicationContext());

        labels = new LabelProviderImpl(getEventConfig().getLabels());

        setContentView(R.layout.presentation_display);

        // Binding must follow setContentView, because it looks up the views in the inflated
        // layout.
        ButterKnife.bind(this);

        eventJson = getEventConfig().getEventJson();

        // The audio indicator starts hidden. onResume shows it once it knows whether audio exists.
        hasAudioText.setVisibility(View.GONE);
        // Load the presentationID from the Intent extra
        presentation = presentationRepository.
                findById(getIntent().getStringExtra("presentationID"));

        // Initialize a new BoostAccess object for checking roles
        boostAccess = new BoostAccess(EventScribeApplication.getAccountDetails().getRole(),
                getEventConfig().getEventJson().getBoostSettings());

        // If there is a pdf and user has access, then check for and download it
        if (presentation.hasPdf() && presentation.hasPdfAccess()) {
            //prevent downloads if in wi-fi only mode but connected only to cellular data
            if (!isWifiOnlyMode() || AppUtils.isWifiConnected(getApplicationContext())) {
                // Pre-downloads the presentation PDF into the public Downloads folder. The file
                // name comes from AppUtils.fileNameFrom applied to the PDF URL.
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                final File file = new File(folder, AppUtils.fileNameFrom(presentation.getPDFUrl()));

                // An existing file is not downloaded again. Without storage permission the
                // download is skipped with no message.
                if (!file.exists() &&
                        AppUtils.hasPermission(EventScribeApplication.getAppContext(), Permissions.STORAGE_PERMISSIONS)) {
                    // The download runs on the IO executor so the main thread is not blocked.
                    // Nothing here waits for it or reports when it finishes.
                    ThreadPools.IO_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            FileDownloader.download(presentation.getPDFUrl(), file.getAbsolutePath());
                        }
                    });
                }
            }

        }

        // Report that this presentation was viewed
        ReportingData reportableView = new ReportingData();
        // Records a view of this presentation as type "PresentationViewsData" through
        // AppActions.reportViews.
        reportableView.setAppEventID(presentation.getAppEventId());
        reportableView.setDataId(presentation.getId());
        reportableView.setDataType("PresentationViewsData");
        AppActions.reportViews(reportableView);

        // Add custom presentation inputs on the presentation details
        boolean customPresInputsOmitted = true;
        // Field names come from the event config and values from the presentation, both split on
        // "@@@" and paired by position. For example, names "Level@@@Format" and values "Intro@@@"
        // split into two names and the single value "Intro", because split drops trailing empty
        // strings. The result is "Level: Intro".
        if ((AppUtils.hasText(getEventConfig().getCustomPresFields())) && (AppUtils.hasText(presentation.getCustomPresValues()))) {
            String[] customPresFields = getEventConfig().getCustomPresFields().split("@@@");
            String[] customPresValues = presentation.getCustomPresValues().split("@@@");
            // Pairs are built only when there is at least one name and no more values than names.
            // With more values than names, nothing is built and the web view is hidden below.
            if (customPresFields.length > 0 && customPresFields.length >= customPresValues.length) {
                StringBuilder customPresFieldValueSet = new StringBuilder();
                String sep = "";
                for (int i = 0; i < customPresFields.length; ++i) {
                    if (i < customPresValues.length) {
                        if (AppUtils.hasText(customPresValues[i])) {
                            customPresFieldValueSet.append(sep)
                                    .append(customPresFields[i])
                                    .append(": ").append(customPresValues[i]);
                            // The "<br/>" separator is set only after the first written pair, so
                            // it never appears before the first entry. Values with no text are
                            // skipped entirely.
                            sep = "<br/>";
                            customPresInputsOmitted = false;
                        }
                    }
                }
                if (customPresFieldValueSet.length() > 0) {
                    // The text size is 12 by default, 18 on large screens and 20 on xl screens.
                    // islarge is checked first, so a device flagged as both gets 18.
                    int customInputTextSize = 12;
                    if (getResources().getBoolean(R.bool.islarge)) {
                        customInputTextSize = 18;
                    } else if (getResources()
                            .getBoolean(R.bool.isxl)) {
                        customInputTextSize = 20;
                    }
                    AppUtils.loadHtml(customPresFieldsWebView,
                            customPresFieldValueSet.toString().trim(),
                            customInputTextSize);
                } else {
                    customPresFieldsWebView.setVisibility(View.GONE);
                }
            }
        }

        // The flag stays true when the config or the values lack text, when the count check fails,
        // or when every value is blank. In all those cases the web view is hidden.
        if (customPresInputsOmitted) {
            customPresFieldsWebView.setVisibility(View.GONE);
        }

        // Layout params of the presenter list and the abstract
        RelativeLayout.LayoutParams presenterHolderLayoutParams = (RelativeLayout.LayoutParams)
                presenterHolder.getLayoutParams();

        // Both casts require the presenter list and the abstract to sit directly in a
        // RelativeLayout, because their layout params must be RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams abstractViewLayoutParams = (RelativeLayout.LayoutParams)
                about_presentation.getLayoutParams();

        // Get spacer dimens
        final int spacer = (int) getResources().getDimension(R.dimen.spacer);

        // Adjust abstract display position based on event settings
        switch (getEventConfig().getEventJson().getPresentationSettings().getAbstractDisplayMode()) {
            // In mode 1 the abstract goes under the badges and the presenters go under the
            // abstract. In mode 2 and any other value the presenters go under the badges and the
            // abstract goes under them. In each case the spacer top margin is given to whichever
            // of the two views comes second.
            case 1:
                presenterHolderLayoutParams.topMargin = spacer;
                abstractViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.badge_holder_gl);
                presenterHolderLayoutParams.addRule(RelativeLayout.BELOW, R.id.about_presentation);
                break;
            case 2:
                abstractViewLayoutParams.topMargin = spacer;
                presenterHolderLayoutParams.addRule(RelativeLayout.BELOW, R.id.badge_holder_gl);
                abstractViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.presenter_holder_ll);
                break;
            default:
                abstractViewLayoutParams.topMargin = spacer;
                presenterHolderLayoutParams.addRule(RelativeLayout.BELOW, R.id.badge_holder_gl);
                abstractViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.presenter_holder_ll);
        }

        // If there is a thumbnail, load it
        if (presentation.getPresentationData().hasSlides(getEventData()) &&
                URLUtil.isValidUrl(presentation.getThumbnailURL())) {
            // The thumbnail is loaded only when the event has slides for this presentation and the
            // thumbnail URL is a valid URL. Otherwise the view is hidden.
            imageLoader.display(thumbnail, presentation.getThumbnailURL(), imageOptions);
        } else {
            thumbnail.setVisibility(View.GONE);
        }

        if (AppUtils.hasText(presentation.getTrack())) {
            track.setText(presentation.getTrack());
            if (presentation.hasTrackBackgroundColor()) {
                // Color.parseColor throws IllegalArgumentException for unknown color strings. Both
                // catches swallow it, so the track banner keeps its layout colors.
                try {
                    track.setBackground(
                            new ColorDrawable(
                                    Color.parseColor(presentation.getTrackBackgroundColor())));
                } catch (IllegalArgumentException e) {
                }
            }
            if (presentation.hasTrackForegroundColor()) {
                try {
                    track.setTextColor(Color.parseColor(presentation.getTrackForegroundColor()));
                } catch (IllegalArgumentException e) {
                }
            }

        } else {
            track.setVisibility(View.GONE);
        }

        // Supplies the background and foreground colors for the blue, yellow and red labels below.
        EventJson.GeneralSettings generalSettings = eventJson.getGeneralSettings();

        // Display any labels that are set and style them

        final PresentationData presentationData = presentation.getPresentationData();

        // Each colored label is shown only when its text is present. It is styled with that
        // color's background and foreground pair from the general settings.
        if (AppUtils.hasText(presentationData.getBlueText())) {
            blueLabelTv.setVisibility(View.VISIBLE);
            LabelStyler.applyStyle(this, blueLabelTv,
                    presentationData.getBlueText(), generalSettings.getBlueBgColor(),
                    generalSettings.getBlueFgColor());
        } else {
            blueLabelTv.setVisibility(View.GONE);
        }

        if (AppUtils.hasText(presentationData.getYellowText())) {
            yellowLabelTv.setVisibility(View.VISIBLE);
            LabelStyler.applyStyle(this, yellowLabelTv,
                    presentationData.getYellowText(), generalSettings.getYellowBgColor(),
                    generalSettings.getYellowFgColor());
        } else {
            yellowLabelTv.setVisibility(View.GONE);
        }

        if (AppUtils.hasText(presentationData.getRedText())) {
            redLabelTv.setVisibility(View.VISIBLE);
            LabelStyler.applyStyle(this, redLabelTv,
                    presentationData.getRedText(), generalSettings.getRedBgColor(),
                    generalSettings.getRedFgColor());
        } else {
            redLabelTv.setVisibility(View.GONE);
        }

        // Draws the presentation's badge JSON into the badge grid. Gson is passed in for parsing
        // that JSON.
        BadgeRenderer badgeRenderer =
                new BadgeRenderer(this, new Gson(), badgeHolder, imageLoader);

        badgeRenderer.withBadgeJson(presentation.getBadgeJson()).render();

        // Hide the session title when there is no label, no session or it repeats the title
        boolean showSessionName = true;
        // The session line is hidden when label 18 has no text, when the session name equals the
        // marker string, or when the title matches the session name ignoring case. For example,
        // title "Keynote" with session "KEYNOTE" hides it.
        if ((!AppUtils.hasText(labels.getLabel(18))) ||
                ("NoNoNoDataDataData".equals(presentation.getSessionName())) ||
                (presentation.getTitle().equalsIgnoreCase(presentation.getSessionName()))) {
            showSessionName = false;
        }

        if (showSessionName) {
            // The session is looked up by id. If it is not found, the session view is left exactly
            // as the layout defines it.
            Session sesh = new SessionLookup(getApplicationContext(), getEventData())
                    .findById(presentation.getSessionId());
            // If session was found
            if (sesh != null) {
                CharSequence styledSessionDetails;
                SessionNumberFormatter sessionNumberFormatter =
                        new SessionNumberFormatter(getEventConfig().getSessionNumberFormat());
                // Combines the session number and name according to the configured session number
                // format.
                String formattedSessionName =
                        sessionNumberFormatter.format(sesh.getNumber(), presentation.getSessionName());
                String sesTitleLabel =
                        labels.getLabel(18) + ": " + formattedSessionName;


                // Format the value of the session field
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Html.fromHtml with FROM_HTML_MODE_LEGACY is used on Android N and later. The
                    // single-argument form is used on older versions, where the flag argument does
                    // not exist.
                    styledSessionDetails =
                            Html.fromHtml(sesTitleLabel, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    styledSessionDetails = Html.fromHtml(sesTitleLabel);
                }

                // Receives the raw session name, the styled "label: session" text and View.GONE.
                AppUtils.setSessionLabel(this.session,
                        presentation.getSessionName(),
                        styledSessionDetails,
                        View.GONE);
            }
        } else {
            session.setVisibility(View.GONE);
        }

        // The title is built from the presentation number and title using the configured format,
        // and passed through Html.fromHtml so any markup in it is rendered.
        PresentationNumberFormatter presentationNumberFormatter =
                new PresentationNumberFormatter(getEventConfig().getPresNumberFormat(),
                        getEventConfig().hasPresentationNumbers());

        CharSequence titleLabel = Html.fromHtml(presentationNumberFormatter.format(presentation.getNumber(), presentation.getTitle()));
        title.setText(titleLabel);

        // Notes are shown only when the boost role may view notes and the notes have text.
        if (boostAccess.canViewNotes() && AppUtils.hasText(presentation.getNotes())) {
            boostPresentationNotes.setVisibility(View.VISIBLE);
            boostPresentationNotes.setText(presentation.getNotes());
        } else {
            boostPresentationNotes.setVisibility(View.GONE);
        }


        if (boostAccess.canViewNotes()) {
            presentation.getPresentationData().getHasArs();
        }

        // Load the abstract
        if (AppUtils.hasText(presentation.getAbstract())) {
            // The abstract uses size 12 by default and 24 on both large and xl screens. It is
            // passed through AppUtils.formatHtml before loading.
            int presentationAbstractTextSize = 12;
            if (getResources().getBoolean(R.bool.islarge)) {
                presentationAbstractTextSize = 24;
            } else if (getResources().getBoolean(R.bool.isxl)) {
                presentationAbstractTextSize = 24;
            }
            AppUtils.loadHtml(about_presentation, AppUtils.formatHtml(presentation.getAbstract()), presentationAbstractTextSize);
        } else {
            about_presentation.setVisibility(View.GONE);
        }

        // If the event config does not require start/end times, set to 0 height
        if (eventJson != null && eventJson.getPresentationSettings() != null &&
                !eventJson.getPresentationSettings().showDateTime()) {
            // When the presentation settings turn date and time off, both views are shrunk to zero
            // size instead of set to GONE. A null eventJson or null settings falls through to the
            // normal display.
            ViewUtils.setZeroSize(time);
            ViewUtils.setZeroSize(date);
        }
        // Set the date section of the banner
        else if (presentation.timeDisplay()) {
            // When timeDisplay is true, only the length goes into the date view and the time view
            // is hidden.
            time.setVisibility(View.GONE);
            date.setText(presentation.getTimeLength());
        } else {
            date.setText(presentation.getDisplayDate());
            // Otherwise the date view shows the display date and the time view shows start and end
            // through the start_to_end_time string resource.
            time.setText(getString(R.string.start_to_end_time,
                    presentation.getStartTime(), presentation.getEndTime()));
        }

        // If there is a Location value set, display it
        if (AppUtils.hasText(presentation.getRoom())) {
            location.setVisibility(View.VISIBLE);
            // Formats as "label: room". For example, label text L and room "101" give "L: 101".
            String locationText =
                    String.format("%s: %s", labels.getLabel(6),
                            presentation.getRoom());
            location.setText(locationText);
        } else {
            location.setVisibility(View.GONE);
        }

        PresentationSettings presentationSettings = getEventConfig().getEventJson().getPresentationSettings();
        // Credits are shown only when CE hours have text and the show-credits setting is exactly
        // the string "1". Any other value, such as "0" or "true", hides them.
        if ((AppUtils.hasText(presentation.presentation.getCeHours()))
                && presentationSettings.getShowCreditsOnProfile()
                .equals("1")) {
            cmeCredit.setVisibility(View.VISIBLE);
            cmeCredit.setTextColor(Color.parseColor(presentationSettings.getCeCreditColor()));
            String ceHours = presentation.presentation.getCeHours();
            String startingText = presentationSettings.getCeStartingText();
            String endingText = presentationSettings.getCeEndingText();

            // CME_Text receives the starting text, the hours and the ending text as three format
            // arguments. The result is trimmed, so an empty start or end text leaves no outer
            // spaces.
            String creditText = String.format(
                    getResources().getString(R.string.CME_Text), startingText, ceHours, endingText);
            cmeCredit.setText(creditText.trim());
        } else {
            cmeCredit.setVisibility(View.GONE);
        }

        // Use the presentation's spId to load Sponsors
        String spId = presentation.getHarvesterId();
        // Sponsors are matched by this event's app event id and by the presentation's harvester
        // id, stored under the "spPID" key.
        QueryParams sponsorSearch = new QueryParams();
        sponsorSearch.put("appEventID",
                EventScribeApplication.getAccountDetails().getAppEventID());
        sponsorSearch.put("spPID", spId);

        // Query for Sponsors using the above search params
        List<SponsorData> sponsorList = sponsorRepository.query(sponsorSearch);
        // Stays true until a sponsor with logo text is seen. The sponsor holder is then hidden
        // when there are no sponsors or none has a logo, even though image views were still added
        // for each sponsor.
        boolean allLogosBlank = true;
        // If sponsors matched our criteria
        if (sponsorList.size() != 0) {
            // Set the label "SPONSORED BY" from LabelProvider
            LabelProvider labelProvider =
                    new LabelProviderImpl(getEventConfig().getLabels());
            // Label 46 is used as the heading above the sponsor logos.
            sponsoredByLabel.setText(labelProvider.getLabel(46));

            // Set the layout to visible
            sponsorHolder.setVisibility(View.VISIBLE);

            // Get the padding defined for the screen size
            int sponsorPadding = getResources().getDimensionPixelSize(R.dimen.double_spacer);

            // Iterate through the matched Sponsors
            for (SponsorData currentSponsor : sponsorList) {
                // One image view per sponsor, full height and wrapped width. It is padded on the
                // left, top and bottom only and keeps its aspect ratio through adjustViewBounds.
                ImageView sponsorImageView = new ImageView(this);
                ActionBar.LayoutParams layoutParams =
                        new ActionBar.LayoutParams(
                                ActionBar.LayoutParams.WRAP_CONTENT,
                                ActionBar.LayoutParams.MATCH_PARENT);
                if (allLogosBlank && AppUtils.hasText(currentSponsor.getSpLogo())) {
                    allLogosBlank = false;
                }
                sponsorImageView.setLayoutParams(layoutParams);
                sponsorImageView.setPadding(
                        sponsorPadding, sponsorPadding, 0, sponsorPadding);
                sponsorImageView.setAdjustViewBounds(true);
                sponsorImageView.setCropToPadding(true);

                // Add image view to the view
                sponsorsView.addView(sponsorImageView);
                imageLoader.display(
                        sponsorImageView, currentSponsor.getSpLogo(), imageOptions);
                // A click opens the sponsor only when the sponsor has a URL. Logos without a URL
                // are not clickable.
                if (AppUtils.hasText(currentSponsor.getSpURL())) {
                    sponsorImageView.setOnClickListener(
                            new SponsorClickListener(this, currentSponsor));
                }
            }
        }
        if (allLogosBlank) {
            ViewUtils.setVisibility(sponsorHolder, View.GONE);
        }
        // Scroll to the top
        scrollview.post(new Runnable() {
            // Posting defers the scroll until after the pending layout pass, so it runs once the
            // newly filled content has been measured.
            public void run() {
                scrollview.scrollTo(0, 0);
            }
        });
        // Starts the slide download. Presenter rows and the shareable only exist after the task's
        // onPostExecute calls loadPresenters.
        new PresenterLoadTask(this).execute();
    }

    /**
     * Called on the main thread from onPostExecute. It replaces the presenters field and builds a
     * bundle keyed by presentation id, account client id and app event id. The displayed list
     * comes from a second load when the slide format number is 3 or more, and from the bundle
     * otherwise. The slide format must be numeric, or parseInt throws.
     */
    static void loadPresenters(PresentationDisplayActivity activity){
        PresenterLoader presenterLoader = new PresenterLoader(activity, activity.getEventData());
        activity.presenters = presenterLoader.load(activity.getApplicationContext(), activity.dataSource, EventScribeApplication.getAccountDetails(), activity.presentation);
        PresenterBundle presenterBundle = presenterLoader.bundle(activity.presentation.getId(), EventScribeApplication.getAccountDetails().getAccountClientID(), EventScribeApplication.getAccountDetails().getAppEventID());

        List<PresenterData> displayPresenters;
        // Newer slide formats load the presenters again for display
        if(Integer.parseInt(activity.getEventConfig().getSlideFmt()) >= 3){
            displayPresenters = presenterLoader.load(activity, activity.dataSource,
                    EventScribeApplication.getAccountDetails(), activity.presentation);
        } else {
            displayPresenters = presenterBundle.getPresenters();
        }
        // Rows are appended to presenterHolder, so each call adds another set of rows.
        activity.addPresenterRows(displayPresenters, presenterBundle.getHandouts(), activity.boostAccess.canShowVip());
        // The shareable uses the displayed list, so what is shared matches the rows on screen.
        activity.shareable = new PresentationShareable(
                activity.presentation,
                displayPresenters,
                new PresentationNumberFormatter(activity.getEventConfig().getPresNumberFormat(),
                        activity.getEventConfig().hasPresentationNumbers()),
                activity.getEventConfig().suppressShareUrl()
        );
    }

    /**
     * This method adds presenter rows to the layout that display the Presenter
     * and a handout button
     */
    private void addPresenterRows(List<PresenterData> presenters,
                                  Map<String, PdfDescriptor> handouts, boolean boostCanShowVip) {
        // One builder is reused for every presenter and reset at the top of each loop pass. It
        // only ever holds the full name.
        StringBuilder presenterDisplay = new StringBuilder();

        // Initialize the LayoutInflater we need to add a custom row
        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        // If speaker roles should not be displayed
        EventJson json = getEventConfig().getEventJson();
        // Roles are hidden only when the JSON and its settings exist and the suppression flag is
        // set. A missing config shows roles.
        boolean hideSpeakerRole = json != null && json.getSettings() != null
                && json.getSettings().isSpeakerRoleSuppressed();

        // Options for loading presenter headshot images
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // Headshot options cache in memory and on disk. A fresh options object is built from this
        // builder for each presenter.
        optionsBuilder.setCacheOnDisk(true);
        optionsBuilder.setCacheInMemory(true);

        LinearLayout.LayoutParams presenterRowLayoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        // The margins are 10 pixels, not dp. The same params object is passed for every row.
        presenterRowLayoutParams.setMargins(0, 10, 0, 10);

        // Never reset inside the loop, so for any row it is true when this presenter or any
        // earlier one had a photo. The VIP border check below relies on that value.
        boolean presenterHasPhoto = false;

        List<ImageView> imageViews = new ArrayList<>();

        // Loop through all the presenters and add them to a row
        for (final PresenterData presenter : presenters) {
            // Reset the string builder
            presenterDisplay.setLength(0);
            // Inflate the presenter row layout
            @SuppressWarnings("ConstantConditions")
            View presenterRow;

            // Inflated without a parent, so the shared layout params are only applied when the row
            // is added to presenterHolder.
            presenterRow =
                    layoutInflater.inflate(R.layout.presentation_presenter_row,
                            null);

            // When we click on a row, the speaker info should display

            presenterRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row opens that presenter's detail screen by id.
                    AppActions.openPresenter(PresentationDisplayActivity.this, presenter.getId());
                }
            });
            // Add the text content
            TextView presenterName =
                    presenterRow.findViewById(R.id.row_title_tv);

            presenterDisplay.append(presenter.getFulln());
            presenterName.setText(presenterDisplay.toString());

            // If the presenter has an org, display it
            if (AppUtils.hasText(presenter.getOrg())) {
                TextView subhead = presenterRow
                        .findViewById(R.id.row_subhead_tv);
                subhead.setVisibility(View.VISIBLE);
                subhead.setText(presenter.getOrg());
            }

            // When no presenter has a photo, the empty image views are removed
            // after the loop; until then they are only made invisible
            RoundedImageView headshotIv =
                    presenterRow.findViewById(R.id.row_icon_iv);
            if (AppUtils.hasText(presenter.getPhoto())) {

                imageLoader.display(headshotIv, presenter.getPhoto(),
                        optionsBuilder.build(), new ImageLoadCallback());
                presenterHasPhoto = true;

            } else {
                // INVISIBLE keeps the empty image's space so text stays aligned with rows that
                // show a photo. The view is collected so it can be set to GONE after the loop when
                // no presenter has a photo.
                headshotIv.setVisibility(View.INVISIBLE);
                imageViews.add(headshotIv);
            }

            // Color the presenter's name if they are VIP
            if (boostCanShowVip && presenter.isVip()) {
                // VIP presenters get the vip color on their name, and on the headshot border when
                // the photo flag is set.
                int vipColor = getResources().getColor(R.color.vip);
                presenterName.setTextColor(vipColor);
                if (presenterHasPhoto) {
                    headshotIv.setBorderColor(vipColor);

                }
            }

            /** Handle the Handout button **/

            ImageView handoutImageView =
                    presenterRow.findViewById(R.id.presenter_handout_iv);
            // The default location for downloaded handouts
            File folder = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // A null file means this presenter gets no handout button. handoutVersion stays 0
            // unless versioned slide data is found.
            File file = null;
            int handoutVersion = 0;

            // For when there's 1 slideset and the 1 speaker isn't linked to it
            if (!getEventConfig().hasVersionedSlides() &&
                    handouts.containsKey(presenter.getId())) {
                // Without versioned slides, the handout map is keyed by presenter id and the local
                // file is named by the descriptor.
                PdfDescriptor descriptor = handouts.get(presenter.getId());
                file = new File(folder, descriptor.getFileName());
            }
            // For when speaker is linked to a slide set
            else if (getEventConfig().hasVersionedSlides() &&
                    presentation.getPresentationData()
                            .getSlideSpeakerDataForSpeaker(Integer.parseInt(presenter.hid))
                            != null) {
                // With versioned slides, the presenter's hid is parsed as an int to find its
                // slide-speaker data, and hid must be numeric. A file is set only when that data
                // has a handout PDF file name and a non-zero version. Its name comes from the PDF
                // URL built for this hid and version.
                handoutVersion =
                        presentation.getPresentationData().getSlideSpeakerDataForSpeaker(
                                Integer.parseInt(presenter.hid)).getHandoutVersion();
                if (!presentation.getPresentationData()
                        .getSlideSpeakerDataForSpeaker(Integer.parseInt(presenter.hid))
                        .getHandoutPdfFileName().isEmpty() && handoutVersion != 0) {
                    file = new File(folder, AppUtils.fileNameFrom(
                            presentation.getPDFUrl(presenter.hid, handoutVersion)));
                }
            }
            // Initially hide the handout button
            handoutImageView.setVisibility(View.INVISIBLE);
            // If handouts are enabled and we have a file, let the user access it
            if (showHandouts && file != null) {
                // showHandouts is static, so turning it off affects every instance of this screen.
                handoutImageView.setVisibility(View.VISIBLE);
                // Final copies let the anonymous listener capture the file and version chosen for
                // this row.
                final File finalFile = file;
                final int finalHandoutVersion = handoutVersion;
                View.OnClickListener handoutClickListener = new View.OnClickListener() {
                    public void onClick(View v) {
                        // Access needs both unlocking enabled for the presentation and the user's
                        // correct unlock code. If unlocking is not enabled, the popup is shown. An
                        // existing file is opened. A missing file is downloaded, unless wifi-only
                        // mode is on without a wifi connection, in which case a toast is shown and
                        // nothing else happens.
                        if (DeviceUtils.isUnlockEnabled(presentation) &&
                                presentation.userHasCorrectUnlockCode()) {
                            // Open the file if it exists
                            if (finalFile.exists()) {
                                AppActions.openFile(v.getContext(), finalFile);
                            }
                            // or download it if authorized
                            else {
                                if (isWifiOnlyMode() && !AppUtils.isWifiConnected(v.getContext())) {
                                    Toast.makeText(v.getContext(), "Cannot download if wifi is not connected.", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                if (!(getEventConfig().hasVersionedSlides())) {
                                    // The download URL follows the same versioned or non-versioned
                                    // choice that selected the file for this row.
                                    AppActions.downloadFile(v.getContext(), handouts.get(presenter.getId()).getUrl());
                                } else {
                                    AppActions.downloadFile(v.getContext(), presentation.getPDFUrl(presenter.hid, finalHandoutVersion));
                                }

                            }
                        }
                        // User does not have access to this view
                        else {
                            // Show a popup message indicating no access
                            EventBus.getDefault().post(new PopupMessage(getString(
                                    R.string.handout_access_level),
                                    2500L,
                                    getEventConfig().getNavBgColor(),
                                    getEventConfig().getNavFgColor()));
                        }
                    }

                };
                handoutImageView.setOnClickListener(handoutClickListener);
            }

            /** Handle the Role text if it isn't suppressed **/
            // If roles are not suppressed
            if (!hideSpeakerRole) {
                // Set the role label
                TextView roleTextView = presenterRow.findViewById(R.id.role_tv);

                // Get the presenter's role
                String presenterRole = presenter.getRole();
                // If the presenter's role is not blank
                if (AppUtils.hasText(presenterRole)) {
                    // Set the presenter's role as the text
                    roleTextView.setText(presenterRole + ":");
                    // Display the role
                    roleTextView.setVisibility(View.VISIBLE);
                }
            }
            // Add the custom row to the present layout
            presenterHolder.addView(presenterRow,
                    presenterRowLayoutParams);
        }
        // Placeholders are removed only when no presenter had a photo. Otherwise they stay
        // invisible and keep the alignment.
        if (!presenterHasPhoto) {
            for (ImageView iv : imageViews) {
                iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the overflow menu (which contains the secondary
     * menu) if the method recognizes the buttons available to
     * the user
     */
    private void showSecondaryMenu() {

        // The comma-separated button codes are used by position. Entries 0 and 4 are overwritten
        // below, so the list needs at least five entries. A shorter list throws here, and
        // onResume's catch then skips the rest of its work.
        String[] presentationButtons = presentation.getButtons().split(",");

        /**************
         * Assemble the Menu Items Start *************
         **************/

        // Set the remote bookmark callback used for determining all
        // of the secondary information about a session
        BookmarkCallback bookmarkCallback = new BookmarkCallback() {
            // Refreshing from storage before toggling makes the toggle act on the stored bookmark
            // state. The saved result is then sent to SyncManager and also queued through
            // AppActions as "PresentationData".
            @Override
            public void onBookmarkToggled() {
                // Refresh the bookmark status
                presentationRepository.refresh(presentation);
                // Toggle the bookmark status
                presentation.toggleBookmark();
                // Save the new bookmark status
                presentationRepository.save(presentation);
                // Manually sync the newly selected or unselected session
                SyncManager syncManager =
                        new SyncManager(getApplicationContext(), getEventData());
                SyncData pushToSync = new SyncData();
                pushToSync.setDataId(presentation.getId());
                pushToSync.setDataType("PresentationData");
                pushToSync.setPostData(presentation.getSyncPostData());
                syncManager.submit(pushToSync);
                AppActions.queueSync(
                        getApplicationContext(), pushToSync, null, null);
            }

            @Override
            public boolean isExternalFavorite() {
                return presentation.isExternalFav();
            }

            @Override
            public boolean isBlockFavorite() {
                return presentation.isBlockFav();
            }

            @Override
            public boolean isBookmarked() {
                return presentation.isBookmarked();
            }
        };

        // If there are no slides, then disable the icon
        if (presentation.getSlidesCount(false) == 0) {
            // Entry 4 gets one of three codes, checked in order: no unauthorized slides, then the
            // schedule row's flag, then the default.
            presentationButtons[4] = "52";
        }
        // If we might have a zip file, enable the icon
        else if (scheduleData != null && AppUtils.isFlagSet(scheduleData.getPamsu())) {
            presentationButtons[4] = "68";
        }
        // Otherwise, leave it on because we have non-versioned slides
        else {
            presentationButtons[4] = "48";
        }

        boolean hasNewNotes = false;

        // New notes are assumed when the schedule's updated slide count has text and parses to a
        // number above zero. A non-numeric value throws from parseInt.
        if (scheduleData != null && AppUtils.hasText(scheduleData.getPresentationSlideCountUpdated()) &&
                Integer.parseInt(scheduleData.getPresentationSlideCountUpdated()) > 0) {
            hasNewNotes = true;
        }

        if (hasNewNotes) {

            // Searches slides of this presentation with notesText put as an empty string. No match
            // sets entry 0 to "3". Otherwise the audio-segments flag picks "64" or "63".
            QueryParams slidesSearch = new QueryParams();
            slidesSearch.put("appEventID", EventScribeApplication.getAccountDetails().getAppEventID());
            slidesSearch.put("notesPresentationID", presentation.getId());
            slidesSearch.putString("notesText", "");

            if (new SlideDataSource(this.getApplicationContext()).query(slidesSearch).size() == 0) {
                presentationButtons[0] = "3";
            } else if (AppUtils.isFlagSet(scheduleData.getPresentationAudioMP3Segments())) {
                presentationButtons[0] = "64";
            } else {
                presentationButtons[0] = "63";
            }
        }

        // Basic menu item builder
        MenuBuilder.Builder overflowBuilder = new MenuBuilder.Builder(this);

        // The overflow builder gets the bookmark callback, the presentation, the current shareable
        // (null if presenters are still loading) and the schedule row read in this resume.
        overflowBuilder.setBookmarkCallback(bookmarkCallback);
        overflowBuilder.setPresentation(presentation);
        overflowBuilder.setEventData(getEventData());
        overflowBuilder.setAppData(EventScribeApplication.getAccountDetails());
        overflowBuilder.setShareable(shareable);
        overflowBuilder.setScheduleData(scheduleData);
        overflowBuilder.setUserState(getUserState());

        MenuController.MenuConfigBuilder builder = new MenuController.MenuConfigBuilder();
        // Builds the secondary menu from the presentation menu JSON and the adjusted button list,
        // then shows it in the secondary layout.
        builder.setContext(this)
                .setImageLoader(imageLoader)
                .setEventData(getEventData())
                .setMenuJson(getEventData().getConfig().getPresentationJson())
                .setBackgroundView(secondaryMenuBackground)
                .setMenuLayout(secondaryMenuLayout)
                .setIconLayout(secondaryMenuIconLayout)
                .setMenuBuilder(overflowBuilder)
                .setButtons(Arrays.asList(presentationButtons))
                .build()
                .show();
    }

    /**
     * BoostRoleChecker returns menu JSON only when the account role is among the boost
     * presentation roles. Empty JSON hides the tertiary layout. This menu has no button list and
     * no bookmark callback.
     */
    private void showTertiaryMenu() {
        // This builder will check if boost role can see the boostPresentationMenu from the event config
        // admin panel settings. If they can, the menu json will exist in the returned value of the .check method
        String menuJson = new BoostRoleChecker(getEventConfig()).check(
                EventScribeApplication.getAccountDetails().getRole(),
                getEventConfig().getEventJson().getBoostSettings().getBoostPresentationRoles());
        if (AppUtils.hasText(menuJson)) {
            MenuBuilder.Builder tertiaryMenuBuilder = new MenuBuilder.Builder(this);

            tertiaryMenuBuilder.setPresentation(presentation);
            tertiaryMenuBuilder.setEventData(getEventData());
            tertiaryMenuBuilder.setAppData(EventScribeApplication.getAccountDetails());
            tertiaryMenuBuilder.setShareable(shareable);
            tertiaryMenuBuilder.setScheduleData(scheduleData);
            tertiaryMenuBuilder.setUserState(getUserState());

            MenuController.MenuConfigBuilder builder = new MenuController.MenuConfigBuilder();

            builder.setContext(this)
                    .setImageLoader(imageLoader)
                    .setEventData(getEventData())
                    .setMenuJson(menuJson)
                    .setBackgroundView(tertiaryMenuBackground)
                    .setMenuLayout(tertiaryMenuLayout)
                    .setIconLayout(tertiaryMenuIconLayout)
                    .setMenuBuilder(tertiaryMenuBuilder)
                    .build()
                    .show();
        } else {
            ViewUtils.setVisibility(tertiaryMenuLayout, View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the sync-notes and share items, then lets the base class add its own items.
        getMenuInflater().inflate(R.menu.presentation_display, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the sync notes and share menu items
     *
     * @param item The selected menu item
     * @return Returns true if the item was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       if (item.getItemId() == R.id.syncNotes) {
                // Starts ManualSyncService for a manual sync of notes.
                Intent i = new Intent(getApplicationContext(), ManualSyncService.class);
                startService(i);
                return true;
            }
            // Handle item selection
            else if (item.getItemId() == R.id.share) {
                // Shares the current shareable, which is null until the presenter task has
                // finished.
                AppActions.share(this, shareable);
                return true;
            }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The whole body runs inside one try. Any exception is logged through Timber and skips
        // every step after it, such as the menus and the player service.
        super.onResume();

        try {
            String slidesFormat;
            // Display either the available slides or available slides
            if (presentation.getSlidesCount(false) == 0 &&
                    presentation.getSlidesCount(true) == 0) {
                // The slide count view is hidden only when both the authorized and the
                // unauthorized counts are zero.
                slideCountDisplay.setVisibility(View.GONE);
            } else {
                // When unlocked, the authorized count is shown if it is non-zero and the
                // unauthorized count otherwise, with "Slide" for exactly 1. For example,
                // authorized 0 and unauthorized 1 shows "1 Slide" and downloads slides for all
                // speakers with false. Both slide-format branches behave this way.
                int authorized = presentation.getSlidesCount(true);
                int unauthorized = presentation.getSlidesCount(false);

                // Check whether slides are locked and if a code is needed to access them.
                if (DeviceUtils.isUnlockEnabled(presentation) &&
                        presentation.userHasCorrectUnlockCode()) {
                    if (getEventConfig().getSlideFmt().equals("3")) {
                        if (authorized != 0) {
                            // Account for singular or plural
                            if(authorized == 1){
                                slidesFormat = " Slide";
                            } else {
                                slidesFormat = " Slides";
                            }
                            slideCountDisplay.setText(authorized + slidesFormat);
                            presentation.downloadSlidesForAllSpeakers(true,
                                    presentation.getPresentationData().getSlideSpeakerData());
                        } else {
                            if(unauthorized == 1){
                                slidesFormat = " Slide";
                            } else {
                                slidesFormat = " Slides";
                            }
                            slideCountDisplay.setText(unauthorized + slidesFormat);
                            presentation.downloadSlidesForAllSpeakers(false,
                                    presentation.getPresentationData().getSlideSpeakerData());
                        }
                    } else {
                        if (authorized != 0) {
                            // Account for singular or plural
                            if(authorized == 1){
                                slidesFormat = " Slide";
                            } else {
                                slidesFormat = " Slides";
                            }
                            slideCountDisplay.setText(authorized + slidesFormat);
                            presentation.downloadSlidesForAllSpeakers(true,
                                    presentation.getPresentationData().getSlideSpeakerData());
                        } else {
                            if(unauthorized == 1){
                                slidesFormat = " Slide";
                            } else {
                                slidesFormat = " Slides";
                            }
                            slideCountDisplay.setText(unauthorized + slidesFormat);
                            presentation.downloadSlidesForAllSpeakers(false,
                                    presentation.getPresentationData().getSlideSpeakerData());
                        }
                    }
                } else {
                    if (getEventConfig().getSlideFmt().equals("3")) {
                        // When locked and the slide format is "3", the label counts speakers with
                        // at least one slide. For example, speakers with 4, 0 and 2 slides give "2
                        // Slides".
                        int speakersWithSlides = 0;
                        // This local list of slide-speaker data shadows the presenters field
                        // inside this block.
                        ArrayList<SlideSpeakerData> presenters =
                                presentation.getPresentationData().getSlideSpeakerData();
                        for (SlideSpeakerData slideSpeakerData : presenters) {
                            if(slideSpeakerData.getSlideCount()>0){
                                speakersWithSlides++;
                            }
                        }
                        if(speakersWithSlides != 1){
                            slidesFormat = " Slides";
                        } else {
                            slidesFormat = " Slide";
                        }
                        slideCountDisplay.setText(speakersWithSlides+slidesFormat);
                    }
                    else {
                        // For other formats the label counts entries in the presenters field.
                        // Before loadPresenters has run that count is 0, so it reads "0 Slides".
                        int slideCount = 0;
                        for (PresenterData p : presenters) {
                            slideCount ++;
                        }
                        if(slideCount != 1){
                            slidesFormat = " Slides";
                        } else {
                            slidesFormat = " Slide";
                        }
                        slideCountDisplay.setText(slideCount+slidesFormat);
                    }
                }
            }

            // The indicator shows when either the true or the false audio check passes.
            boolean hasAudio = presentation.hasAudio(true, presentation.getPresentationData());
            boolean hasPremiumAudio = presentation.hasAudio(false, presentation.getPresentationData());

            if (hasPremiumAudio || hasAudio) {
                hasAudioText.setVisibility(View.VISIBLE);
            } else {
                hasAudioText.setVisibility(View.GONE);
            }

            // Refresh the presentation before performing functions on it
            presentationRepository.refresh(presentation);

            // Must come before showSecondaryMenu, because it sets the scheduleData that the menu
            // reads.
            downloadPdfIfNeeded();

            // If there are any buttons available, build the overflow menu
            if (AppUtils.hasText(presentation.getButtons())) {
                // The secondary menu is built only when the presentation has a button list. The
                // tertiary menu is always attempted.
                showSecondaryMenu();
            }

            showTertiaryMenu();

            // Repeats both audio checks and stops before starting the player service when neither
            // finds audio.
            if(!presentation.hasAudio(true, presentation.getPresentationData()) &&
                    !presentation.hasAudio(false, presentation.getPresentationData())){
                return;
            }

            // The player service receives the presentation id and event id. It is started again on
            // every resume that finds audio.
            Intent i = new Intent(this, PresentationPlayerService.class);

            i.putExtra("presentationIdExtra", presentation.getId());
            i.putExtra("eventIdExtra", getEventData().getEventId());

            startService(i);

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private boolean isWifiOnlyMode() {

        // Reads the user's wifi-only network setting, which gates every automatic and manual
        // download on this screen.
        return getNetworkSettings().isWifiOnly();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending image loads are cancelled when the screen is destroyed, so they do not continue
        // after it is gone. A pause leaves them running: nothing would start them again on resume.
        ImageLookup.cancelAll();
        // isFinishing is true only when the screen is leaving for good, so a destroy for a
        // configuration change posts no refresh event.
        if (isFinishing()) {
            EventBus.getDefault().post(new PresentationRefreshEvent());
        }
    }

    /**
     * Looks up the first schedule row for this event and presentation and stores it in
     * scheduleData, even when it has no PDF. A PDF is downloaded only when a URL exists, wifi-only
     * mode allows it, the file is missing and storage permission is granted.
     */
    private void downloadPdfIfNeeded() {
        // Check for a pdf in the schedule table for this presentation
        AppUserStore<ScheduleData,String> scheduleSource =
                new ScheduleDataSource(getApplicationContext());
        QueryParams scheduleQueryParams = new QueryParams();
        scheduleQueryParams.put("appEventID", EventScribeApplication.getAccountDetails().getAppEventID());
        scheduleQueryParams.put("schedulePresentationID", presentation.getId());
        scheduleData = scheduleSource.findFirst(scheduleQueryParams);

        if (scheduleData != null && AppUtils.hasText(scheduleData.getPdfUrl())) {
            // The descriptor is built from the schedule's PDF token and URL, and it supplies the
            // local file name.
            final PdfDescriptor descriptor = new PdfDescriptor(scheduleData.getPdfToken(), scheduleData.getPdfUrl());

            //prevent downloads if in wi-fi only mode but connected only to cellular data
            if (isWifiOnlyMode() && !AppUtils.isWifiConnected(getApplicationContext())) {
                return;
            }

            String fileName = descriptor.getFileName();
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            final File file = new File(folder, fileName);
            if (!file.exists() && AppUtils.hasPermission(EventScribeApplication.getAppContext(), Permissions.STORAGE_PERMISSIONS)) {
                ThreadPools.IO_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Downloads from the schedule's PDF URL into the Downloads file path on
                        // the IO executor.
                        FileDownloader.download(scheduleData.getPdfUrl(), file.getAbsolutePath());
                    }
                });
            }
        }
    }

    /**
     * Background task that downloads the slide data for the presentation
     * and then loads the presenter information that will be displayed.
     */
    private static class PresenterLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * A weak reference, so the queued task does not keep the activity reachable on its own.
         * Once the activity has been collected, the task does nothing more.
         */
        private WeakReference<PresentationDisplayActivity> activityRef;

        /**
         * Only a weak reference is stored. Each callback reads it again before using the activity.
         */
        PresenterLoadTask(PresentationDisplayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Runs on a background thread. It downloads slide data for the harvester id and blocks
         * until the download finishes. If the activity is already gone, it downloads nothing.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Get the weak reference to the activity
            PresentationDisplayActivity activity = this.activityRef.get();
            if (activity == null) {
                return null;
            }
            // Download the slide data for the presentation's harvester id
            SlideDownloader slideDownloader = new SlideDownloader(
                    activity.getEventData(), activity.presentation.getHarvesterId());
            // Start the downloading. This can take a while
            slideDownloader.download();
            // This is never used
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work. It only marks the presentation
            // as downloading when the event has versioned slides, and the start time must be
            // numeric seconds or parseLong throws.
            PresentationDisplayActivity activity = this.activityRef.get();
            // If the app doesn't have versioned slides, do not get their presenter's information
            if (!activity.getEventConfig().hasVersionedSlides()){
                return;
            }
            // Update the presentation object's downloadingData to display a spinner
            long timeUntil = Long.parseLong(activity.presentation.getStartUNIX()) -
                    System.currentTimeMillis() / 1000;

            int order = Long.compare(timeUntil, 0);

            Log.d("PresDisplayActivity", "downloading presenter info");
            // Turns the downloading flag on, which onPostExecute turns off again.
            activity.presentation.setDownloadingData(true);
        }

        /**
         * Runs on the main thread after the download. It clears the downloading flag even when it
         * was never set, then adds the presenter rows and builds the shareable through
         * loadPresenters.
         */
        @Override
        protected void onPostExecute(Void unused) {
            // Get the weak reference to the activity
            PresentationDisplayActivity activity = this.activityRef.get();
            // If the activity was collected during the download, no views are touched.
            if (activity == null) {
                return;
            }
            Log.d("PresDisplayActivity", "finished downloading presenter info");
            // Tell the presentation that it is done downloading data which stops a spinner
            // and display the download button
            activity.presentation.setDownloadingData(false);

            PresentationDisplayActivity.loadPresenters(activity);
            }
    }
}
