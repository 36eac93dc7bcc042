/*
 * A singleton section-title provider that labels a poster's section with its date and time range:
 * date D, start 9:00 and end 10:00 give "D, 9:00 - 10:00".
 */
package com.velnevio.mydefaultpname.posters;

import com.velnevio.mydefaultpname.recycler.RecyclerSectionAdapter;

public final class PosterScheduleMapper implements RecyclerSectionAdapter.SectionTitleProvider {

    public static final PosterScheduleMapper INSTANCE = new PosterScheduleMapper();

    private PosterScheduleMapper() {
    }

    @Override public final CharSequence call(Object obj) {
        PosterData posterData = (PosterData) obj;
        return String.format("%s, %s - %s", posterData.getPosterDate(), posterData.getStartTime(),
                posterData.getEndTime());
    }
}
