package app.dalvario.dev.origo;

/**
 * Marks the Origo integration, so NativeService can report whether it loaded.
 */
public interface OrigoInterface {
}
