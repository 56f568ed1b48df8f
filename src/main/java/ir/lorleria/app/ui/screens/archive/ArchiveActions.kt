/*
 * Gathers into one value the callbacks an archive screen calls to change its view, date preset or
 * custom range, grouping, granularity, list, priority and query, to page, to restore a task, and
 * to fetch server statistics.
 */
package ir.lorleria.app.ui.screens.archive

import ir.lorleria.app.core.archive.ArchiveGrouping
import ir.lorleria.app.core.archive.ArchivePreset
import ir.lorleria.app.core.archive.StatsGranularity
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskPriority
import java.time.LocalDate

/**
 * As a data class, equality compares each lambda reference, so instances built with fresh lambdas
 * never compare equal.
 */
data class ArchiveActions(
        val setView: (ArchiveView) -> Unit,
        val setPreset: (ArchivePreset) -> Unit,
        val setCustomRange: (LocalDate, LocalDate) -> Unit,
        val setGrouping: (ArchiveGrouping) -> Unit,
        val setGranularity: (StatsGranularity) -> Unit,
        val setList: (String?) -> Unit,
        val togglePriority: (TaskPriority) -> Unit,
        val setQuery: (String) -> Unit,
        val loadMore: () -> Unit,
        val restore: (Task) -> Unit,
        val loadServerStats: () -> Unit,
)
