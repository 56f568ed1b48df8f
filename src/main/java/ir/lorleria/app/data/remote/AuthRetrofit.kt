package ir.lorleria.app.data.remote

import javax.inject.Qualifier

/** Qualifier for the auth Retrofit instance. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AuthRetrofit
