package ir.lorleria.app.core.archive

import ir.lorleria.app.core.quickparse.normalizePhrase
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskStatus

import java.time.LocalDate
import java.time.ZoneId

/** The civil day in [zone] on which [task] was completed, or null if it has no completion time. */
fun completedDay(task: Task, zone: ZoneId): LocalDate? = task.completedAt?.atZone(zone)?.toLocalDate()

/**
 * The tasks shown in the completed-archive view: finished, inside the date range, matching the
 * filters, newest first.
 */
fun filterArchive(tasks: List<Task>, filters: ArchiveFilters, zone: ZoneId): List<Task> {
    // Normalize once; titles and notes get the same normalization, so matching is consistent.
    val query = normalizePhrase(filters.query)
    // Ties on completion time are broken by descending id, so the order is fully determined.
    return tasks
        .asSequence()
        .filter { it.status == TaskStatus.DONE && it.completedAt != null }
        .filter { task -> completedDay(task, zone)?.let { filters.range.contains(it) } ?: false }
        .filter { task -> filters.listId == null || task.listId == filters.listId }
        .filter { filters.priorities.isEmpty() || it.priority in filters.priorities }
        .filter { task ->
            if (query.isEmpty()) {
                // A query that normalizes to empty matches every task.
                true
            } else {
                // Missing notes count as empty text, and a match in the title or the notes is
                // enough.
                normalizePhrase(task.title).contains(query) || normalizePhrase(task.notes ?: "").contains(query)
            }
        }.sortedWith(
            compareByDescending<Task> { it.completedAt }
                .thenByDescending { it.id },
        ).toList()
}

/**
 * [groupArchive] buckets completed tasks into day, week or month groups, newest group first.
 * Weeks begin on [weekStartsOn] (see [weekStart]); months are Jalali calendar months
 * (see [startOfJalaliMonth]).
 */
fun groupArchive(tasks: List<Task>, grouping: ArchiveGrouping, zone: ZoneId, weekStartsOn: Int): List<ArchiveGroup> {
    // Keyed by the group's first day, so tasks in the same day, week or Jalali month share a
    // bucket.
    val buckets = mutableMapOf<LocalDate, MutableList<Task>>()
    for (task in tasks) {
        // Precondition: every task must have a completion time, as the output of filterArchive
        // does; otherwise this throws.
        val day = completedDay(task, zone) ?: error("an archived task needs a completion day")
        val start = when (grouping) {
            ArchiveGrouping.Day -> day
            ArchiveGrouping.Week -> weekStart(day, weekStartsOn)
            ArchiveGrouping.Month -> startOfJalaliMonth(day)
        }
        buckets.getOrPut(start) { mutableListOf() }.add(task)
    }
    // Members keep their input order inside each group; only the groups are re-sorted.
    return buckets
        .map { (start, members) -> ArchiveGroup(start, members) }
        .sortedByDescending { it.start }
}

/** The recycle bin's tasks, most recently changed first. */
fun recycleBin(tasks: List<Task>): List<Task> = tasks.sortedByDescending { it.updatedAt }
