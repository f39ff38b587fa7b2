/*
 * Holds one beacon reading as six final values set in the constructor: a timestamp, a long BSSID,
 * the RSSI, and telemetry, MAC and iBeacon strings. Getters return these values, and toString()
 * prints all six on one line.
 */
package com.telmeno.naosdk.api;

public final class LoggerBeaconData
{
	public LoggerBeaconData(long theTimestamp, long aBssid, int rssi, String theTelemetry, String aMac, String aIbeacon)
	{
		timestamp = theTimestamp;
		bssid = aBssid;
		mac = aMac;
        this.rssi = rssi;
        telemetry = theTelemetry;
        ibeacon = aIbeacon;
	}

	public long getBssid()
	{ return bssid; }

	public String getIbeacon()
	{ return ibeacon; }

	public String getMac()
	{ return mac; }

	public int getRssi()
	{ return rssi; }

    public String getTelemetry()
    { return telemetry; }

    public long getTimestamp()
    {
    	return timestamp;
    }

    @Override
    public String toString()
    {
        // StringBuilder prints null strings as "null".
        return (new StringBuilder("LoggerBeaconData{timestamp=")).append(timestamp).append(",bssid=").append(bssid)
        .append(",rssi=").append(rssi)
                .append(",telemetry=")
        .append(telemetry).append(",mac=").append(mac).append(",ibeacon=")
        .append(ibeacon).append("}").toString();
    }

    /**
     * Package-private finals, so code in the same package can read them without the getters.
     */
    final long bssid;
    final String ibeacon;
    final String mac;
    final int rssi;
    final String telemetry;
    final long timestamp;
}
