package app.dalvario.dev.pointr;

/**
 * Marks the Pointr integration, so NativeService can report whether it loaded.
 */
public interface PointrInterface {
}
