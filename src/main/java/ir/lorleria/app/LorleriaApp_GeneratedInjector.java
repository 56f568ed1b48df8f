package ir.lorleria.app;

/**
 * SingletonC extends this interface, which lets the root component inject LorleriaApp fields.
 */
public interface LorleriaApp_GeneratedInjector {
  void injectLorleriaApp(LorleriaApp lorleriaApp);
}
