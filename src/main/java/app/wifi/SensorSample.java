/*
 * Mutable holder for one sensor sample: a timestamp, six three-element float arrays and three
 * float scalars. The default constructor zeroes the scalars and allocates every array, so all
 * array indices 0 to 2 are readable.
 */
package app.wifi;

public class SensorSample {
    public long timestamp;
    public float[] lowerCorner;
    public float[] center;
    public float[] upperCorner;
    public float[] offsets;
    public float[] spread;
    public float[] precision;
    public float quality;
    public float confidence;
    public float pressure;

    public SensorSample() {
        this.timestamp = 0;
        this.lowerCorner = new float[3];
        this.center = new float[3];
        this.upperCorner = new float[3];
        this.offsets = new float[3];
        this.spread = new float[3];
        this.precision = new float[3];
        this.quality = 0;
        this.confidence = 0;
        this.pressure = 0;
    }

    /**
     * Copies each array with clone so later edits to other do not reach this sample; a null array
     * in other throws NullPointerException.
     */
    public SensorSample(SensorSample other) {
        this.timestamp = other.timestamp;
        this.lowerCorner = other.lowerCorner.clone();
        this.center = other.center.clone();
        this.upperCorner = other.upperCorner.clone();
        this.offsets = other.offsets.clone();
        this.spread = other.spread.clone();
        this.precision = other.precision.clone();
        this.quality = other.quality;
        this.confidence = other.confidence;
        this.pressure = other.pressure;
    }
}
