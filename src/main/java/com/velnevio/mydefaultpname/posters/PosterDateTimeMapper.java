/*
 * A singleton section-title provider that labels a poster's section with its date and time range.
 * For date D, start 9:00 and end 10:00 it returns "D, 9:00 - 10:00".
 */
package com.velnevio.mydefaultpname.posters;

import com.velnevio.mydefaultpname.recycler.RecyclerSectionAdapter;

public final class PosterDateTimeMapper implements RecyclerSectionAdapter.SectionTitleProvider {

    public static final PosterDateTimeMapper INSTANCE = new PosterDateTimeMapper();

    private PosterDateTimeMapper() {
    }

    @Override public final CharSequence call(Object obj) {
        PosterData posterData = (PosterData) obj;
        return posterData.getPosterDate() + ", " + String.format("%s - %s", posterData.getStartTime(),
                posterData.getEndTime());
    }
}
