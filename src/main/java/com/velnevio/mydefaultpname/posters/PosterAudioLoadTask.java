/*
 * Fetches a poster's audio off the main thread and tells the display activity when it is done.
 * doInBackground hands the conference and the poster's harvester PID to PosterAudioDownloader, and
 * onPostExecute ignores that result and calls onAudioLoaded.
 */
package com.velnevio.mydefaultpname.posters;

import com.velnevio.mydefaultpname.base.AsyncTaskCoroutine;
import com.velnevio.mydefaultpname.posters.audio.PosterAudioDownloader;

class PosterAudioLoadTask extends AsyncTaskCoroutine {

    final PosterDisplayActivity activity;

    PosterAudioLoadTask(PosterDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public Object doInBackground(Object[] args) {
        return new PosterAudioDownloader(activity.getConference(),
                activity.poster.getPosterHarvesterPID()).download();
    }

    @Override
    public void onPostExecute(Object audioExists) {
        activity.onAudioLoaded();
    }

}
