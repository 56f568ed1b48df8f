package ir.lorleria.app.data.local

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import ir.lorleria.app.data.local.dao.ListDeletionDao
import ir.lorleria.app.data.local.dao.OutboxDao
import ir.lorleria.app.data.local.dao.PlanStateDao
import ir.lorleria.app.data.local.dao.ResyncSnapshotDao
import ir.lorleria.app.data.local.dao.SettingsDao
import ir.lorleria.app.data.local.dao.SyncIssueDao
import ir.lorleria.app.data.local.dao.SyncStateDao
import ir.lorleria.app.data.local.dao.TaskDao
import ir.lorleria.app.data.local.dao.TaskItemDao
import ir.lorleria.app.data.local.dao.TaskListDao
import javax.inject.Singleton

@Module
object DatabaseModule {
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): LorleriaDatabase =
        Room.databaseBuilder(context, LorleriaDatabase::class.java, "lorleria.db").build()

    @Provides
    fun taskDao(db: LorleriaDatabase): TaskDao = db.taskDao()

    @Provides
    fun settingsDao(db: LorleriaDatabase): SettingsDao = db.settingsDao()

    @Provides
    fun outboxDao(db: LorleriaDatabase): OutboxDao = db.outboxDao()

    @Provides
    fun taskItemDao(db: LorleriaDatabase): TaskItemDao = db.taskItemDao()

    @Provides
    fun taskListDao(db: LorleriaDatabase): TaskListDao = db.taskListDao()

    @Provides
    fun syncStateDao(db: LorleriaDatabase): SyncStateDao = db.syncStateDao()

    @Provides
    fun resyncSnapshotDao(db: LorleriaDatabase): ResyncSnapshotDao = db.resyncSnapshotDao()

    @Provides
    fun listDeletionDao(db: LorleriaDatabase): ListDeletionDao = db.listDeletionDao()

    @Provides
    fun syncIssueDao(db: LorleriaDatabase): SyncIssueDao = db.syncIssueDao()

    @Provides
    fun planStateDao(db: LorleriaDatabase): PlanStateDao = db.planStateDao()
}
