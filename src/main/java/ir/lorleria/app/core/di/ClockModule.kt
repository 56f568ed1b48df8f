/*
 * Supplies a Clock on the system default zone for injection.
 */
package ir.lorleria.app.core.di

import dagger.Module
import dagger.Provides
import java.time.Clock

@Module
object ClockModule {
    @Provides
    fun provideClock(): Clock = Clock.systemDefaultZone()
}
