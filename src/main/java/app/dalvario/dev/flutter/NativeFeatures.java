package app.dalvario.dev.flutter;

/**
 * The features handed to Flutter as JSON after authentication; the field names are the JSON keys.
 */
public class NativeFeatures {
    /**
     * Each field name is the JSON key Flutter reads, so renaming one breaks the UI side; all start
     * false.
     */
    public Boolean NativeActivated = false;
    public Boolean OrigoActivated = false;
    public Boolean SafeTrustActivated = false;
    public Boolean StidActivated = false;
    public Boolean GallagherActivated = false;
    public Boolean BrivoActivated = false;
    public Boolean OjmarActivated = false;
    public Boolean PointrActivated = false;
}
