/*
 * Captures one CellInfo into plain fields at construction. The timestamp is the capture time from
 * System.currentTimeMillis, not the CellInfo's own. WCDMA, LTE and GSM identities fill cell id,
 * psc (the PCI for LTE), signal and, from API N, uarfcn (EARFCN for LTE, never set for GSM);
 * operator is read only from API P. Any other CellInfo type leaves networkType and operator null
 * and the numbers 0.
 */
package app.wifi;

import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;

public class CellInfoSnapshot {
    /**
     * Values stored in networkType and sent as the network type part.
     */
    public static String networkTypeGsm = "GSM";
    public static String networkTypeWcdma = "WCDMA";
    public static String networkTypeLte = "LTE";

    public long timestamp;
    public String networkType;
    public boolean registered;
    public String operator;
    public int signalDbm;

    public int cellId;
    public int psc;
    public int uarfcn;

    public CellInfoSnapshot(CellInfo info) {
        this.timestamp = System.currentTimeMillis();
        this.registered = info.isRegistered();
        this.networkType = null;
        this.operator = null;
        this.signalDbm = 0;
        this.cellId = 0;
        this.psc = 0;
        this.uarfcn = 0;

        CellIdentityWcdma winfo = null;
        CellIdentityLte linfo = null;
        CellIdentityGsm ginfo = null;

        if (info instanceof CellInfoWcdma) {
            networkType = networkTypeWcdma;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                winfo = ((CellInfoWcdma) info).getCellIdentity();
                cellId = winfo.getCid();
                psc = winfo.getPsc();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    uarfcn = winfo.getUarfcn();
                signalDbm = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
            }
            // winfo is non-null here, since API P implies the JELLY_BEAN_MR2 branch above ran.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                operator = winfo.getMobileNetworkOperator();
            }
        } else if (info instanceof CellInfoLte) {
            networkType = networkTypeLte;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                linfo = ((CellInfoLte) info).getCellIdentity();
                cellId = linfo.getCi();
                psc = linfo.getPci();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    uarfcn = linfo.getEarfcn();
                signalDbm = ((CellInfoLte) info).getCellSignalStrength().getDbm();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                operator = linfo.getMobileNetworkOperator();
            }
        } else if (info instanceof CellInfoGsm) {
            networkType = networkTypeGsm;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ginfo = ((CellInfoGsm) info).getCellIdentity();
                cellId = ginfo.getCid();
                psc = ginfo.getPsc();
                signalDbm = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                operator = ginfo.getMobileNetworkOperator();
            }
        }
    }
}
