/*
 * Decodes the server's completion statistics and maps them to ServerStats. The summary's optional
 * parts (the previous range, the best day and the per-list counts) stay null when the server
 * leaves them out. Each bucket reaches the domain as its byPriority map.
 */
package ir.lorleria.app.data.remote.dto

import ir.lorleria.app.core.archive.BestDay
import ir.lorleria.app.core.archive.ServerStats
import java.time.LocalDate
import kotlinx.serialization.Serializable

/** Completion stats of a range, with one bucket per day, week or month. */
@Serializable
data class StatsResponse(val summary: SummaryDto, val buckets: List<BucketDto>) {
    /**
     * Buckets keep the server's order. bestDay's date is parsed as an ISO local date, and a
     * malformed date throws DateTimeParseException.
     */
    fun toDomain(): ServerStats = ServerStats(
        ServerStats.Summary(
            completed = summary.completed,
            created = summary.created,
            previous = summary.previous?.let { ServerStats.Previous(it.completed, it.difference) },
            bestDay = summary.bestDay?.let { BestDay(LocalDate.parse(it.date), it.completed) },
            byList = summary.byList?.map { ServerStats.ListCount(it.name, it.count) },
        ),
        buckets.map { ServerStats.Bucket(it.byPriority) },
    )

    /**
     * Only completed and created are required; the other parts default to null.
     */
    @Serializable
    data class SummaryDto(
        val completed: Int,
        val created: Int,
        val previous: PreviousDto? = null,
        val bestDay: BestDayDto? = null,
        val byList: List<ListCountDto>? = null,
    )

    @Serializable
    data class PreviousDto(val completed: Int, val difference: Int)

    @Serializable
    data class BestDayDto(val date: String, val completed: Int)

    /**
     * A list with no name reaches ServerStats.ListCount with a null name.
     */
    @Serializable
    data class ListCountDto(val name: String? = null, val count: Int)

    /** [start]/[end] are `yyyy-MM-dd`, inclusive; [byPriority] counts completions by priority name. */
    @Serializable
    data class BucketDto(
        val start: String,
        val end: String,
        val completed: Int,
        val created: Int,
        val byPriority: Map<String, Int>? = null,
    )
}
