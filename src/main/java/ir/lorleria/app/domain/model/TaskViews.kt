package ir.lorleria.app.domain.model

import java.time.LocalDate
import java.time.ZoneId

const val FOCUS_LIMIT = 3

/** The local calendar day a task belongs to, or null when it has none. */
fun localDayOf(task: Task, zone: ZoneId): LocalDate? =
    task.dueDate ?: task.dueAt?.atZone(zone)?.toLocalDate()

/** True when a task has neither a due date nor a due time. */
fun isUndated(task: Task): Boolean = task.dueDate == null && task.dueAt == null

/** The local calendar day a task was completed on, or null when it has none. */
fun completedDayOf(task: Task, zone: ZoneId): LocalDate? =
    task.completedAt?.atZone(zone)?.toLocalDate()

/**
 * Only the relative order matters, since callers sort by this rank descending.
 */
private fun priorityRank(priority: TaskPriority): Int = when (priority) {
    TaskPriority.HIGH -> 2
    TaskPriority.MEDIUM -> 1
    TaskPriority.LOW -> 0
}

/**
 * Ordering for Today's dated sections and list views: dated before undated,
 * earlier scheduled day first, then earlier due time, then higher priority, then older tasks.
 */
private fun itemOrder(zone: ZoneId): Comparator<Task> =
    compareBy<Task> { localDayOf(it, zone) == null }
        .thenBy { localDayOf(it, zone) }
        .thenBy { it.dueAt }
        .thenByDescending { priorityRank(it.priority) }
        .thenBy { it.createdAt }

/**
 * Builds the read-only [TodayBoard] for [date] (and every derived count) from the
 * full [tasks] set and the session's [zone].
 */
fun buildTodayBoard(tasks: List<Task>, date: LocalDate, zone: ZoneId): TodayBoard {
    val open = tasks.filter { it.status == TaskStatus.OPEN }

    // Focus ignores due dates. Within the same priority, the older task comes first.
    val focus = open.filter { it.focusDate == date }
        .sortedWith(compareByDescending<Task> { priorityRank(it.priority) }.thenBy { it.createdAt })

    val focusIds = focus.map { it.id }.toSet()

    // Focused tasks are skipped so a task due today appears in only one of the two sections.
    val today = open.filter { it.id !in focusIds && localDayOf(it, zone) == date }
        .sortedWith(itemOrder(zone))

    val overdue = open.filter {
        val day = localDayOf(it, zone)
        // Undated tasks are never overdue.
        day != null && day.isBefore(date)
    }.sortedWith(itemOrder(zone))

    // Uses the full set, newest completion first. The id breaks ties so equal timestamps keep a
    // fixed order.
    val justDone = tasks
        .filter { it.status == TaskStatus.DONE && completedDayOf(it, zone) == date }
        .sortedWith(compareByDescending<Task> { it.completedAt }.thenByDescending { it.id })

    // Counts each task due or focused today once, whatever its status, even when both apply.
    // Overdue tasks are not included. For example, 2 done out of 5 gives FocusProgress(2, 5).
    val total = tasks.count { localDayOf(it, zone) == date || it.focusDate == date }
    // A done task counts here when it is due or focused today, even if it was completed on another
    // day.
    val done = tasks.count { it.status == TaskStatus.DONE && (localDayOf(it, zone) == date || it.focusDate == date) }
    val progress = FocusProgress(done, total)

    return TodayBoard(
        date = date,
        focus = focus,
        today = today,
        leftovers = overdue,
        completed = justDone,
        progress = progress,
    )
}

/** Open, undated tasks for the Inbox (optionally restricted to the Inbox list). */
fun inboxTasks(tasks: List<Task>, inboxId: String?): List<Task> =
    tasks.filter { it.status == TaskStatus.OPEN && isUndated(it) && (inboxId == null || it.listId == inboxId) }
        .sortedWith(compareBy { it.createdAt })

/** Open tasks for a single list. */
fun listTasks(tasks: List<Task>, listId: String, zone: ZoneId): List<Task> =
    tasks.filter { it.status == TaskStatus.OPEN && it.listId == listId }
        .sortedWith(itemOrder(zone))

/** Every list with its open and completed counts. */
fun listOverviews(lists: List<TaskList>, tasks: List<Task>): List<ListOverview> =
    lists.map { list ->
        ListOverview(
            list = list,
            openCount = tasks.count { it.status == TaskStatus.OPEN && it.listId == list.id },
            doneCount = tasks.count { it.status == TaskStatus.DONE && it.listId == list.id },
        )
    }

/**
 * Today's sections: [focus], due [today], overdue [leftovers] and tasks [completed] today, with the
 * day's [progress].
 */
data class TodayBoard(
    val date: LocalDate,
    val focus: List<Task>,
    val today: List<Task>,
    val leftovers: List<Task>,
    val completed: List<Task>,
    val progress: FocusProgress,
) {
    val leftoverCount: Int get() = leftovers.size

    /** Open tasks shown in the focus, today and leftover sections. */
    val visibleCount: Int get() = focus.size + today.size + leftovers.size

    /** Nothing is left open and something was finished today. */
    val allDone: Boolean get() = visibleCount == 0 && completed.isNotEmpty()
}

/** [done] of the [total] tasks due or focused on the day. */
data class FocusProgress(val done: Int, val total: Int)

/** A list with its open and completed task counts. */
data class ListOverview(val list: TaskList, val openCount: Int, val doneCount: Int)
