package com.telmeno.naosdk.api;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.os.Handler;

import app.wifi.LocationMessage;

import com.telmeno.helpers.AssetCopier;
import com.telmeno.helpers.LocalPathHelper;
import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOErrorListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.managers.NaoServiceManager;

import navservice.CoverageController;

import net.dalvetec.MainThreadSyncListener;

import replay.LocationClient;

import java.util.ArrayList;

/**
 * An abstract class to be extended by positioning interfaces operations. The class implements basic 
 * service provider methods for managing listeners, and request management.
 *
 */
public abstract class INAOServiceProvider<ExternalListener extends NAOErrorListener, InternalServiceClient>
{
  private LocationClient activeService;
  /**
   * The most recent external location set on this provider
   */
  protected Location lastLocation;
  /**
   * The most recent active power mode of the client
   */
  protected TPOWERMODE powerMode;
 /**
   * The API key associated with the current service client
   */
  protected final String myApiKey;
 /**
   * The registered {@link NAOErrorListener} associated with the current service client
   */
  protected final ExternalListener myExternalListener;
/**
 * The wrapped context
 */
  protected final ContextWrapper myContext;
  final Handler mainHandler;
/**
 * The service sensor listener
 */
  protected final CoverageController myISensorRequestListener;
/**
 * An helper object for providing easy access to paths
 */
  protected final LocalPathHelper mPathHelper;
  protected Object internalClient;

  void copyAssetFiles()
  {
    AssetCopier assetMgr = new AssetCopier(myContext);
    // These files are looked up in the service manager's root directory, which serves as a staging
    // area before copying into the per-key app directory.
    java.io.File jsonSrcFile = new java.io.File((new StringBuilder()).append(getServiceManager().getRootDir()).append(java.io.File.separator).append("app.json").toString());
    java.io.File jsonxSrcFile = new java.io.File((new StringBuilder()).append(getServiceManager().getRootDir()).append(java.io.File.separator).append("app.jsonx").toString());
    java.io.File ltedbSrcFile = new java.io.File((new StringBuilder()).append(getServiceManager().getRootDir()).append(java.io.File.separator).append("ltedb.json").toString());
    //copy software assets
    boolean copied = assetMgr.copyAssetFile(jsonSrcFile.getName(), jsonSrcFile.getParent());
    // app.jsonx is tried only when app.json could not be copied; if neither copies, nothing else
    // in this method runs.
    if (!copied) copied = assetMgr.copyAssetFile(jsonxSrcFile.getName(), jsonxSrcFile.getParent());
    if (copied) assetMgr.copyAssetFile(ltedbSrcFile.getName(), ltedbSrcFile.getParent());
    else return;
    
    String appLocalDir = getServiceManager().getAppLocalDir(myApiKey);
    String jsonxDstFilePath = getServiceManager().getAppFilePath(myApiKey);
    String jsonDstFilePath = jsonxDstFilePath.replace("app.jsonx", "app.json");
    
    // Both flags come from the same call with the same arguments, so they always agree.
    boolean forceCopy = INAOServiceManager.needsToCopyAssets(jsonDstFilePath, jsonSrcFile.getAbsolutePath(), myApiKey);
    boolean forceCopyCheck = INAOServiceManager.needsToCopyAssets(jsonDstFilePath, jsonSrcFile.getAbsolutePath(), myApiKey);

    // The pdbs asset directory is recopied when forceCopy is set.
    assetMgr.copyAssetDirectory("pdbs", appLocalDir, forceCopy || forceCopyCheck);
    
    java.io.File iappjson = new java.io.File(jsonDstFilePath);
       
    // The app files are rewritten when a copy is forced or when the destination file is missing.
    if(forceCopy || !iappjson.exists()) 
        assetMgr.copyAssetFile(iappjson.getName(), appLocalDir);
    java.io.File iappjsonx = new java.io.File(jsonxDstFilePath);
        
    if(forceCopy || !iappjsonx.exists()) 
        assetMgr.copyAssetFile(iappjsonx.getName(), appLocalDir);
        
    java.io.File ltedb = new java.io.File(appLocalDir + java.io.File.separator + "ltedb.json");
    // ltedb.json is copied only if absent, never overwritten.
    if(!ltedb.exists()) {
        assetMgr.copyAssetFile("ltedb.json", appLocalDir);
    }
    // The staged copies in the root directory are removed once the per-key files are in place;
    // failures are ignored.
    try {
      jsonxSrcFile.delete();
      jsonSrcFile.delete();
      ltedbSrcFile.delete();
      ltedbSrcFile.delete();
    } catch (Exception e) {}
  }
  
  /**
   * Synchronizes location data with application
   * 
   * @param aListener listens to the success of the synchronization process
   *  
   */
  public void synchronizeData(NAOSyncListener aListener)
  {
    MainThreadSyncListener iSyncListener = new MainThreadSyncListener(myContext, myApiKey, aListener);
    // With the emulator key no synchronization is performed and success is reported to the
    // listener at once; the key check ignores case.
    if (!myApiKey.equalsIgnoreCase("emulator"))
      getServiceManager().synchronizeData(myApiKey, iSyncListener);
    else
    {
      iSyncListener.onSyncSuccess();
      Log.alwaysWarn(getClass().getName(), "onSynchronizationSuccess...");
    }
  }

  protected void postToMainThread(Runnable aRunnable)
  {
    mainHandler.post(aRunnable);
  }

  /**
   * Synchronizes location data of multiple sites with application
   * 
   * @param aListener listens to the success of the synchronization process
   * @param aUseLocalPdbs  flag passed to the multi-site synchronization
   *  */
  public void synchronizeData(NAOSyncListener aListener, Boolean aUseLocalPdbs)
  {
    MainThreadSyncListener iSyncListener = new MainThreadSyncListener(myContext, myApiKey, aListener);
    if (!myApiKey.equalsIgnoreCase("emulator"))
      getServiceManager().synchronizeMultiSitesData(myApiKey, iSyncListener, aUseLocalPdbs);
    else
    {
      iSyncListener.onSyncSuccess();
      Log.alwaysWarn(getClass().getName(), "onSynchronizationSuccess...");
    }
  }

  /**
   * Synchronizes location data of the given sites with application
   * 
   * @param aListener listens to the success of the synchronization process
   * @param aSitesList indicates which sites to synchronize
   *  */
  public void synchronizeData(NAOSyncListener aListener, ArrayList<String> aSitesList)
  {
    MainThreadSyncListener iSyncListener = new MainThreadSyncListener(myContext, myApiKey, aListener);
    if (!myApiKey.equalsIgnoreCase("emulator"))
      getServiceManager().synchronizeDataForSites(myApiKey, iSyncListener, aSitesList);
    else
    {
      iSyncListener.onSyncSuccess();
      Log.alwaysWarn(getClass().getName(), "onSynchronizationSuccess...");
    }
  }

/**
   * A constructor for an NAOServiceProvider object.
   * @param aContext - the applications context
   * @param serviceClass - the service class to start
   * @param aApiKey - the application API key.
   * @param aListener - a listener for the service client
   * @param theSensorsListener - a sensors listener
   */
  public INAOServiceProvider(Context aContext, Class<?> serviceClass, String aApiKey, ExternalListener aListener,
                              NAOSensorsListener theSensorsListener)
  {
    powerMode = TPOWERMODE.HIGH;
    myApiKey = aApiKey;
    myExternalListener = aListener;
    myContext = new ContextWrapper(aContext);
    // Callbacks posted through postToMainThread run on the application's main looper.
    mainHandler = new Handler(myContext.getApplicationContext().getMainLooper());
    myISensorRequestListener = new CoverageController(mainHandler, theSensorsListener, myContext);
    mPathHelper = new LocalPathHelper(aContext);
    // The service is started before createInternalClient, so subclasses can rely on it having been
    // requested.
    NaoServiceManager.startService(aContext, serviceClass);
    if (aApiKey.equalsIgnoreCase("emulator"))
      Log.alwaysWarn(getClass().getName(), "Using EMULATOR_KEY");
    // Called from the constructor, so subclass fields are not yet initialized when
    // createInternalClient runs.
    internalClient = createInternalClient();
    
  }

  protected abstract void onLocationChanged2(Location aLoc);

  protected abstract void onPowerModeChanged(TPOWERMODE aMode);

  protected LocationClient createService()
  {
    return null;
  }

  protected abstract Object createInternalClient();

  protected com.telmeno.naosdk.api.INAOServiceManager getServiceManager()
  {
    return NaoServiceManager.getService().getNaoContext().serviceManager;
  }

  protected abstract boolean startInternal();

  protected abstract void stopInternal();

  public String getApiKey()
  {
    return myApiKey;
  }

  public Context getApplicationContext()
  {
    return myContext.getApplicationContext();
  }

  public TPOWERMODE getPowerMode()
  {
    return powerMode;
  }

  public void notifyError(NAOERRORCODE aErrorCode, String errorStr)
  {
    if (myExternalListener != null)
      myExternalListener.onError(aErrorCode, errorStr);
  }

  public boolean restartService()
  {
    return true;
  }

  public void setExternalLocation(Location location)
  {
    
    Log.restricted(getClass().getName(), "setExternalLocation");
    // The caller's Location object is modified here, its provider being overwritten.
    location.setProvider(LocationMessage.movingSiteType);
    // The first location creates the shared lock object; later calls update it in place so the
    // same instance stays the lock target.
    if(lastLocation == null) {
      lastLocation = new Location(location);
    }
    synchronized(lastLocation) {
      lastLocation.set(location);
      // The location is forwarded only when the service manager reports clients.
      if(getServiceManager().hasServiceClients("")) {
        onLocationChanged2(lastLocation);
      }
    }
  }

  public void setPowerMode(TPOWERMODE aMode)
  {
    powerMode = aMode;
    onPowerModeChanged(aMode);
    Log.restricted(getClass().getName(), (new StringBuilder("Set Power Mode to ")).append(powerMode.name()).toString());
  }

  public boolean start()
  {
    
    // Assets are copied on every start, before either the emulator or the internal service is
    // started.
    copyAssetFiles();
    if (myApiKey.equalsIgnoreCase("emulator"))
    {
      // The emulator service is created and its asset copied once; later starts reuse it. Start
      // fails when createService returns null, as the default does.
      if (activeService == null)
      {
        activeService = createService();
        if (activeService == null)
          return false;
        AssetCopier assetMgr = new AssetCopier(myContext);
        assetMgr.copyAssetFile(activeService.getFileName(), mPathHelper.localDir());
      }
      activeService.start();
      return true;
    } else
    {
      boolean fine = startInternal();
      // Reapplies the stored power mode, HIGH by default, after the internal start.
      setPowerMode(powerMode);
      return fine;
    }
  }
  
  public final void stop()
  {
    // When an emulator service exists only it is stopped; stopInternal is not called.
    if (activeService != null)
    {
      activeService.stop();
      return;
    } else
    {
      stopInternal();
      return;
    }
  }

}
