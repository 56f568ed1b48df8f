/*
 * Builds CompletionPlayer objects from a Context and a CoroutineScope. Both providers are stored
 * by create() and resolved together in get().
 */
package ir.lorleria.app.core.sound;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CompletionPlayer_Factory implements Factory<CompletionPlayer> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private CompletionPlayer_Factory(Provider<Context> contextProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public CompletionPlayer get() {
    // The Context is read first, then the scope. Each call yields a new player, even though the
    // CoroutineScope comes from CoroutineModule's provider.
    return newInstance(contextProvider.get(), scopeProvider.get());
  }

  public static CompletionPlayer_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new CompletionPlayer_Factory(contextProvider, scopeProvider);
  }

  public static CompletionPlayer newInstance(Context context, CoroutineScope scope) {
    return new CompletionPlayer(context, scope);
  }
}
