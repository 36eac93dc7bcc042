package com.velnevio.mydefaultpname.posters;

import android.content.Context;

import com.velnevio.mydefaultpname.repository.DaoStore;

import java.util.List;

/** The posters in the local database. */
public class PosterDao extends DaoStore<PosterData, String> {
    public PosterDao(Context context) {
        super(context, PosterData.class);
    }

    /** Every poster, of all events. */
    public List<PosterData> queryAll() {
        return findAll();
    }
}
