/*
 * Builds the URL of a poster presenter's photo from the event ID and the poster's photo file name.
 */
package com.velnevio.mydefaultpname.posters.speakers;

import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.data.ApiServiceHolder;
import com.velnevio.mydefaultpname.posters.PosterData;

/** Where a poster presenter's photo is served. */
public class SpeakerImageLoader {
    private final PosterData poster;
    private final Conference conference;

    public SpeakerImageLoader(PosterData poster, Conference conference) {
        this.poster = poster;
        this.conference = conference;
    }

    public String getPhotoUrl() {
        // Event "E1" and photo "a.jpg" give "app/posters/photos/E1/a.jpg".
        return ApiServiceHolder.url("app/posters/photos/" + conference.getEventId() + "/" + poster.getPresenterPhotoFileName());
    }
}
