package app.wifi;

/**
 * Base type of the encoded sensor messages (scan results, advertisement and cell batches, sensor
 * samples, locations) that the sensors hand to their MessageListener.
 */
public abstract class Message2 {
}
