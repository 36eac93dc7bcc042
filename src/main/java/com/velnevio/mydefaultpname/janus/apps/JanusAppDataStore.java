package com.velnevio.mydefaultpname.janus.apps;

import android.content.Context;
import com.j256.ormlite.dao.Dao;
import com.velnevio.mydefaultpname.repository.AppDatabase;
import com.velnevio.mydefaultpname.repository.QueryParams;
import java.sql.SQLException;
import java.util.List;

/** The event apps the container data names. */
public class JanusAppDataStore {
    private final Dao<JanusAppData, String> dao;

    public JanusAppDataStore(Context context) {
        dao = AppDatabase.getInstance(context).dao(JanusAppData.class);
    }

    /** The first app matching every column value in [query], or null. */
    public JanusAppData query(QueryParams query) throws SQLException {
        List<JanusAppData> found = dao.queryForFieldValuesArgs(query.getValues());
        return found.isEmpty() ? null : found.get(0);
    }

    public void save(JanusAppData data) throws SQLException {
        dao.createOrUpdate(data);
    }
}
