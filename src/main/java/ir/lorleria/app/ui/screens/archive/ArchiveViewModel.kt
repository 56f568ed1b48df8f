package ir.lorleria.app.ui.screens.archive

/**
 * Fifty items per page, visible only within this file.
 */
private const val PAGE_SIZE: Int = 50
