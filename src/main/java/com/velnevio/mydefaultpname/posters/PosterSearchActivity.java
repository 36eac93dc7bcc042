package com.velnevio.mydefaultpname.posters;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velnevio.mydefaultpname.AppUtils;
import com.velnevio.mydefaultpname.base.BaseRecyclerActivity;
import com.velnevio.mydefaultpname.bookmarksync.BookmarkSync;
import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.network.NetworkSession;
import com.velnevio.mydefaultpname.recycler.IndexItem;
import com.velnevio.mydefaultpname.recycler.RecyclerSectionAdapter;
import com.velnevio.mydefaultpname.repository.QueryParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The event's posters in sections, narrowed by the search box and the bookmark filter. On opening
 * it downloads the poster data, applies the server's bookmarks and prefetches the images.
 * Extras: the event ("appEventID"), the sections ("posterSort": date, datetime, schedule,
 * presenter, room or track; A-Z by title with a side index otherwise) and the row flags
 * ("listFlags", see ListableItem).
 */
public class PosterSearchActivity extends BaseRecyclerActivity<PosterData> {
    public static final String EVENT_ID = "appEventID";
    public static final String SORT = "posterSort";
    public static final String FLAGS = "listFlags";

    private Conference conference;
    private PosterAdapter adapter;
    private RecyclerSectionAdapter.SectionTitleProvider titles;
    private final PosterSearchFilter searchFilter = new PosterSearchFilter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conference = Conference.getConference(getIntent().getStringExtra(EVENT_ID));
        int flags = getIntent().getIntExtra(FLAGS, 4 | 134217728 | 268435456);
        titles = sectionTitles(getIntent().getStringExtra(SORT));
        if (titles == null) {
            titles = item -> new PosterListItem((PosterData) item, conference, flags).getHeader();
            setReady(true);
        }
        adapter = new PosterAdapter(this, imageLoader, conference, flags, titles);
        setLayoutManager(new LinearLayoutManager(this));
        getRecyclerView().setAdapter(adapter);

        new Thread(() -> {
            new PosterZipLoader(conference).download();
            new BookmarkSync(conference, "PosterData", new PosterBookmarkSyncer()).sync();
            NetworkSession session = new NetworkSession();
            new PosterImagePrefetcher(session, conference).prefetchImages();
            session.fetchImages();
            runOnUiThread(() -> applyFilter(filterQuery));
        }).start();
    }

    private static RecyclerSectionAdapter.SectionTitleProvider sectionTitles(String sort) {
        if (sort == null) {
            return null;
        }
        switch (sort) {
            case "date": return PosterDateMapper.INSTANCE;
            case "datetime": return PosterDateTimeMapper.INSTANCE;
            case "schedule": return PosterScheduleMapper.INSTANCE;
            case "presenter": return PosterPresenterNameMapper.INSTANCE;
            case "room": return PosterRoomMapper.INSTANCE;
            case "track": return PosterTrackMapper.INSTANCE;
            default: return null;
        }
    }

    @Override
    public boolean supportsBookmarkFilter() {
        return true;
    }

    @Override
    public boolean hasSearchBox() {
        return true;
    }

    /** The event's posters matching [cs] (and bookmarked, with the filter on), in section order. */
    @Override
    public List<PosterData> searchItems(CharSequence cs) {
        List<PosterData> posters = new PosterDao(this).query(new QueryParams().whereEquals("appEventID", conference.getEventId()));
        List<PosterData> found = new ArrayList<>(searchFilter.filter(posters, cs));
        if (bookmarkFilterOn) {
            found.removeIf(poster -> !AppUtils.isTrue(poster.getBookmarked()));
        }
        found.sort(sectionOrder(getIntent().getStringExtra(SORT))
                .thenComparing(PosterData::getPosterTitleSorting, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));
        return found;
    }

    /** Sections in the order of what they are titled by: date and time sections in time order, others by their title. */
    private Comparator<PosterData> sectionOrder(String sort) {
        Comparator<PosterData> byTitle = Comparator.comparing(poster -> String.valueOf(titles.call(poster)));
        boolean byTime = "datetime".equals(sort) || "schedule".equals(sort);
        if (!byTime && !"date".equals(sort)) {
            return byTitle;
        }
        Comparator<PosterData> byDate = Comparator.comparingLong(poster -> time("EEE MMM d", poster.getPosterDate()));
        return (byTime ? byDate.thenComparingLong(poster -> time("H:mm", poster.getStartTime()))
                .thenComparingLong(poster -> time("H:mm", poster.getEndTime())) : byDate).thenComparing(byTitle);
    }

    /** [text] read as a time of [pattern]; 0 when it is not one (those sections go by their title). */
    private static long time(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(String.valueOf(text)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    @Override
    public void showResults(List<PosterData> posters) {
        adapter.setItems(new ArrayList<>(posters));
    }

    @Override
    protected List<IndexItem> getSideIndexItems() {
        return adapter.getSections();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PosterData poster = (PosterData) adapter.getItem(position);
        startActivity(new Intent(this, PosterDisplayActivity.class).putExtra(PosterDisplayActivity.POSTER_ID, poster.getPosterID()));
    }
}
