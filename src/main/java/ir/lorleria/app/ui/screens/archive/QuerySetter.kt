package ir.lorleria.app.ui.screens.archive

/**
 * Forwards the query as given, including empty strings, without trimming.
 */
private class QuerySetter(private val viewModel: ArchiveViewModel) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.setQuery(query)
    }
}
