/*
 * Converts between storage entities, which hold dates, instants, enums and sets as text, and
 * domain models, in both directions for tasks, lists, checklist items, settings and plan state.
 * Dates and instants are written with toString and read back with parse. Enums are stored by name
 * and read leniently through enumOrDefault. Sets are sorted and comma-joined on write and split on
 * read. Each toEntity for tasks, lists and items takes a deleted flag that the domain models do
 * not carry.
 */
package ir.lorleria.app.data.local

import ir.lorleria.app.data.local.entity.PlanStateEntity
import ir.lorleria.app.data.local.entity.SettingsEntity
import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.entity.TaskItemEntity
import ir.lorleria.app.data.local.entity.TaskListEntity
import ir.lorleria.app.domain.model.ChecklistProgress
import ir.lorleria.app.domain.model.PlanState
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskItem
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.domain.model.TaskPriority
import ir.lorleria.app.domain.model.TaskStatus
import ir.lorleria.app.domain.model.ThemePreference
import ir.lorleria.app.domain.model.UserSettings
import java.time.Instant
import java.time.LocalDate

/**
 * Absent optional dates stay null, but createdAt and updatedAt are parsed unconditionally, so a
 * malformed value there throws DateTimeParseException. An unknown priority or status name becomes
 * MEDIUM or OPEN instead of failing. The two checklist counters are rebuilt as
 * ChecklistProgress(total, done).
 */
fun TaskEntity.toDomain(): Task = Task(
    id = id,
    title = title,
    notes = notes,
    dueDate = dueDate?.let(LocalDate::parse),
    dueAt = dueAt?.let(Instant::parse),
    remindAt = remindAt?.let(Instant::parse),
    focusDate = focusDate?.let(LocalDate::parse),
    priority = enumOrDefault(priority, TaskPriority.MEDIUM),
    status = enumOrDefault(status, TaskStatus.OPEN),
    completedAt = completedAt?.let(Instant::parse),
    listId = listId,
    recurrence = RecurrenceJson.decode(recurrenceJson),
    seriesId = seriesId,
    recurrenceParentId = recurrenceParentId,
    checklist = ChecklistProgress(checklistTotal, checklistDone),
    createdAt = Instant.parse(createdAt),
    updatedAt = Instant.parse(updatedAt),
)

fun Task.toEntity(deleted: Boolean = false): TaskEntity = TaskEntity(
    id = id,
    title = title,
    notes = notes,
    dueDate = dueDate?.toString(),
    dueAt = dueAt?.toString(),
    remindAt = remindAt?.toString(),
    focusDate = focusDate?.toString(),
    priority = priority.name,
    status = status.name,
    completedAt = completedAt?.toString(),
    listId = listId,
    recurrenceJson = recurrence?.let { RecurrenceJson.encode(it) },
    seriesId = seriesId,
    recurrenceParentId = recurrenceParentId,
    checklistTotal = checklist.total,
    checklistDone = checklist.done,
    createdAt = createdAt.toString(),
    updatedAt = updatedAt.toString(),
    deleted = deleted,
)

/**
 * As with tasks, a non-ISO createdAt or updatedAt throws here rather than falling back.
 */
fun TaskListEntity.toDomain(): TaskList = TaskList(
    id = id,
    name = name,
    isDefault = isDefault,
    position = position,
    createdAt = Instant.parse(createdAt),
    updatedAt = Instant.parse(updatedAt),
)

fun TaskList.toEntity(deleted: Boolean = false): TaskListEntity = TaskListEntity(
    id = id,
    name = name,
    isDefault = isDefault,
    position = position,
    createdAt = createdAt.toString(),
    updatedAt = updatedAt.toString(),
    deleted = deleted,
)

fun TaskItemEntity.toDomain(): TaskItem = TaskItem(
    id = id,
    taskId = taskId,
    title = title,
    done = done,
    doneAt = doneAt?.let(Instant::parse),
    position = position,
    createdAt = Instant.parse(createdAt),
    updatedAt = Instant.parse(updatedAt),
)

/**
 * Same text encoding as the task mapping, so a null doneAt is stored as null.
 */
fun TaskItem.toEntity(deleted: Boolean = false): TaskItemEntity = TaskItemEntity(
    id = id,
    taskId = taskId,
    title = title,
    done = done,
    doneAt = doneAt?.toString(),
    position = position,
    createdAt = createdAt.toString(),
    updatedAt = updatedAt.toString(),
    deleted = deleted,
)

/**
 * An unknown theme name falls back to SYSTEM. Weekend days skip non-numeric entries, for example
 * "6, 7,x" gives {6, 7}.
 */
fun SettingsEntity.toDomain(): UserSettings = UserSettings(
    userId = id,
    email = email,
    phone = phone,
    name = name,
    theme = enumOrDefault(theme, ThemePreference.SYSTEM),
    timezone = timezone,
    weekStartsOn = weekStartsOn,
    weekendDays = decodeWeekendDays(weekendDays),
    onboardingSeenAt = onboardingSeenAt?.let(Instant::parse),
    updatedAt = Instant.parse(updatedAt),
)

/**
 * Days are sorted before joining, so the same set always gives the same string, for example {7, 6}
 * becomes "6,7".
 */
fun UserSettings.toEntity(): SettingsEntity = SettingsEntity(
    id = userId,
    email = email,
    phone = phone,
    name = name,
    theme = theme.name,
    timezone = timezone,
    weekStartsOn = weekStartsOn,
    weekendDays = weekendDays.sorted().joinToString(","),
    onboardingSeenAt = onboardingSeenAt?.toString(),
    updatedAt = updatedAt.toString(),
)

/**
 * Blank pieces are dropped, so a stored value with no features gives an empty set rather than one
 * blank entry. Entries are not trimmed, so " a" keeps its leading space.
 */
fun PlanStateEntity.toDomain(): PlanState = PlanState(
    plan = plan,
    plusUntil = plusUntil?.let(Instant::parse),
    maxLists = maxLists,
    statsDays = statsDays,
    features = features.split(",").filter { it.isNotBlank() }.toSet(),
    updatedAt = Instant.parse(updatedAt),
)

/**
 * Features are sorted so equal sets always produce the same stored text.
 */
fun PlanState.toEntity(): PlanStateEntity = PlanStateEntity(
    plan = plan,
    plusUntil = plusUntil?.toString(),
    maxLists = maxLists,
    statsDays = statsDays,
    features = features.sorted().joinToString(","),
    updatedAt = updatedAt.toString(),
)

// Parses a comma-separated list of day numbers, skipping entries that are not integers.
fun decodeWeekendDays(raw: String): Set<Int> =
    raw.split(",").mapNotNull { it.trim().toIntOrNull() }.toSet()

/**
 * enumValueOf throws for a name that matches no constant, and runCatching turns that into the
 * fallback. Matching is case-sensitive, so "medium" yields the fallback, not MEDIUM.
 */
internal inline fun <reified T : Enum<T>> enumOrDefault(value: String, fallback: T): T =
    runCatching { enumValueOf<T>(value) }.getOrDefault(fallback)
