package ir.lorleria.app.data.auth

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import ir.lorleria.app.data.remote.AccessTokenProvider
import javax.inject.Singleton

/** Binds the session's implementations to the types their users take. */
@Module
@InstallIn(SingletonComponent::class)
abstract class AuthModule {
    @Binds
    @Singleton
    abstract fun bindKeystoreKeys(impl: AndroidKeystoreKeyProvider): KeystoreKeyProvider

    @Binds
    abstract fun bindRefreshTokenStore(impl: KeystoreRefreshTokenStore): RefreshTokenStore

    @Binds
    abstract fun bindSessionGate(impl: SessionManager): SessionGate

    @Binds
    abstract fun bindAccessTokenProvider(impl: SessionManager): AccessTokenProvider
}
