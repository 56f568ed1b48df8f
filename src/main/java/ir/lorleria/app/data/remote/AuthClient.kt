package ir.lorleria.app.data.remote

import javax.inject.Qualifier

/** Qualifier for the auth HTTP client. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AuthClient
