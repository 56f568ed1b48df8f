package ir.lorleria.app.data.remote

import javax.inject.Qualifier

/** Qualifier for the API HTTP client. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApiClient
