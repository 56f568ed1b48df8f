package ir.lorleria.app.core.dateplan

import java.time.Instant
import java.time.LocalDate

/** How leftovers restart: all today, spread over the week, or one choice per task. */
enum class RestartMode { TODAY, SPREAD, MANUAL }

/** A per-task choice in manual mode; the declaration order is the chip order. */
enum class RestartChoice { TODAY, TOMORROW, NONE, DELETE }

/** Task [id] moves to [dueDate]; null clears its date. */
data class RestartUpdate(val id: String, val dueDate: LocalDate?)

data class RestartPlan(val updates: List<RestartUpdate>, val deletedIds: List<String>)

/** A task's schedule before a restart, kept for undo. */
data class PreviousSchedule(val dueDate: LocalDate?, val dueAt: Instant?)
