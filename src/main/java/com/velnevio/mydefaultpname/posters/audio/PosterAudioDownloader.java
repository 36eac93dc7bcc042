package com.velnevio.mydefaultpname.posters.audio;

import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.data.ApiServiceHolder;
import com.velnevio.mydefaultpname.posters.PosterData;

import com.velnevio.mydefaultpname.network.FileDownloader;

import java.io.File;

/** Fetches a poster's audio recording into the app's files, unless it is already there. */
public class PosterAudioDownloader {
    private final Conference conference;
    private final String harvesterPID;

    public PosterAudioDownloader(Conference conference, String harvesterPID) {
        this.conference = conference;
        this.harvesterPID = harvesterPID;
    }

    /** Blocking; true when the poster's audio is on the device afterwards. */
    public Boolean download() {
        File file = PosterData.audioFile(harvesterPID);
        if (file.exists()) {
            return true;
        }
        FileDownloader.download(ApiServiceHolder.url("app/posters/audio/" + harvesterPID + ".mp3?eventID=" + conference.getEventId()), file.getPath());
        return file.exists();
    }
}
