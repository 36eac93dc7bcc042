/*
 * Opens one stored poster by the ID in the POSTER_ID extra and leaves at once when the poster
 * can't be loaded. It fills in the title, number, presenter and server-scaled image, and keeps the
 * bookmark button's label in step with PosterBookmarkListener. For posters with audio it starts a
 * PosterAudioLoadTask, and onAudioLoaded then shows the audio indicator only if the file is on
 * disk.
 */
package com.velnevio.mydefaultpname.posters;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevio.GFOA2018.R;
import com.velnevio.mydefaultpname.base.BaseActivity;
import com.velnevio.mydefaultpname.repository.AppDatabase;

import java.sql.SQLException;

/** One poster: its title, number, presenter and image, its bookmark, and its audio once loaded. */
public class PosterDisplayActivity extends BaseActivity {
    /**
     * Extra key that PosterSearchActivity sets when a row is clicked.
     */
    public static final String POSTER_ID = "posterID";

    PosterData poster;
    AppDatabase databaseHelper;
    private PosterBookmarkListener bookmarkListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poster_display);
        databaseHelper = AppDatabase.getInstance(this);
        try {
            poster = databaseHelper.getPosterDao().queryForId(getIntent().getStringExtra(POSTER_ID));
        } catch (SQLException e) {
            poster = null;
        }
        // A query error and a missing row both end here; finishing before the views are filled
        // keeps the code below from reading a null poster.
        if (poster == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(poster.getPosterTitle());
        ((TextView) findViewById(R.id.number)).setText(poster.getPosterNumber());
        ((TextView) findViewById(R.id.presenter)).setText(poster.getPresenterFullName());
        ImageView image = findViewById(R.id.poster_image);
        if (poster.bmpExists()) {
            imageLoader.display(image, poster.getThumbnailURL(getString(R.string.thumbnail_poster_size)));
        } else {
            image.setVisibility(View.GONE);
        }
        bookmarkListener = new PosterBookmarkListener(this);
        Button bookmark = findViewById(R.id.bookmark);
        bookmark.setOnClickListener(v -> {
            bookmarkListener.toggleBookmark();
            showBookmark();
        });
        // Sets the first label; later labels follow each click.
        showBookmark();
        if (poster.hasAudio()) {
            new PosterAudioLoadTask(this).execute();
        }
    }

    private void showBookmark() {
        ((Button) findViewById(R.id.bookmark)).setText(bookmarkListener.isBookmarked() ? R.string.poster_bookmarked : R.string.poster_bookmark);
    }

    /** Shows the audio indicator when the poster's audio is on the device. */
    void onAudioLoaded() {
        // Checks the file itself, so the indicator follows what is on disk.
        findViewById(R.id.audio).setVisibility(PosterData.audioFile(poster.getPosterHarvesterPID()).exists() ? View.VISIBLE : View.GONE);
    }
}
