package ir.lorleria.app.data.repository

import java.time.Instant
import java.time.LocalDate

/** A task's new schedule: the moment [dueAt] when given, else the day [dueDate] (null clears it). */
data class ScheduleChange(val id: String, val dueDate: LocalDate?, val dueAt: Instant? = null)
