package app.dalvario.dev.gallagher;

/**
 * Marks the Gallagher integration, so NativeService can report whether it loaded.
 */
public interface GallagherInterface {
}
