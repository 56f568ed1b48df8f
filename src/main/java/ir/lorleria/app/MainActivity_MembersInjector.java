/*
 * Fills MainActivity's opener, completionTicks and settings fields from three providers.
 * injectMembers calls get() once on each provider per call, in that order. It passes each value to
 * a static setter that writes the field directly, so those fields must be reachable from this
 * package. The setters can also be used one at a time, and create is the only way to build an
 * injector.
 */
package ir.lorleria.app;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ir.lorleria.app.core.sound.CompletionPlayer;
import ir.lorleria.app.data.repository.SettingsRepository;
import ir.lorleria.app.notifications.ReminderTaskOpener;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ReminderTaskOpener> openerProvider;

  private final Provider<CompletionPlayer> completionTicksProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private MainActivity_MembersInjector(Provider<ReminderTaskOpener> openerProvider,
      Provider<CompletionPlayer> completionTicksProvider,
      Provider<SettingsRepository> settingsProvider) {
    this.openerProvider = openerProvider;
    this.completionTicksProvider = completionTicksProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * A provider that throws leaves the fields before it already set and the later ones untouched.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectOpener(instance, openerProvider.get());
    injectCompletionTicks(instance, completionTicksProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static MembersInjector<MainActivity> create(
      Provider<ReminderTaskOpener> openerProvider,
      Provider<CompletionPlayer> completionTicksProvider,
      Provider<SettingsRepository> settingsProvider) {
    return new MainActivity_MembersInjector(openerProvider, completionTicksProvider, settingsProvider);
  }

  public static void injectOpener(MainActivity instance, ReminderTaskOpener opener) {
    instance.opener = opener;
  }

  public static void injectCompletionTicks(MainActivity instance,
      CompletionPlayer completionTicks) {
    instance.completionTicks = completionTicks;
  }

  /**
   * Direct assignment with no null check, so a null argument is stored as is.
   */
  public static void injectSettings(MainActivity instance, SettingsRepository settings) {
    instance.settings = settings;
  }
}
