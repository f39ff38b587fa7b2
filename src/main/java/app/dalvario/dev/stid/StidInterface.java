package app.dalvario.dev.stid;

/**
 * Marks the Stid integration, so NativeService can report whether it loaded.
 */
public interface StidInterface {
}
