/*
 * Base screen that shows a searchable list in a RecyclerView, with an optional bookmark toggle and
 * a right-hand letter index. A query change, a resume or a bookmark toggle goes through
 * applyFilter, which cancels any running FilterTask and starts a new one. That task shows the
 * spinner and runs the subclass's searchItems off the main thread. Back on the main thread it
 * calls showResults, restores any saved scroll state once, and calls buildSideIndex. Subclasses
 * supply the search, the display, the index items and the layout manager, and must call
 * setReady(true) before the index is drawn. Scroll position and query survive pauses and
 * recreation through savedListState and filterQuery.
 */
package com.velnevio.mydefaultpname.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnevio.GFOA2018.R;
import com.velnevio.mydefaultpname.AppUtils;
import com.velnevio.mydefaultpname.posters.PosterSearchActivity;
import com.velnevio.mydefaultpname.recycler.IndexItem;
import com.velnevio.mydefaultpname.utils.ui.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * T is the element type of the lists returned by searchItems and passed to showResults.
 */
public abstract class BaseRecyclerActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener {

	@BindView(R.id.recycler_list)
	RecyclerView recyclerView;
	
	@BindView(R.id.loading)
	View loading;
	
	public LinkedHashMap<String, String> valueMap = new LinkedHashMap<>();

	/**
	 * Colors for the index labels and the holder background; both are read in buildSideIndex, so
	 * setSideIndexColors must run before it to take effect.
	 */
	private int sideIndexTextColor = Color.WHITE;
	private int sideIndexBackgroundColor = Color.BLACK;
	/**
	 * Number of entries from getSideIndexItems on the last build, which can be more than the
	 * number of labels drawn.
	 */
	private int itemCount;
	
	@BindView(R.id.search_box) protected EditText filterText = null;
	@BindView(R.id.bookmark_filter) ImageView bookmark = null;

	@BindView(R.id.sideIndexHolder) View sideIndexHolder = null;
	@BindView(R.id.sideIndex) LinearLayout sideIndex = null;
	@BindView(R.id.tvSizerHeight) View tvSizer = null;
	@BindView(R.id.tvSizerWidth) View tvSizerWidth = null;

	@BindView(R.id.default_search_layout) protected View defaultSearchLayout;
	@BindView(R.id.search_holder)
	View searchBar = null;

	protected boolean bookmarkFilterOn = false;

	/**
	 * Current search text; the watcher turns an emptied box into null, and the value is reapplied
	 * on every resume and bookmark toggle.
	 */
	protected CharSequence filterQuery = null;
	private RecyclerView.LayoutManager layoutManager;
	private FilterTask filterTask = null;
	/**
	 * Scroll state waiting to be restored; set by onPause, onCreate or onRestoreInstanceState,
	 * then applied and cleared after the next filter result.
	 */
	private Parcelable savedListState = null;
	/**
	 * Read by buildSideIndex; until it is true the index is skipped, but the spinner is still
	 * hidden.
	 */
	private volatile boolean ready = false; // info is ready to be used.

	public abstract boolean supportsBookmarkFilter();
	public abstract boolean hasSearchBox();

	protected boolean isPosterSearch() {
		return this instanceof PosterSearchActivity;
	}

	protected void hideBookmark() {
		if (this.bookmark != null) {
			this.bookmark.setVisibility(View.GONE);
		}
	}

	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);

		// For poster search the old index is also cleared and its holder shrunk to zero width, so
		// no stale letters show while a search runs.
		if (isPosterSearch()) {
			sideIndex.removeAllViews();
			RelativeLayout.LayoutParams sideIndexLayoutParams = (RelativeLayout.LayoutParams) sideIndexHolder.getLayoutParams();
			sideIndexLayoutParams.width = 0;
			sideIndexHolder.setLayoutParams(sideIndexLayoutParams);
		}

	}

	public abstract List<T> searchItems(CharSequence cs);
	public abstract void showResults(List<T> results);

    /**
     * Only one filter runs at a time: the previous task is asked to cancel, with interruption,
     * before a new one starts with the given query.
     */
    public void applyFilter(CharSequence charSequence) {
        if (filterTask != null && !filterTask.isCancelled()) {
            filterTask.cancel(true);
        }

        filterTask = new FilterTask();
        filterTask.execute(charSequence);
    }

    /**
     * Runs searchItems on a background thread and applies the result on the main thread, so
     * searchItems must not touch views.
     */
    class FilterTask extends AsyncTask<CharSequence,Void, List<T>> {

        @Override
        protected void onPreExecute() {
	        showLoading();
        }

        @Override
        protected List<T> doInBackground(CharSequence... charSequence) {
            // A task cancelled before its work starts returns null, which onPostExecute treats as
            // no results.
            if (!isCancelled()) {
                return searchItems(charSequence[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<T> results) {
            // If results is null, nothing is shown, but the saved scroll state is still consumed and the
            // spinner is still hidden by buildSideIndex.
            if (!isCancelled()) {
                if (results != null) {
	                showResults(results);
					recyclerView.setRecyclerListener(imageLoader.getRecyclerListener());
                }
                // Results are shown before the scroll state is restored, so the restored position
                // applies to the new content; clearing the state lets later filters keep the
                // user's current scroll.
                if (savedListState != null) {
                    getLayoutManager().onRestoreInstanceState(savedListState);
                    savedListState = null;
                }

	            buildSideIndex();

            }
        }
    }

	/**
	 * Linear scan comparing each element with equals; an empty set gives false.
	 */
	public static boolean containsValue(String val, Set<String> set) {
		for(String v : set) {
			if(v.equals(val))
				return true;
		}
		return false;
	}

    /**
     * Filter textwatcher module
     */
    private TextWatcher filterWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit: an emptied box becomes a null query, the subclass hook is
            // told, and then the list is refiltered.
            filterQuery = s.toString();
	        if(filterQuery.equals("")) {
                filterQuery = null;
	        }
            onFilterTextChanged(filterText, filterQuery);

            applyFilter(filterQuery);
        }
    };

    protected void setFilterTextColor(int color) {
        filterText.setTextColor(color);
    }

    protected void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
    }
    protected RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Subclasses may override this, but the layout must still contain recycler_list and loading,
     * which binding requires.
     */
    protected int getLayoutResId() {
        return R.layout.default_recycler_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    setContentView(getLayoutResId());

	    ButterKnife.bind(this);

        // Restores scroll state and query after recreation; onResume then reapplies the query.
        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelable("savedListState") != null) {
                savedListState = savedInstanceState.getParcelable("savedListState");
            }
	        if (savedInstanceState.getCharSequence("savedFilterTextState") != null) {
		        filterQuery = savedInstanceState.getCharSequence("savedFilterTextState");
	        }
        }
    }

	protected void setReady(boolean ready) {
		this.ready = ready;
	}

    /**
     * Always starts in show-all mode, so each resume resets an active bookmark filter.
     */
    protected void showBookmark() {
        bookmark.setVisibility(View.VISIBLE);
        bookmarkFilterOn = false;
        imageLoader.display(bookmark, "drawable://" + R.drawable.alllist);
    }

	/**
	 * Builds the right-hand index.
	 */
	protected void buildSideIndex() {
		if (ready) {
			sideIndex.removeAllViews();

			this.sideIndexHolder.setBackground(new ColorDrawable(sideIndexBackgroundColor));

			List<IndexItem> indexItems = getSideIndexItems();
			// With no items, for example from the default getSideIndexItems, no labels are built,
			// but the spinner is still hidden below.
			itemCount = indexItems.size();

			if (itemCount >= 1) {

				View tvSizerHeight = findViewById(R.id.tvSizerHeight);
				int groupHeight = sideIndexHolder.getHeight();
				int itemHeight = tvSizerHeight.getHeight();
				// Example: a 600px holder with a 30px sizer label fits 20 labels, so 26 items give
				// displayZoom 1.3. i then runs 1, 2.3, 3.6, 4.9, 6.2 and so on, picking items 0,
				// 1, 2, 3, 5 and so on, 20 labels in all. With 20 or fewer items the zoom stays 1
				// and every item gets a label.
				double itemsPerView = groupHeight / (double) itemHeight;
				double displayZoom = itemCount / itemsPerView;
				if (displayZoom < 1.0) {
					displayZoom = 1.0;
				}
				// One listener is shared by every label and gets the full item list, not only the
				// labels drawn.
				SideIndexTouchListener sideIndexTouchListener = new SideIndexTouchListener(this, indexItems);

				for (double i = 1; i <= itemCount; i = i + displayZoom) {

					String label = indexItems.get((int) i - 1).getLabel();

					TextView textView = new TextView(this);

					textView.setText(label);
					textView.setTextColor(sideIndexTextColor);// set visible text
															  // color
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_small));

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);

					textView.setLayoutParams(params);
					textView.setOnTouchListener(sideIndexTouchListener);//set
																	   // onTouch
																	   // listener
																	   // to
																	   // textView
					sideIndex.addView(textView);
				}
				sideIndex.setGravity(Gravity.CENTER);

				View tvSizerWidth = findViewById(R.id.tvSizerWidth);
				// Measured with an unspecified size, so the holder width becomes the sizer's
				// natural width plus 10dp.
				tvSizerWidth.measure(0, 0);
				ViewUtils.setWidth(sideIndexHolder, tvSizerWidth.getMeasuredWidth() + AppUtils.dpToPx(10.0F));

			}

		}
		// Runs whether or not the index was built, ending the loading state that showLoading
		// started.
		loading.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}

	protected void setSideIndexColors(int sideIndexTextColor, int sideIndexBackgroundColor) {
		this.sideIndexTextColor = sideIndexTextColor;
		this.sideIndexBackgroundColor = sideIndexBackgroundColor;
	}


	protected List<IndexItem> getSideIndexItems() {
		return new ArrayList<>();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the scroll position across leaving and returning; the filter started in onResume
		// restores it.
		savedListState = layoutManager.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			if (savedInstanceState.getParcelable("savedListState") != null) {
				savedListState = savedInstanceState.getParcelable("savedListState");
			}
			if (savedInstanceState.getCharSequence("savedFilterTextState") != null) {
				filterQuery = savedInstanceState.getCharSequence("savedFilterTextState");
			}
		}
	}

    @Override
	protected void onResume() {
		super.onResume();

		// The bookmark icon is reset and the filter rerun on every resume, even when the query has
		// not changed.
		if (supportsBookmarkFilter()) {
			showBookmark();
		} else {
			hideBookmark();
		}

	    applyFilter(filterQuery);

		if (hasSearchBox()) {
			filterText.addTextChangedListener(filterWatcher);
		} else {
			// INVISIBLE keeps the bar's layout space when a bookmark filter exists; GONE removes
			// it otherwise.
			if (searchBar != null && supportsBookmarkFilter()) {
				searchBar.setVisibility(View.INVISIBLE);
			} else if (searchBar != null) {
				searchBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match those read in onCreate and onRestoreInstanceState.
		outState.putParcelable("savedListState", layoutManager.onSaveInstanceState());
		outState.putCharSequence("savedFilterTextState", filterQuery);
	}

    protected void clearFilterText() {
        // Clears only a non-empty box; the change fires the watcher, which refilters with a null
        // query.
        if (filterText != null && filterText.getText() != null && AppUtils.hasText(filterText.getText())) {
            filterText.setText(null);
        }
    }

    public void toggleBookmarkFilter(View view) {
        // Flips between the favorites and all-list icons, then reruns the current query so
        // searchItems can read bookmarkFilterOn.
        if (!bookmarkFilterOn) {
            imageLoader.display(bookmark, "drawable://" + R.drawable.favoritelist);
            bookmarkFilterOn = true;
        } else {
            imageLoader.display(bookmark, "drawable://" + R.drawable.alllist);
            bookmarkFilterOn = false;
        }
	    applyFilter(filterQuery);
    }

	/**
	 * Scrolls the view to the correct starting letter.
	 *
	 * @param values
	 *            The index items to search through
	 * @param selection
	 *            - A string containing the letter to jump to
	 */
	void scrollToSection(List<IndexItem> values, String selection) {
		// Every matching label scrolls, so with duplicate labels the last one wins. layoutManager
		// must be a LinearLayoutManager or the cast throws.
		for (int i = 0; i < values.size(); i++) {

			IndexItem index = values.get(i);
			if (index.getLabel().equals(selection)) {
				((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index.getPosition(), 0);
			}
		}

	}

}
