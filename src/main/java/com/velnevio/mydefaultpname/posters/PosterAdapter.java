/*
 * Binds poster rows inside the sections that RecyclerSectionAdapter builds from the title
 * provider. Each bind wraps the poster in a fresh PosterListItem. That item decides the title,
 * number label, thumbnail, file size, bookmark box and whether the row can be clicked, and the
 * adapter only copies those choices onto the row's views. Row clicks go back to
 * PosterSearchActivity.onItemClick with the bound position, and that method looks the poster up
 * again through getItem.
 */
package com.velnevio.mydefaultpname.posters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevio.GFOA2018.R;
import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.images.ImageLoader;
import com.velnevio.mydefaultpname.recycler.RecyclerSectionAdapter;

/** The poster search list: section headers and one PosterListItem row per poster. */
class PosterAdapter extends RecyclerSectionAdapter {
    private final PosterSearchActivity activity;
    private final Conference conference;
    private final int flags;
    private final ImageLoader imageLoader;
    private final PosterNumberBinder numberBinder = new PosterNumberBinder(Color.DKGRAY);

    PosterAdapter(PosterSearchActivity activity, ImageLoader imageLoader, Conference conference, int flags, SectionTitleProvider titles) {
        // The header layout and the provider that names each item's section are handed to the
        // section adapter.
        super(R.layout.poster_list_header, titles);
        this.activity = activity;
        this.conference = conference;
        this.flags = flags;
        this.imageLoader = imageLoader;
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.poster_list_row, parent, false);
    }

    @Override
    protected void bindItem(View view, Object item, int position) {
        PosterData poster = (PosterData) item;
        // Built anew for each bind from the poster and the list flags; the bookmark click below
        // works on this instance.
        PosterListItem row = new PosterListItem(poster, conference, flags);
        ((TextView) view.findViewById(R.id.title)).setText(row.getTitleText());
        TextView number = view.findViewById(R.id.number);
        numberBinder.bindData(poster, number, 0);
        numberBinder.bound(number);
        TextView audio = view.findViewById(R.id.audio_label);
        audio.setVisibility(row.isAudioIndicatorVisible() ? View.VISIBLE : View.GONE);
        audio.setText(row.getNumberLabel());
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        thumbnail.setVisibility(row.getThumbnailVisibility());
        if (row.hasThumbnail()) {
            imageLoader.display(thumbnail, row.getThumbnailUrl());
        }
        ((TextView) view.findViewById(R.id.file_size)).setText(row.getFileSizeText());
        CheckBox bookmark = view.findViewById(R.id.bookmark);
        bookmark.setVisibility(row.shouldShowCheckbox() ? View.VISIBLE : View.GONE);
        bookmark.setChecked(row.isBookmarked());
        // Toggling goes through the row model, then the box is set again from it, so it shows the
        // model's state rather than the raw click.
        bookmark.setOnClickListener(v -> {
            row.toggleBookmark();
            bookmark.setChecked(row.isBookmarked());
        });
        // Rows that can't be selected get a null listener, which clears any listener a recycled
        // view kept from an earlier row.
        view.setOnClickListener(row.isSelectable() ? v -> activity.onItemClick(null, v, position, position) : null);
    }
}
