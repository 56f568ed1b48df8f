package ir.lorleria.app.core.archive

import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskPriority
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** The entries order is the segment order. */
enum class ArchiveGrouping { Day, Week, Month }

enum class ArchivePreset { Today, Yesterday, ThisWeek, PreviousWeek, ThisMonth, PreviousMonth, Last30Days, ThisYear, All }

/** Sent to the stats API as the lower-case name; the entries order is the segment order. */
enum class StatsGranularity { Day, Week, Month }

/** The days [from] through [to], both included; a null [from] has no lower bound. */
data class DateRange(val from: LocalDate?, val to: LocalDate) {
    /** The number of days in the range, or null when it is unbounded. */
    val days: Long? get() = from?.let { ChronoUnit.DAYS.between(it, to) + 1 }

    fun contains(date: LocalDate): Boolean = (from == null || date >= from) && date <= to
}

/** Archive filters: a null [listId] means every list and empty [priorities] every priority. */
data class ArchiveFilters(
    val range: DateRange,
    val listId: String? = null,
    val priorities: Set<TaskPriority> = emptySet(),
    val query: String = "",
)

/** Completed tasks of the day, week or Jalali month that begins on [start]. */
data class ArchiveGroup(val start: LocalDate, val tasks: List<Task>)

/** Stats worked out on the device (see [buildLocalStats]). */
data class LocalStats(
    val range: DateRange,
    val granularity: StatsGranularity,
    val buckets: List<StatsBucket>,
    val completed: Int,
    val created: Int,
    val activeDays: Int,
    val averagePerActiveDay: Double,
    val bestDay: BestDay?,
    val heatmap: Heatmap,
)

/** Completions and creations from [start] through [end]. */
data class StatsBucket(val key: String, val start: LocalDate, val end: LocalDate, val completed: Int, val created: Int)

data class BestDay(val date: LocalDate, val completed: Int)

/** One Jalali month of completions, padded with empty cells to whole weeks. */
data class Heatmap(val monthStart: LocalDate, val monthEnd: LocalDate, val cells: List<HeatmapCell>, val max: Int)

/** A day of the heatmap; a null [date] is padding. */
data class HeatmapCell(val date: LocalDate?, val completed: Int)

/** The server's stats for a range (Plus). */
data class ServerStats(val summary: Summary, val buckets: List<Bucket>) {
    data class Summary(
        val completed: Int,
        val created: Int,
        val previous: Previous?,
        val bestDay: BestDay?,
        val byList: List<ListCount>?,
    )

    /** The period before, and how many more completions this one has. */
    data class Previous(val completed: Int, val difference: Int)

    /** Completions in a list; a null [name] stands for all lists. */
    data class ListCount(val name: String?, val count: Int)

    /** Completions of one period by priority name. */
    data class Bucket(val byPriority: Map<String, Int>?)
}
