package app.dalvario.dev.ojmar;

/**
 * Marks the Ojmar integration, so NativeService can report whether it loaded.
 */
public interface OjmarInterface {
}
