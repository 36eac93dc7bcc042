/*
 * A singleton section-title provider that labels a poster's section with its track; the cast fails
 * for any object that is not a PosterData.
 */
package com.velnevio.mydefaultpname.posters;

import com.velnevio.mydefaultpname.recycler.RecyclerSectionAdapter;

public final class PosterTrackMapper implements RecyclerSectionAdapter.SectionTitleProvider {

    public static final PosterTrackMapper INSTANCE = new PosterTrackMapper();

    private PosterTrackMapper() {
    }

    @Override public final CharSequence call(Object obj) {
        PosterData posterData = (PosterData) obj;
        return posterData.getPosterTrack();
    }
}
