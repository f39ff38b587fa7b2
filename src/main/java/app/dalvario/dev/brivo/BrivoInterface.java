package app.dalvario.dev.brivo;

/**
 * Marks the Brivo integration, so NativeService can report whether it loaded.
 */
public interface BrivoInterface {
}
