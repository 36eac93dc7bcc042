package com.velnevio.mydefaultpname.posters.audio;

import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.data.ApiServiceHolder;
import com.velnevio.mydefaultpname.posters.PosterData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
        String url = ApiServiceHolder.url("app/posters/audio/" + harvesterPID + ".mp3?eventID=" + conference.getEventId());
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }
}
