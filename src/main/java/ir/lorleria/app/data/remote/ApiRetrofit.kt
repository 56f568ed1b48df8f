package ir.lorleria.app.data.remote

import javax.inject.Qualifier

/** Qualifier for the API Retrofit instance. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApiRetrofit
