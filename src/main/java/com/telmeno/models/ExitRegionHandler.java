package com.telmeno.models;

import android.content.Context;

import lordania.BackgroundScanController;

import app.wifi.ScanObserver;

import com.telmeno.helpers.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * An abstract helper class that defines the way exit region is handled.
 *
 */
public abstract class ExitRegionHandler
{
  static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  /**
   * A method to handle exiting the monitoring region.
   * @param aContext is the android context
   */
  public static void handleExitRegion(Context aContext)
  {
    Log.writeToLog("WakeUpControllerReceiver_DBG", ">> handleExitMonitoringregion");
    BackgroundScanController.setInsideBeaconRegion(aContext, false);
    Log.restricted("WakeUpControllerReceiver_DBG", (new StringBuilder("handleExitMonitoringRegion >> notifier: "))
    .append(BackgroundScanController.getWakeUpNotifier(aContext) != null)
    .append(", listeners: ")
    .append(BackgroundScanController.getWakeUpListeners().size())
    .toString());
    // The coverage service is started only when a wake-up notifier is registered; a null notifier
    // skips it.
    if (BackgroundScanController.getWakeUpNotifier(aContext) != null)
      BackgroundScanController.startAndroidCoverageService(aContext, true);
    
    if (BackgroundScanController.getWakeUpListeners().size() > 0)
    {
      WeakReference weakListener;
      // Every registered listener gets onScanFailed2 on exit; a reference whose listener has been
      // collected yields null here and is skipped.
      for (Iterator iterator = BackgroundScanController.getWakeUpListeners().iterator(); iterator.hasNext();)
      {
        weakListener = (WeakReference)iterator.next();
        ScanObserver listener = (ScanObserver)weakListener.get();
        if (listener != null)
          listener.onScanFailed2();
      }

    }
  }
}
