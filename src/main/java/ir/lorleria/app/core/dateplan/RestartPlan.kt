package ir.lorleria.app.core.dateplan

import ir.lorleria.app.domain.model.Task

import java.time.LocalDate

/**
 * dueAt wins over dueDate, so at most one field of the result is set; a task with both keeps only
 * its time.
 */
fun previousSchedule(task: Task): PreviousSchedule {
    return if (task.dueAt != null) PreviousSchedule(null, task.dueAt) else PreviousSchedule(task.dueDate, null)
}

/**
 * How old leftovers get re-homed on the new day. Pure: this only decides the date each task
 * moves to (and, in manual mode, which tasks are deleted). Calendar-based, and the spread
 * dodges the weekends in [weekendDays].
 */
fun restartPlan(
    tasks: List<Task>,
    mode: RestartMode,
    today: LocalDate,
    choices: Map<String, RestartChoice> = emptyMap(),
    weekStartsOn: Int = DEFAULT_WEEK_START,
    weekendDays: Collection<Int> = DEFAULT_WEEKEND_DAYS,
): RestartPlan {
    return when (mode) {
        RestartMode.TODAY -> RestartPlan(tasks.map { RestartUpdate(it.id, today) }, emptyList())
        RestartMode.SPREAD -> {
            val dates = spreadOverWeek(today, tasks.size, weekStartsOn, weekendDays)
            // Dates are non-decreasing by index, so tasks earlier in the list land on earlier or
            // equal days.
            RestartPlan(tasks.mapIndexed { index, task -> RestartUpdate(task.id, dates[index]) }, emptyList())
        }
        RestartMode.MANUAL -> {
            val updates = mutableListOf<RestartUpdate>()
            val deletes = mutableListOf<String>()
            for (task in tasks) {
                // A task with no entry in choices moves to today, just as in TODAY mode.
                when (choices[task.id] ?: RestartChoice.TODAY) {
                    RestartChoice.DELETE -> deletes.add(task.id)
                    // A null date clears the schedule. DELETE tasks get only a delete entry and no
                    // update.
                    RestartChoice.NONE -> updates.add(RestartUpdate(task.id, null))
                    RestartChoice.TOMORROW -> updates.add(RestartUpdate(task.id, today.plusDays(1)))
                    RestartChoice.TODAY -> updates.add(RestartUpdate(task.id, today))
                }
            }
            RestartPlan(updates, deletes)
        }
    }
}
