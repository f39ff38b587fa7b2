package app.dalvario.dev.safetrust.services;

/**
 * Marks the SafeTrust integration, so NativeService can report whether it loaded.
 */
public interface SafeTrustInterface {
}
