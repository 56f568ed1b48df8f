package ir.lorleria.app.core.di

import javax.inject.Qualifier

/**
 * Qualifier for the application-wide coroutine scope.
 */
@Retention(AnnotationRetention.BINARY)
@Qualifier
annotation class ApplicationScope
