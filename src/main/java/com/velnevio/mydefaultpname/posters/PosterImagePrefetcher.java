/*
 * Queues every image that the current event's posters will show, so they can be fetched before
 * they are displayed. It loads all posters with the conference's event ID. For each poster it
 * queues the thumbnail, the presenter photo and each badge image, but only those the poster
 * actually has. queueImage is inherited from NetworkTask.
 */
package com.velnevio.mydefaultpname.posters;

import com.velnevio.GFOA2018.R;
import com.velnevio.mydefaultpname.AppUtils;
import com.velnevio.mydefaultpname.EventScribeApplication;
import com.velnevio.mydefaultpname.badges.Badge;
import com.velnevio.mydefaultpname.badges.Badges;
import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.repository.AppUserStore;
import com.velnevio.mydefaultpname.repository.QueryParams;
import com.velnevio.mydefaultpname.network.NetworkSession;
import com.velnevio.mydefaultpname.network.NetworkTask;
import com.velnevio.mydefaultpname.posters.speakers.SpeakerImageLoader;
import com.google.gson.Gson;

import java.util.List;

public class PosterImagePrefetcher extends NetworkTask {

    public PosterImagePrefetcher(NetworkSession session, Conference conference) {
        super(session, conference);
    }

    @Override
    public void prefetchImages() {
        AppUserStore<PosterData, String> posterDao = new PosterDao(EventScribeApplication.getAppContext());
        QueryParams params = new QueryParams();
        params.whereEquals("appEventID", conference.getEventId());
        List<PosterData> posters = posterDao.query(params);

        for (PosterData data : posters) {
            if (data.bmpExists()) {
                // The thumbnail size comes from the thumbnail_poster_size string resource, the
                // same one PosterListItem uses, so the prefetched URL matches the one the list
                // asks for later.
                queueImage(data.getThumbnailURL(
                        EventScribeApplication.getAppContext().getResources().getString(R.string.thumbnail_poster_size)));
            }

            SpeakerImageLoader speakerImageLoader = new SpeakerImageLoader(data, conference);
            if (AppUtils.isNotEmpty(data.getPresenterPhotoFileName())) {
                queueImage(speakerImageLoader.getPhotoUrl());
            }

            if (AppUtils.isNotEmpty(data.getBadges())) {
                Gson gson = new Gson();
                // The badges field holds JSON that Gson maps into a Badges object, and one image
                // URL is queued for each badge listed.
                Badges posterBadges = gson.fromJson(data.getBadges(), Badges.class);
                List<Badge> posterBadgeList = posterBadges.getBadges();
                for (int i = 0; i < posterBadgeList.size(); i++) {
                    queueImage(posterBadgeList.get(i).getImageUrl());
                }
            }

        }
    }
}
