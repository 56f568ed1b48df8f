/*
 * Declares an empty final class with no fields, methods or behavior of its own.
 */
package ir.lorleria.app;

public final class LorleriaApp_ComponentTreeDeps {
}
