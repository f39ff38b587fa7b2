/*
 * Persists beacon region data in three SharedPreferences stores: one maps beacon IDs to int region
 * states, one maps beacon IDs to long timestamps, and the app's default preferences hold the exit
 * job ID, the exit area time and the enter/exit triggered flags. Writers put single entries with
 * apply(), and readers scan a getAll() snapshot to pick beacons by state or by expired timestamp.
 * clearAll() resets only the two per-beacon stores and leaves the default-preference values in
 * place.
 */
package com.telmeno.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The class stores beacon region states, beacon timestamps and exit/enter
 * flags in {@link SharedPreferences}.
 *
 */
public class BeaconStatePreferences implements RegionMonitor.RegionStore
{
  /**
   * Beacon ID to int region state, as written by putBeaconState; getBeaconsByState casts each
   * value to Integer.
   */
  private final SharedPreferences beaconStatesPrefs;
  /**
   * Beacon ID to long timestamp; an entry of zero or less is never reported as expired.
   */
  private final SharedPreferences timestampPrefs;
  private final SharedPreferences defaultPrefs;
  private final String tag = getClass().getSimpleName();

  @Override
  public void clearAll()
  {
    beaconStatesPrefs.edit().clear().apply();
    timestampPrefs.edit().clear().apply();
  }
  
  @Override
  public Set getBeaconsByState(int beaconState)
  {
    // A linear scan of all stored states that collects the keys whose state equals beaconState;
    // with no match or an empty store, the result is an empty set.
    HashSet result = new HashSet();
    Iterator iterator = getBeaconStates().entrySet().iterator();
    do
    {
      if (!iterator.hasNext())
      {
        break;
      }
      Map.Entry entry = (Map.Entry)iterator.next();
      if (((Integer)entry.getValue()).intValue() == beaconState)
        result.add((String)entry.getKey());
    }
    while (true);
    return result;
  }

  @Override
  public int getExitPeriodJob()
  {
    // Returns -1 while no job ID has been stored.
    return defaultPrefs.getInt("exit_period_job", -1);
  }

  @Override
  public Set getExpiredBeacons(long aExitPeriodDuration, long aTimeNow)
  {
    HashSet result = new HashSet();
    Iterator iterator = getBeaconTimestamps().entrySet().iterator();
    do
    {
      if (!iterator.hasNext())
      {
        break;
      }
      Map.Entry entry = (Map.Entry)iterator.next();
      long timestamp = ((Long)entry.getValue()).longValue();
      // The duration is multiplied by 1000 before the comparison. For example, timestamp 10000,
      // duration 5 and now 15000 give 15000 <= 15000, so the beacon is expired; at now 14999 it is
      // not.
      if (timestamp > 0L && 1000L * aExitPeriodDuration + timestamp <= aTimeNow)
        result.add((String)entry.getKey());
    }
    while (true);
    return result;
  }
  
  @Override
  public int getExitAreaTime(){
    // Returns -1 while unset.
    return defaultPrefs.getInt("exit_area_time", -1);
  }

  /**
   * Stores the given job identifier as the exit period job.
   * 
   * @param aJobId identifier to be set
   */
  @Override
  public void setExitPeriodJob(int aJobId)
  {
    defaultPrefs.edit().putInt("exit_period_job", aJobId).apply();
  }

  /**
   * Stores the exit area time.
   * 
   * @param aExitPeriod the exit area time to store
   */
  @Override
  public void setExitAreaTime(int aExitPeriod)
  {
    defaultPrefs.edit().putInt("exit_area_time", aExitPeriod).apply();
  }

  @Override
  public void setEnterTriggered(boolean aEnterTriggered)
  {
    defaultPrefs.edit().putBoolean("is_enter_trigged", aEnterTriggered).apply();
  }

  @Override
  public void setExitTriggered(boolean aExitTriggered)
  {
    defaultPrefs.edit().putBoolean("is_exit_trigged", aExitTriggered).apply();
  }

  @Override
  public void putBeaconState(String aBeaconId, int aBeaconRegionState)
  {
    // apply() updates the in-memory values at once and writes to disk in the background, so a
    // following getBeaconStates already sees the new state.
    beaconStatesPrefs.edit().putInt(aBeaconId, aBeaconRegionState).apply();
  }

  @Override
  public void putBeaconTimestamp(String aBeaconId, long aTime)
  {
    timestampPrefs.edit().putLong(aBeaconId, aTime).apply();
  }

  public BeaconStatePreferences(Context aContext)
  {
    // All three stores come from the application context; mode 0 is Context.MODE_PRIVATE.
    beaconStatesPrefs = aContext.getApplicationContext().getSharedPreferences("beacons_area_states", 0);
    timestampPrefs = aContext.getApplicationContext().getSharedPreferences("beacon_area_timestamp", 0);
    defaultPrefs = PreferenceManager.getDefaultSharedPreferences(aContext.getApplicationContext());
  }

  /**
   * @return true if beacon exit has already been triggered.
   */
  @Override
  public boolean isExitTriggered()
  {
    // False until setExitTriggered has stored a value.
    return defaultPrefs.getBoolean("is_exit_trigged", false);
  }

  /**
   * @return the map of beacon identifiers currently handled and their 
   * region state.
   */
  @Override
  public HashMap getBeaconStates()
  {
    return (HashMap)beaconStatesPrefs.getAll();
  }
  
  /**
   * @return true if beacon enter has already been triggered.
   */
  @Override
  public boolean isEnterTriggered()
  {
    return defaultPrefs.getBoolean("is_enter_trigged", false);
  }

  public HashMap getBeaconTimestamps()
  {
    return (HashMap)timestampPrefs.getAll();
  }
}
