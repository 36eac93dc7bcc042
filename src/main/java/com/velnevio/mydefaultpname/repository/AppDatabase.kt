/*
 * Opens the app's single SQLite file through ORMLite, creates a table for each entity class in
 * TABLES, and hands out DAOs for those classes. getInstance keeps one helper per application
 * context, so stores built from the same application share it. dao and the named accessors only
 * look up ORMLite's DAO for a class. Raising VERSION makes onUpgrade drop every listed table and
 * rebuild it, which discards all stored rows.
 */
package com.velnevio.mydefaultpname.repository

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.apps.AppInfo
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadEntity
import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadRetrievalLicenseEntity
import com.velnevio.mydefaultpname.architecture.data.entity.remote.leadretrieval.ScanLeadResponse
import com.velnevio.mydefaultpname.reporting.UsageSession
import com.velnevio.mydefaultpname.booths.BoothData
import com.velnevio.mydefaultpname.booths.notes.ExhibitorNotesData
import com.velnevio.mydefaultpname.booths.speakers.BoothSpeakerData
import com.velnevio.mydefaultpname.janus.JanusSession
import com.velnevio.mydefaultpname.janus.apps.JanusAppData
import com.velnevio.mydefaultpname.presentations.PresentationData
import com.velnevio.mydefaultpname.presentations.slides.SlideData
import com.velnevio.mydefaultpname.presenters.PresenterData
import com.velnevio.mydefaultpname.schedules.ScheduleData
import com.velnevio.mydefaultpname.sessions.Session
import com.velnevio.mydefaultpname.posters.PosterData
import com.velnevio.mydefaultpname.settings.SettingsInfo
import com.velnevio.mydefaultpname.sponsors.SponsorData
import com.velnevio.mydefaultpname.sync.SyncData

/** The app's one local database (ORMLite on SQLite). */
class AppDatabase private constructor(private val context: Context) :
    OrmLiteSqliteOpenHelper(context, NAME, null, VERSION) {

    /**
     * createTableIfNotExists lets this run again from onUpgrade, or on a file where some tables
     * already exist, without failing.
     */
    override fun onCreate(database: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        TABLES.forEach { TableUtils.createTableIfNotExists(connectionSource, it) }
    }

    /**
     * There is no migration. Each listed table is dropped, with errors ignored for missing ones,
     * then rebuilt empty, so any version change loses all local data, account rows included.
     */
    override fun onUpgrade(database: SQLiteDatabase?, connectionSource: ConnectionSource?, oldVersion: Int, newVersion: Int) {
        TABLES.forEach { TableUtils.dropTable<Any, Any>(connectionSource, it as Class<Any>, true) }
        onCreate(database, connectionSource)
    }

    /**
     * The ID type is not checked against the entity's id field. Callers must pass the matching
     * type, for example String for PresentationData or Int for PresenterData.
     */
    fun <T, ID> dao(type: Class<T>): Dao<T, ID> = getDao<Dao<T, ID>, T>(type)

    fun getPosterDao(): Dao<PosterData, String> = dao(PosterData::class.java)

    fun appUserDao(): Dao<AppUser, String> = dao(AppUser::class.java)

    fun accountDao(): Dao<AccountDetails, String> = dao(AccountDetails::class.java)

    companion object {
        private const val NAME = "eventscribe.db"
        private const val VERSION = 1
        // A class used with dao() must be listed here, or its table is never created.
        private val TABLES = listOf<Class<*>>(
            SettingsInfo::class.java, AppUser::class.java, LeadEntity::class.java,
            LeadRetrievalLicenseEntity::class.java, ScanLeadResponse::class.java,
            UsageSession::class.java,
            BoothData::class.java, ExhibitorNotesData::class.java, BoothSpeakerData::class.java, SyncData::class.java,
            PresentationData::class.java, PresenterData::class.java, ScheduleData::class.java, SlideData::class.java,
            Session::class.java, SponsorData::class.java, PosterData::class.java,
            AccountDetails::class.java, AppInfo::class.java, JanusAppData::class.java, JanusSession::class.java,
        )

        @Volatile
        private var instance: AppDatabase? = null

        /** The database of the running application (a new application, as in each test, opens its own). */
        @JvmStatic
        fun getInstance(context: Context): AppDatabase = synchronized(this) {
            // A cached helper is reused only for the same application context object; otherwise a
            // new helper is built and cached in its place. The lock makes this check and
            // replacement atomic across threads.
            instance?.takeIf { it.context === context.applicationContext }
                ?: AppDatabase(context.applicationContext).also { instance = it }
        }
    }
}
