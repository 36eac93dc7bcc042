/*
 * A singleton section-title provider that labels a poster's section with the presenter's name,
 * last name first: last name "Last" and first name "First" give "Last, First".
 */
package com.velnevio.mydefaultpname.posters;

import com.velnevio.mydefaultpname.recycler.RecyclerSectionAdapter;

public final class PosterPresenterNameMapper implements RecyclerSectionAdapter.SectionTitleProvider {

    public static final PosterPresenterNameMapper INSTANCE = new PosterPresenterNameMapper();

    private PosterPresenterNameMapper() {
    }

    @Override public final CharSequence call(Object obj) {
        PosterData posterData = (PosterData) obj;
        return String.format("%s, %s", posterData.getPosterPresenterLastname(),
                posterData.getPosterPresenterFirstName());
    }
}
