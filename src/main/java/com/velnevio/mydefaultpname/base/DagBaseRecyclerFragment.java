/*
 * Fragment version of the searchable list screen, where T is the whole result that searchItems
 * returns and showResults displays. applyFilter cancels any running FilterTask and starts a new
 * one. That task shows the spinner, runs searchItems in the background, shows the result, restores
 * any saved scroll state once and hides the spinner. The view is inflated and bound in
 * onCreateView, the search box is wired in onActivityCreated and onResume, and the query is
 * reapplied on each resume. Scroll position is kept through savedListState, but the query is not
 * written to the saved bundle.
 */
package com.velnevio.mydefaultpname.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnevio.GFOA2018.R;
import com.velnevio.mydefaultpname.actionbar.fragments.BaseFragment;

public abstract class DagBaseRecyclerFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener {


    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;

    @BindView(R.id.loading)
    View loading;

    public abstract boolean supportsBookmarkFilter();
    public abstract boolean hasSearchBox();

    @BindView(R.id.search_box)
    protected EditText filterText = null;
    @BindView(R.id.bookmark_filter)
    ImageView bookmark = null;

    @BindView(R.id.default_search_layout)
    protected View defaultSearchLayout;

    protected boolean bookmarkFilterOn = false;

    protected CharSequence filterQuery = null;
    private RecyclerView.LayoutManager layoutManager;
    private FilterTask filterTask = null;
    /**
     * Pending scroll state from onPause or the saved bundle; applied once after the next
     * non-cancelled result, then cleared.
     */
    private Parcelable savedListState = null;

    public abstract T searchItems(CharSequence cs);
    public abstract void showResults(T results);

    /**
     * Asks any running task to stop, with interruption, so only the newest query's result reaches
     * the screen.
     */
    public void applyFilter(CharSequence charSequence) {
        if (filterTask != null && !filterTask.isCancelled()) {
            filterTask.cancel(true);
        }

        filterTask = new FilterTask();
        filterTask.execute(charSequence);
    }

    class FilterTask extends AsyncTask<CharSequence,Void, T> {

        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        protected T doInBackground(CharSequence... charSequence) {
            // A task cancelled before starting returns null, which onPostExecute skips.
            if (!isCancelled()) {
                return searchItems(charSequence[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(T results) {
            // A cancelled run leaves the views unchanged; only a live task shows results and hides
            // the spinner.
            if (!isCancelled()) {
                if (results != null) {
                    showResults(results);
                    recyclerView.setRecyclerListener(imageLoader.getRecyclerListener());
                }
                // Restored after showResults so the position applies to the new content.
                if (savedListState != null) {
                    getLayoutManager().onRestoreInstanceState(savedListState);
                    savedListState = null;
                }

                loading.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Filter textwatcher module
     */
    private TextWatcher filterWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Refilters on each keystroke with the raw text, so an emptied box gives an empty
            // query rather than null.
            filterQuery = charSequence;
            applyFilter(charSequence);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only scroll state comes back from the bundle; the query starts as null after recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelable("savedListState") != null) {
                savedListState = savedInstanceState.getParcelable("savedListState");
            }
        }

        // binds my local listener "filterWatcher" to the text field.
        if (hasSearchBox()) {
            filterText.addTextChangedListener(filterWatcher);
        } else {
            if (filterText != null && supportsBookmarkFilter()) {
                filterText.setVisibility(View.INVISIBLE);
            } else if (filterText != null) {
                filterText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId comes from the base fragment; the layout must contain recycler_list and
        // loading for binding to succeed.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);

        // With bookmark filtering, the toggle starts in show-all mode and its clicks go to
        // BookmarkClickListener; otherwise the icon is hidden if the layout has one.
        if (supportsBookmarkFilter()) {
            bookmark.setVisibility(View.VISIBLE);
            bookmarkFilterOn = false;
            imageLoader.display(bookmark, "drawable://" + R.drawable.alllist);
            bookmark.setOnClickListener(new BookmarkClickListener(this));
        } else {
            if (bookmark != null) {
                bookmark.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the running filter so it does not post results to a destroyed fragment.
        if (filterTask != null) {
            filterTask.cancel(true);
        }
        filterTask = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the scroll position for the filter started in onResume to restore.
        savedListState = layoutManager.onSaveInstanceState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilters with the last query each time the fragment comes back to the foreground.
        applyFilter(filterQuery);

        if (hasSearchBox()) {
            filterText.addTextChangedListener(filterWatcher);
        } else {
            if (filterText != null && supportsBookmarkFilter()) {
                filterText.setVisibility(View.INVISIBLE);
            } else if (filterText != null) {
                filterText.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
        // layoutManager stays null until setLayoutManager is called, so scroll state is saved only
        // after that call.
        if (outState != null && layoutManager != null) {
            outState.putParcelable("savedListState", layoutManager.onSaveInstanceState());
        }
    }

    /**
     * Flips the icon and flag, then reruns the current query so searchItems can read
     * bookmarkFilterOn.
     */
    protected void toggleBookmarkFilter(View view) {
        if (!bookmarkFilterOn) {
            imageLoader.display(bookmark, "drawable://" + R.drawable.favoritelist);
            bookmarkFilterOn = true;
        } else {
            imageLoader.display(bookmark, "drawable://" + R.drawable.alllist);
            bookmarkFilterOn = false;
        }
        applyFilter(filterQuery);
    }
}
