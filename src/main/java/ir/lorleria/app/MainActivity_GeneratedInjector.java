/*
 * Gives the activity component, ActivityC, its injectMainActivity method for filling MainActivity.
 */
package ir.lorleria.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
