/*
 * A singleton section-title provider that labels a poster's list section with its poster date; the
 * object must be a PosterData or the cast throws.
 */
package com.velnevio.mydefaultpname.posters;

import com.velnevio.mydefaultpname.recycler.RecyclerSectionAdapter;

public final class PosterDateMapper implements RecyclerSectionAdapter.SectionTitleProvider {

    public static final PosterDateMapper INSTANCE = new PosterDateMapper();

    private PosterDateMapper() {
    }

    @Override public final CharSequence call(Object obj) {
        PosterData posterData = (PosterData) obj;
        return posterData.getPosterDate();
    }
}
