/*
 * Shows one exhibitor booth. onCreate loads the booth named by the "boothIdExtra" argument, queues
 * an impression record for sync and hides the soft keyboard; onCreateView then binds every view
 * and fills it from that record. Labels, logos, badges, category buttons, contact lines, social
 * icons, the brochure button and staff rows each appear or are hidden depending on whether the
 * booth has the matching data. The booth field is shared with the package's click listeners, which
 * read it when tapped. Notes are read on first display and again on each ExhibitorNotesEvent, and
 * onResume rebuilds the secondary menu from the booth JSON config.
 */
package com.velnevio.mydefaultpname.booths.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnevio.GFOA2018.R;
import com.velnevio.mydefaultpname.AppUtils;
import com.velnevio.mydefaultpname.EventScribeApplication;
import com.velnevio.mydefaultpname.account.BoostAccess;
import com.velnevio.mydefaultpname.actionbar.fragments.BaseFragment;
import com.velnevio.mydefaultpname.actionbar.fragments.FragmentType;
import com.velnevio.mydefaultpname.actions.AppActions;
import com.velnevio.mydefaultpname.activities.ActivityIntents;
import com.velnevio.mydefaultpname.activities.ActivityType;
import com.velnevio.mydefaultpname.badges.Badge;
import com.velnevio.mydefaultpname.boost.BoostHelper;
import com.velnevio.mydefaultpname.booths.BoothData;
import com.velnevio.mydefaultpname.booths.BoothShareable;
import com.velnevio.mydefaultpname.booths.BoothStore;
import com.velnevio.mydefaultpname.booths.notes.ExhibitorNotesData;
import com.velnevio.mydefaultpname.booths.notes.ExhibitorNotesEvent;
import com.velnevio.mydefaultpname.booths.notes.ExhibitorNotesStore;
import com.velnevio.mydefaultpname.booths.speakers.BoothSpeakerData;
import com.velnevio.mydefaultpname.booths.speakers.BoothSpeakerStore;
import com.velnevio.mydefaultpname.booths.staff.BoothStaff;
import com.velnevio.mydefaultpname.config.EventJson;
import com.velnevio.mydefaultpname.images.ImageLoader;
import com.velnevio.mydefaultpname.images.ImageLoaderFactory;
import com.velnevio.mydefaultpname.images.callbacks.ImageLoadCallback;
import com.velnevio.mydefaultpname.menu.MenuController;
import com.velnevio.mydefaultpname.menu.items.MenuBuilder;
import com.velnevio.mydefaultpname.repository.AppUserStore;
import com.velnevio.mydefaultpname.repository.QueryParams;
import com.velnevio.mydefaultpname.sync.SyncData;
import com.velnevio.mydefaultpname.sync.SyncManager;
import com.velnevio.mydefaultpname.utils.LabelStyler;
import com.velnevio.mydefaultpname.utils.ui.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexboxLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Fragment used to display info about a booth.
 */
public class BoothDetailFragment extends BaseFragment {
	
	/**
	 * Package-private so the click listeners in this package can read the booth at click time; set
	 * once in onCreate and assumed non-null by every later method.
	 */
	BoothData booth = null;	
	private ImageView logoView = null;
	private TextView blueLabelView = null;
	private TextView yellowLabelView = null;
	private TextView redLabelView = null;
	private TextView companyNameView = null;
	private TextView boothNumberView = null;
	private TextView companyDescriptionView = null;	
	private TextView companyContactView = null;		
	
	BoothStore boothLoader = null;

	private ImageView exLogo1View = null;
	private ImageView exLogo2View = null;
	private ImageView exLogo3View = null;
	private ImageView exLogo4View = null;
	private ImageView facebookView = null;
	private ImageView linkedInView = null;	
	private ImageView twitterView = null;
	private ImageView instagramView = null;
	private Button brochureButton = null;

	private TextView myNotesView = null;
	private TextView exNotesView = null;
    private LinearLayout badgeLayout = null;
    private HorizontalScrollView badgeScrollView = null;
    private FlexboxLayout categoryLayout = null;
    private LinearLayout staffLayout = null;

    /**
     * A retained instance survives configuration changes, so onCreate does not run again: the
     * booth stays loaded and the impression is not queued a second time.
     */
    public BoothDetailFragment() {
        setRetainInstance(true);
    }

	@Override
	public String getFragmentName() {
		return FragmentType.EXHIBITOR_DISPLAY.getName();
	}		
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		boothLoader = new BoothStore(getActivity().getApplicationContext());
		QueryParams boothParams = new QueryParams();
		boothParams.put("appEventID", getAppEventId());
		boothParams.put("boothID", getArguments().getString("boothIdExtra"));
		// Expects the arguments' booth ID to match a stored booth for this event; get(0) on an
		// empty result throws IndexOutOfBoundsException.
		booth = boothLoader.find(boothParams).get(0);
        // Makes this booth the app-wide shareable item while the screen is open.
        AppActions.setShareable(AppUtils.toShareable(booth));
        
        // Record an exhibitor impression for this booth
        SyncManager syncManager = new SyncManager(getActivity(), getEventInfo());
        SyncData syncData = new SyncData();
        syncData.setDataId(booth.getBoothID());
        syncData.setDataType("ExhibitorImpressionsData");
        List<Object> postData = new ArrayList<>();
        postData.add(getAccount().getAccountEventID());
        postData.add(getAccount().getAccountClientID());
        postData.add(booth.getCompanyID());
        postData.add(getAccount().getAccountKey());
        postData.add(getAccount().getAccountID());
        // The five values are joined in a fixed order. For example, event "E1", client "C1",
        // company "CO9", key "K" and account "A7" become "E1@@@C1@@@CO9@@@K@@@A7", so changing the
        // order changes the meaning of each field.
        syncData.setPostData(TextUtils.join("@@@", postData));
        syncManager.enqueue(syncData);
        
        Activity activity = getActivity();
    	InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		//Find the currently focused view, so we can grab the correct window token from it.
		View view = activity.getCurrentFocus();
		//If no view currently has focus, create a new one, just so we can grab a window token from it
		if (view == null) {
		    view = new View(activity);
		}
		if (imm != null) { 
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	
    	// The views looked up below come from the layout inflated here, so super must run before
    	// any findView call.
    	View rootView = super.onCreateView(inflater, container, savedInstanceState);
    	
		logoView = (ImageView) findView(R.id.logo);
		blueLabelView = (TextView) findView(R.id.blue_label_tv);
		yellowLabelView = (TextView) findView(R.id.yellow_label_tv);
		redLabelView = (TextView) findView(R.id.red_label_tv);
		companyNameView = (TextView) findView(R.id.company_name);
		boothNumberView = (TextView) findView(R.id.booth_number);
		companyDescriptionView = (TextView) findView(R.id.company_scrollable_data);	
		companyContactView = (TextView) findView(R.id.company_contact_info);

		exLogo1View = (ImageView) findView(R.id.exLogo1);
		exLogo2View = (ImageView) findView(R.id.exLogo2);
		exLogo3View = (ImageView) findView(R.id.exLogo3);
		exLogo4View = (ImageView) findView(R.id.exLogo4);
		facebookView = (ImageView) findView(R.id.facebook_link);
		linkedInView = (ImageView) findView(R.id.linked_in_link);
		twitterView = (ImageView) findView(R.id.twitter_link);
		instagramView = (ImageView) findView(R.id.instagram_link);
		brochureButton = (Button) findView(R.id.brochureBtn);

		myNotesView = (TextView) findView(R.id.my_notes_tv);
		exNotesView = (TextView) findView(R.id.ex_notes_tv);
        badgeLayout = (LinearLayout) findView(R.id.badgeLayout);
        badgeScrollView = (HorizontalScrollView) findView(R.id.badgeScrollView);
        categoryLayout = (FlexboxLayout) findView(R.id.category_flexlayout);
        staffLayout = (LinearLayout) findView(R.id.staffLayout);
		
        // Label Text
        EventJson.GeneralSettings generalSettings = getEventInfo().getConfig().getEventJson().getGeneralSettings();
        // Each coloured label is shown and styled only when its text is present; otherwise it is
        // removed from layout with GONE.
        if (AppUtils.hasText(booth.getBlueText())) {
            blueLabelView.setVisibility(View.VISIBLE);
            LabelStyler.style(getActivity(), blueLabelView, booth.getBlueText(), generalSettings.getBlueLabelBackgroundColor(), generalSettings.getBlueLabelTextColor());
        } else {
            blueLabelView.setVisibility(View.GONE);
        }
        if (AppUtils.hasText(booth.getYellowText())) {
            yellowLabelView.setVisibility(View.VISIBLE);
            LabelStyler.style(getActivity(), yellowLabelView, booth.getYellowText(), generalSettings.getYellowLabelBackgroundColor(), generalSettings.getYellowLabelTextColor());
        } else {
            yellowLabelView.setVisibility(View.GONE);
        }
        if (AppUtils.hasText(booth.getRedText())) {
            redLabelView.setVisibility(View.VISIBLE);
            LabelStyler.style(getActivity(), redLabelView, booth.getRedText(), generalSettings.getRedLabelBackgroundColor(), generalSettings.getRedLabelTextColor());
        } else {
            redLabelView.setVisibility(View.GONE);
        }

		//Logo
		if (booth.hasLogo()) {
            // Uses the inherited imageLoader, and the logo becomes tappable only when the booth
            // reports a logo.
            imageLoader.loadWithCallback(logoView, booth.getBitmapURL(), new ImageLoadCallback());
            logoView.setOnClickListener(new LogoClickListener(this));		
		} else {
			logoView.setVisibility( View.GONE );
		}

		// A null badge container hides the whole scroll strip; a non-null container with no badges
		// leaves the strip visible but empty.
		if (booth.getBadges() != null) {
            for (final Badge badge : booth.getBadges().getBadges()) {
                final ImageView iv = new ImageView(getActivity());
                // getDimension returns pixels as a float, and the cast truncates any fraction.
                int size = (int) getContext().getResources().getDimension(R.dimen.presentation_badge_size);
                ImageLoader loader = ImageLoaderFactory.create(0);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                // The margin is in raw pixels, not density-independent units.
                lp.leftMargin = 15;
                iv.setLayoutParams(lp);
                iv.setBackgroundColor(Color.TRANSPARENT);

                loader.load(iv, badge.getImageUrl());
                iv.setOnClickListener(new BadgeClickListener(this, badge));
                badgeLayout.addView(iv);
            }
		} else {
            badgeScrollView.setVisibility(View.GONE);
		}

        // Category buttons are built only when the booth has keywords and the app allows exhibitor
        // categories; blank entries are skipped.
        if ((booth.getKeywordsList().length != 0) && EventScribeApplication.getInstance().showExCats()) {
            for (String keyword : booth.getKeywordsList()) {
                if(!TextUtils.isEmpty(keyword)) {
                    Button button = new Button(getActivity());
                    button.setText(keyword);
                    button.setAllCaps(false);
                    button.setTextColor(Color.WHITE);
                    Drawable btnDrawable = getContext().getResources().getDrawable(R.drawable.rounded_edges);
                    // MULTIPLY tints the rounded drawable with the nav background colour.
                    // Color.parseColor throws IllegalArgumentException if the configured string is
                    // not a colour it can parse.
                    btnDrawable.setColorFilter(Color.parseColor(getEventInfo().getConfig().getNavBgColor()), PorterDuff.Mode.MULTIPLY);
                    button.setBackground(btnDrawable);
                    button.setPadding(35,20,35,20);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0,0,18,18);
                    button.setLayoutParams(layoutParams);
                    categoryLayout.addView(button);
                }
            }
        }
		// Company Name
		companyNameView.setText(booth.getCompanyDisplayName(false));

		// Boothnum
		if (EventScribeApplication.getInstance().showExBooths()) {
			// When booth numbers are enabled but this booth has none, the view stays visible with
			// its layout default text.
			if (AppUtils.hasText(booth.getCompanyBoothNumber())) {
				boothNumberView.setText("Booth " + booth.getCompanyBoothNumber());
			}
		} else {
			boothNumberView.setVisibility(View.GONE);
		}

		// Desc
		companyDescriptionView.setText(Html.fromHtml(booth.getCompanyDescriptionLong()));
		
		// Contact info
		StringBuilder contact = new StringBuilder();
		if (AppUtils.hasText(booth.getCompanyAddress1())) {
			contact.append( booth.getCompanyAddress1() );
			contact.append("<br/>");
		}
		
		if (AppUtils.hasText(booth.getCompanyAddress2())) {
			contact.append( booth.getCompanyAddress2() );
			contact.append("<br/>");
		}
		
		if (AppUtils.hasText(booth.getCompanyAddress3())) {
			contact.append( booth.getCompanyAddress3() );
			contact.append("<br/>");
		}
		
		if (AppUtils.hasText(booth.getCompanyCity()) || AppUtils.hasText(booth.getCompanyState())) {
			contact.append( AppUtils.formatCityState(booth.getCompanyCity(), booth.getCompanyState()));
			// The zip is appended only when a city or state is present, so a zip on its own is
			// never shown.
			if (AppUtils.hasText(booth.getCompanyZip())) {
				contact.append(" " + booth.getCompanyZip());
			}
			contact.append("<br/>");
		}
		
		// A country of "United States" or "US" is left out; any other non-empty country gets its
		// own line.
		if (AppUtils.hasText(booth.getCompanyCountry())) {
			if (!("United States".equals(booth.getCompanyCountry())
					||"US".equals(booth.getCompanyCountry()))) {
				contact.append(booth.getCompanyCountry());
				contact.append("<br/>");
			}
		}
		
		if (AppUtils.hasText(booth.getCompanyTelephone())) {
			contact.append( booth.getCompanyTelephone() );
			contact.append("<br/>");
		}

		if (AppUtils.hasText(booth.getCompanyEmail())) {
			contact.append( booth.getCompanyEmail() );
		}

		companyContactView.setText(Html.fromHtml(contact.toString()));

		// The brochure button appears only when the booth has a file and the config's exhibitor
		// button list does not contain "72".
		if (AppUtils.hasText(booth.getBoothFile()) 
			&& !getEventInfo().getConfig().getExButtons().contains("72")) {
			brochureButton.setText(getEventInfo().getConfig().getExBrochureLabel());
			brochureButton.setVisibility(View.VISIBLE);
			brochureButton.setOnClickListener(new BrochureClickListener(this));
		}

		// URLUtil.isValidUrl returns false for null or empty strings and for strings without a
		// recognised scheme, so each extra logo slot is hidden unless it holds a usable URL.
		if (URLUtil.isValidUrl(booth.getExLogo1())) {
			exLogo1View.setVisibility(View.VISIBLE);
	        imageLoader.load(exLogo1View, booth.getExLogo1());
		} else {
			exLogo1View.setVisibility(View.GONE);
		}

		if (URLUtil.isValidUrl(booth.getExLogo2())) {
			exLogo2View.setVisibility(View.VISIBLE);
	        imageLoader.load(exLogo2View, booth.getExLogo2());
		} else {
			exLogo2View.setVisibility(View.GONE);
		}

		if (URLUtil.isValidUrl(booth.getExLogo3())) {
			exLogo3View.setVisibility(View.VISIBLE);
	        imageLoader.load(exLogo3View, booth.getExLogo3());
		} else {
			exLogo3View.setVisibility(View.GONE);
		}

		if (URLUtil.isValidUrl(booth.getExLogo4())) {
			exLogo4View.setVisibility(View.VISIBLE);
	        imageLoader.load(exLogo4View, booth.getExLogo4());
		} else {
			exLogo4View.setVisibility(View.GONE);
		}

		// Each social icon is shown with a listener only when the booth has that link; the
		// listeners read the link from the booth when tapped.
		if (AppUtils.hasText(booth.getCompanyFacebook())) {
			facebookView.setVisibility(View.VISIBLE);
			facebookView.setOnClickListener(new FacebookClickListener(this));
		} else {
			facebookView.setVisibility(View.GONE);
		}

		if (AppUtils.hasText(booth.getCompanyLinkedIn())) {
			linkedInView.setVisibility(View.VISIBLE);
			linkedInView.setOnClickListener(new LinkedInClickListener(this));
		} else {
			linkedInView.setVisibility(View.GONE);
		}

		if (AppUtils.hasText(booth.getCompanyTwitter())) {
			twitterView.setVisibility(View.VISIBLE);
			twitterView.setOnClickListener(new TwitterClickListener(this));
		} else {
			twitterView.setVisibility(View.GONE);
			// With no Twitter icon, the LinkedIn icon is pinned to the parent's right edge.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linkedInView.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		if (AppUtils.hasText(booth.getCompanyInstagram())) {
			instagramView.setVisibility(View.VISIBLE);
			instagramView.setOnClickListener(new InstagramClickListener(this));
		} else {
			instagramView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) instagramView.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		// Must run after the notes views are bound above, because refreshNotes resizes and writes
		// to them.
		refreshNotes();

		// An exception in any staff row is logged and stops the remaining rows from being added,
		// for example a null subtitle at the isEmpty check.
		try {
            if (booth.getStaff() != null && booth.getStaff().size() > 0) {
                for (BoothStaff staff : booth.getStaff()) {
                    View childView = getLayoutInflater().inflate(R.layout.booth_staff_layout, staffLayout, false);
                    final RoundedImageView listIconImageView = childView.findViewById(R.id.list_icon);
                    TextView listContentTextView = childView.findViewById(R.id.list_content);
                    TextView listSubheadTextView = childView.findViewById(R.id.list_subhead);
                    // SIZE_ORIGINAL asks Glide to decode the photo at its full size rather than
                    // the view's size.
                    Glide.with(this)
                        .load(staff.getPhotoUrl())
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(listIconImageView);
                    listContentTextView.setText(staff.getName() + ", " + staff.getTitle());
                    if (!staff.getSubtitle().isEmpty()) {
                        listSubheadTextView.setText(staff.getSubtitle());
                    }
                    // The lambda captures this row's staff entry, so each row opens its own staff
                    // member.
                    childView.setOnClickListener(view -> onStaffClicked(staff, view));
                    staffLayout.addView(childView);
                }
            }
        } catch (Exception e) {
		    Timber.e(e);
        }

		return rootView;
    }
    
	/**
	 * With EventBus's default posting thread mode, this runs on whichever thread posted the event,
	 * so the view update is moved to the UI thread.
	 */
	@Subscribe
    public void onEvent(ExhibitorNotesEvent event) {
        getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshNotes();
			}
		});
	}

	/**
	 * Looks up notes by booth, company and event ID. When a record exists, both notes views wrap
	 * their content and exNotesView shows the text; when none exists, both collapse to zero
	 * height. The text of myNotesView is not set here.
	 */
	private void refreshNotes() {
		BoothData currentBooth = this.booth;
		
		AppUserStore<ExhibitorNotesData, String> notesStore = new ExhibitorNotesStore(getActivity().getApplicationContext());
		QueryParams params = new QueryParams();
		params.put("notesBoothID", currentBooth.getBoothID());
		params.put("notesCompanyID", currentBooth.getCompanyID());
		params.put("notesEventID", currentBooth.getAppEventID());
		
		ExhibitorNotesData notes = notesStore.findOne(params);

        if (null != notes) {
            ViewUtils.setHeight(myNotesView, FrameLayout.LayoutParams.WRAP_CONTENT);
            ViewUtils.setHeight(exNotesView, FrameLayout.LayoutParams.WRAP_CONTENT);
        	exNotesView.setText(notes.getNotesText());
        } else {
            ViewUtils.setHeight(myNotesView, 0);
            ViewUtils.setHeight(exNotesView, 0);
        }

	}

	@Override
    public void onResume() {
        super.onResume();
        
        // The secondary menu is built and shown on every resume, but only when the config has
        // booth JSON.
        if (AppUtils.hasText(getEventInfo().getConfig().getBoothJson())) {
            final LinearLayout secondaryMenuIcons = (LinearLayout) findView(R.id.secondary_menu_icons);
            final RelativeLayout secondaryMenu = (RelativeLayout) findView(R.id.secondary_menu);
            final ImageView backgroundView = (ImageView) findView(R.id.secondary_menu_background_iv);
            // Speaker data shown in the menu is filtered by the user's role against the event's
            // boost settings.
            BoostHelper boost = new BoostHelper( new BoostAccess( getAccount().getRole(), getEventInfo().getConfig().getEventJson().getBoostSettings() ) );
            BoothSpeakerData boothSpeaker = findBoothSpeaker();
            MenuBuilder.Builder builder = new MenuBuilder.Builder(getActivity());
            builder.setEvent(getEventInfo());
            builder.setOnDismissListener(new MenuDismissListener(this));
            builder.setOnCloseListener(new MenuCloseListener(this));
            builder.setUser(getAccount());
            builder.setOnActionListener(new MenuActionListener(this));
            builder.setBooth(booth);
            builder.setShareable(new BoothShareable(booth));
            builder.setFacebookUrl(booth.getCompanyFacebook());
            if (boothSpeaker != null) {
                builder.setBoothSpeaker(boost.filterSpeaker(findBoothSpeaker()));
            }
            MenuController.MenuConfigBuilder menuBuilder = new MenuController.MenuConfigBuilder();
            menuBuilder.setActivity(getActivity());
            menuBuilder.setImageLoader(this.imageLoader);
            menuBuilder.setEvent(getEventInfo());
            menuBuilder.setBoothJson(getEventInfo().getConfig().getBoothJson());
            menuBuilder.setBackgroundView(backgroundView);
            menuBuilder.setSecondaryMenu(secondaryMenu);
            menuBuilder.setSecondaryMenuIcons(secondaryMenuIcons);
            menuBuilder.setMenuBuilder(builder);
            menuBuilder.build().show();
        }
	}

    /**
     * Returns the first booth speaker stored for this event and booth, or null when there is none.
     */
    private BoothSpeakerData findBoothSpeaker() {
        AppUserStore<BoothSpeakerData, String> speakerStore = new BoothSpeakerStore(getActivity().getApplicationContext());
        QueryParams speakerParams = new QueryParams();
        speakerParams.put("appEventID", getEventInfo().getEventId());
        speakerParams.put("boothID", booth.getBoothID());

        List<BoothSpeakerData> speakerData = speakerStore.find(speakerParams);
        if (speakerData.size() > 0) {
            return speakerData.get(0);
        } else {
            return null;
        }
    }

    /**
     * Left empty because all views are bound in onCreateView instead.
     */
    @Override
    protected void initViews() {}

    @Override
    protected int getLayoutId() { 
        // Supplies the layout resource for the base fragment's view.
        return R.layout.exhibitor_display; 
    }

    /**
     * Passes the staff ID and the whole booth to the exhibitor staff screen; putSerializable
     * requires BoothData to be Serializable at runtime.
     */
    public void onStaffClicked(BoothStaff staff, View view) {
        Bundle extras = new Bundle();

        extras.putInt("boothstaffid", staff.getId());
        extras.putSerializable("booth", booth);

        Intent intent = ActivityIntents.create(view.getContext(), ActivityType.EXHIBITOR_STAFF, extras);
        startActivity(intent);
    }
}
