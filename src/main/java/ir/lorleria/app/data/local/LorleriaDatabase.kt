/*
 * Declares the app's Room database: ten entity tables at schema version 1 and one abstract
 * accessor per DAO. LorleriaDatabase_Impl subclasses it, creates those tables and returns a cached
 * DAO from each accessor. DatabaseModule hands the DAOs to injected classes, as its settingsDao
 * factory shows. With exportSchema false, no schema file is written for this version.
 */
package ir.lorleria.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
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
import ir.lorleria.app.data.local.entity.ListDeletionEntity
import ir.lorleria.app.data.local.entity.OutboxMutationEntity
import ir.lorleria.app.data.local.entity.PlanStateEntity
import ir.lorleria.app.data.local.entity.ResyncSnapshotEntity
import ir.lorleria.app.data.local.entity.SettingsEntity
import ir.lorleria.app.data.local.entity.SyncIssueEntity
import ir.lorleria.app.data.local.entity.SyncStateEntity
import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.entity.TaskItemEntity
import ir.lorleria.app.data.local.entity.TaskListEntity

/** The app's cache and outbox. The code that runs is the hand-written LorleriaDatabase_Impl. */
@Database(
    entities = [
        TaskEntity::class, TaskListEntity::class, TaskItemEntity::class, SettingsEntity::class,
        OutboxMutationEntity::class, SyncStateEntity::class, ResyncSnapshotEntity::class,
        SyncIssueEntity::class, PlanStateEntity::class, ListDeletionEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
/**
 * Abstract, so Room builds LorleriaDatabase_Impl in its place. An entity added to the list above
 * also needs its table SQL there.
 */
abstract class LorleriaDatabase : RoomDatabase() {
    /**
     * LorleriaDatabase_Impl overrides each accessor to return one instance per database, built on
     * the first call.
     */
    abstract fun taskDao(): TaskDao

    abstract fun settingsDao(): SettingsDao

    abstract fun outboxDao(): OutboxDao

    abstract fun taskItemDao(): TaskItemDao

    abstract fun taskListDao(): TaskListDao

    abstract fun syncStateDao(): SyncStateDao

    abstract fun resyncSnapshotDao(): ResyncSnapshotDao

    abstract fun listDeletionDao(): ListDeletionDao

    abstract fun syncIssueDao(): SyncIssueDao

    abstract fun planStateDao(): PlanStateDao
}
