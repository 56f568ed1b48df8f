package ir.lorleria.app.data.repository

import ir.lorleria.app.core.archive.ServerStats
import ir.lorleria.app.core.archive.StatsGranularity
import ir.lorleria.app.data.remote.ApiCall
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.StatsApi
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ArchiveStatsRepository @Inject constructor(
  private val api: StatsApi,
) {
  /**
   * Both dates reach the API as ISO-8601 strings from LocalDate.toString, for example 2024-03-01.
   */
  suspend fun fetch(
    from: LocalDate,
    to: LocalDate,
    granularity: StatsGranularity,
  ): ApiResult<ServerStats> {
    // The API takes the granularity as the lower-case enum name.
    val granParam = granularity.name.lowercase()
    // Only the Success payload needs mapping, so Failure is returned as-is.
    return when (
      val result = ApiCall.execute {
        api.completions(from = from.toString(), to = to.toString(), granularity = granParam)
      }
    ) {
      is ApiResult.Success -> ApiResult.Success(result.value.toDomain())
      is ApiResult.Failure -> result
    }
  }
}
