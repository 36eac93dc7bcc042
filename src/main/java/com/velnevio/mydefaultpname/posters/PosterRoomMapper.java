/*
 * A singleton section-title provider that labels a poster's section with its room, taken straight
 * from the poster; the object must be a PosterData.
 */
package com.velnevio.mydefaultpname.posters;

import com.velnevio.mydefaultpname.recycler.RecyclerSectionAdapter;

public final class PosterRoomMapper implements RecyclerSectionAdapter.SectionTitleProvider {

    public static final PosterRoomMapper INSTANCE = new PosterRoomMapper();

    private PosterRoomMapper() {
    }

    @Override public final CharSequence call(Object obj) {
        PosterData posterData = (PosterData) obj;
        return posterData.getRoom();
    }
}
