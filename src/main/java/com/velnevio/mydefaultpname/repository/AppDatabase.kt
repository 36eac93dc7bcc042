package com.velnevio.mydefaultpname.repository

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadEntity
import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadRetrievalLicenseEntity
import com.velnevio.mydefaultpname.architecture.data.entity.remote.leadretrieval.ScanLeadResponse
import com.velnevio.mydefaultpname.settings.SettingsInfo

/** The app's one local database (ORMLite on SQLite). */
class AppDatabase private constructor(context: Context) :
    OrmLiteSqliteOpenHelper(context, NAME, null, VERSION) {

    override fun onCreate(database: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        TABLES.forEach { TableUtils.createTableIfNotExists(connectionSource, it) }
    }

    override fun onUpgrade(database: SQLiteDatabase?, connectionSource: ConnectionSource?, oldVersion: Int, newVersion: Int) {
        TABLES.forEach { TableUtils.dropTable<Any, Any>(connectionSource, it as Class<Any>, true) }
        onCreate(database, connectionSource)
    }

    fun <T, ID> dao(type: Class<T>): Dao<T, ID> = getDao<Dao<T, ID>, T>(type)

    fun appUserDao(): Dao<AppUser, String> = dao(AppUser::class.java)

    companion object {
        private const val NAME = "eventscribe.db"
        private const val VERSION = 1
        private val TABLES = listOf<Class<*>>(
            SettingsInfo::class.java, AppUser::class.java, LeadEntity::class.java,
            LeadRetrievalLicenseEntity::class.java, ScanLeadResponse::class.java,
        )

        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: AppDatabase(context.applicationContext).also { instance = it }
        }
    }
}
