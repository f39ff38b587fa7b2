/*
 * Turns Wi-Fi connection info into cell-id readings that it reports to an observer from its own
 * looper thread. Public calls such as enable, disable, reset and quit post numbered events to a
 * handler on that thread, which starts, suspends, resets or stops measuring. While mode is 2, a
 * second handler on the same looper polls WifiManager every retryDelayMs. When the snapshot
 * reports a change, the code sends its bytes as CELLID data, clears it and schedules the next
 * poll. The snapshot object doubles as the lock around delivery.
 */
package app.sensor;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.SensorConfigParam;
import com.telmeno.naosdk.api.TSENSORTYPE;

import app.wifi.AbstractSensor;
import app.wifi.WifiSnapshot;

import java.lang.ref.WeakReference;

public class WifiCellIdSensor extends AbstractSensor {
	/**
	 * These event codes match the cases in CellIdHandler.handleMessage, where codes 3 and 4 are
	 * accepted but do nothing.
	 */
	private static final int EVT_STOP = 7;

	private static final int EVT_START = 2;

	private static final int EVT_RESET = 6;

	private static final int EVT_SUSPEND = 5;

	private static final int EVT_POLL_WIFI = 1;

	/**
	 * Because it is static, it holds the handler made by the most recently started sensor thread,
	 * and it stays null until run() creates it.
	 */
	protected static CellIdHandler cellIdHandler;
	
	private WifiManager wifiManager = null;
	/**
	 * It is volatile so that the constructor's wait loop sees the handler written by the looper
	 * thread.
	 */
	private volatile Handler pollHandler = null;
	/**
	 * This is the delay between connection-info polls, in milliseconds.
	 */
	protected long retryDelayMs = 1100;
	protected final WifiSnapshot cellIdFilter;

	public WifiCellIdSensor(ContextWrapper contextWrapper, ISensorObserver iSensorObserver) {
		
		this.tag = "[WifiCellId]";
		observer = iSensorObserver;
		// The looper thread starts before the fields below are set; the constructor returns once
		// run() has made the handlers, so enable() and quit() right after construction reach them.
		thread = new Thread(this);
		thread.setName("WIFI_CELL_ID_Thread");
		thread.start();
		setMode(0);
		if (contextWrapper == null)
		{
			setMode(-1);
		} else
		{
			context = contextWrapper;
			setMode(1);
		}
		
		initWifiManager();
		
		cellIdFilter = new WifiSnapshot();
		while (pollHandler == null) {
			Thread.yield();
		}
	}
	
	private void initWifiManager() {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
	
	protected static class CellIdHandler extends Handler
    {
		/**
		 * The reference is weak so queued messages do not keep the sensor alive, and messages that
		 * arrive after it is collected are dropped by the null check.
		 */
		protected WeakReference ownerRef;
		
        public CellIdHandler(WifiCellIdSensor sensor)
        {
            ownerRef = new WeakReference(sensor);
        }

        @Override
        public void handleMessage(Message message)
        {
            WifiCellIdSensor sensor;
            sensor = (WifiCellIdSensor)ownerRef.get();
            if(message == null || sensor == null)
                return;
            switch(message.what)
            {
            default:
            	Log.alwaysError(getClass().getName(), "Unexpected message!");
                break;
            case 3:
            case 4:
            	break;

            case 1:
                synchronized(sensor.cellIdFilter)
                {
                	sensor.deliverCellIdData();
                }
    			break;

            case 2:
            	sensor.startMeasurement();
                break;

            case 6:
            	sensor.softReset();
                break;

            case 5:
            	sensor.suspendMeasurement();
                break;

            case 7:
            	sensor.handleStop();
                break;
            }
        }
    }
	
	 /**
	  * The snapshot is sent only while mode is 2, and mode is read again after the observer
	  * callback so the next poll is scheduled only if the sensor is still running.
	  */
	 private void deliverCellIdData() {
		 synchronized (cellIdFilter) {
         if (mode == 2) {

	            if (observer != null) {

					Log.restricted(tag, "*************** wifiCellIdMeas");
					observer.notifyOfNewData(TSENSORTYPE.CELLID, cellIdFilter.toBytes());
				}

	            cellIdFilter.clear();
	            if (mode == 2) 
	            	schedulePoll();
	    	 }
         }
	}
	
	@Override
	public void quit() {
		// At most one stop event is queued, and the stop itself runs on the looper thread through
		// handleStop.
		if (cellIdHandler != null && !cellIdHandler.hasMessages(EVT_STOP)) {
			cellIdHandler.sendEmptyMessage(EVT_STOP);
		}
	}
	
	@Override
	public boolean enable() {
		boolean returnFlag = false;
		// It returns false when the looper thread has not yet created the handler.
		if (cellIdHandler != null) {
			cellIdHandler.sendEmptyMessage(EVT_START);
			returnFlag = true;
		}
		return returnFlag;
	}

	
	@Override
    protected void finalize()
    {
        setMode(0);
        context = null;
        wifiManager = null;
    }
	
	
	@Override
	public void disable() {
		if (cellIdHandler != null && !cellIdHandler.hasMessages(EVT_SUSPEND)) {
			cellIdHandler.sendEmptyMessage(EVT_SUSPEND);
		}
		// wait briefly while the sensor is still measuring
		int i = 0;
		// It waits up to 10 × 20 ms = 200 ms for mode to leave 2 or 3, and an interrupt ends the
		// wait early.
		while (i < 10) {
			try {
				if ((mode == 2) || (mode == 3)) {
					Thread.sleep(20);
					i++;
					continue;
				}
			} catch (InterruptedException ie) {
			}
			break;
		}
	}
	
	@Override
	public boolean isActive() {
		// This reports whether Wi-Fi is switched on, whether or not polling is running.
		return wifiManager.isWifiEnabled();
	}

	@Override
	public boolean isRunning() {
		return mode == 2;
	}
	
	/**
	 * This runs on the looper thread for the stop event queued by quit().
	 */
	public void handleStop() {
    	super.quit();
    }

	public void softReset()	{
		Log.restricted(getClass().getName(), "reset lvl1");
		// Only a running sensor is restarted, and suspending then starting drops queued work and
		// posts a fresh poll.
		if (mode != 2) {
			return;
		}
		this.suspendMeasurement();
		this.startMeasurement();
	}
	
	protected void schedulePoll() {
		// The runnable runs on the looper thread after retryDelayMs, which is 1100 ms by default.
		pollHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Delivers when updateFrom reports a change, which schedules the next poll;
				// otherwise the next poll is scheduled here while the sensor runs.
				if (cellIdFilter.updateFrom(wifiManager.getConnectionInfo())) {
					deliverCellIdData();
				} else if (mode == 2) {
					schedulePoll();
				}
			}
		}, retryDelayMs);
	}
	
	public boolean startMeasurement()
    {
        // When already running, no second poll chain is started.
        if(mode == 2) {
            return true;
        }

        // Mode is checked after setMode(1), and if it is not 1 the start is refused and logged
        // with that value.
        setMode(1);
        if(mode != 1)
        {
        	Log.alwaysWarn(getClass().getName(), (new StringBuilder()).append("Cannot start Wifi cell-id sensor: previous state = ").append(mode).toString());
            return false;
        } else {
        	// When this runs on the looper thread, the delayed poll cannot run before setMode(2)
        	// below, because both share that thread.
        	schedulePoll();
	        setMode(2);
	        state = 0;
        	return true;
        }
    }

    public void suspendMeasurement() {
        if(cellIdHandler != null)
        {
        	// Takes queued work off the handler, including any poll already posted through
        	// schedulePoll.
        	pollHandler.removeCallbacksAndMessages(null);
        	cellIdHandler.removeMessages(EVT_POLL_WIFI);
        	cellIdHandler.removeMessages(4);
        	cellIdHandler.removeMessages(3);
        	cellIdHandler.removeMessages(EVT_RESET);
        	cellIdHandler.removeMessages(EVT_SUSPEND);
        }
        // Mode returns to 1, so deliverCellIdData and any poll still in progress stop
        // rescheduling.
        state = 1;
        setMode(1);
    }
    
    @Override
   	public void reset()	{
   		super.reset();
   		Log.alwaysWarn(getClass().getName(), "Reset Wifi Cell-d sensors from native .....");
   			if (cellIdHandler != null) {
   				// Removing before sending keeps at most one reset event queued.
   				cellIdHandler.removeMessages(EVT_RESET);
   				cellIdHandler.sendEmptyMessage(EVT_RESET);
   	    	}
   	}
    
	
	@Override
	public void pause() {
	}


	@Override
	public void resume() {
	}
	
	@Override
	public void run() {
		// The handlers below bind to this thread's looper, so all sensor events and polls run here
		// in order.
		Looper.prepare();
		looper = Looper.myLooper();
		Log.restricted(getClass().getName(), "Wifi Cell-id Looper.prepare() ");
		cellIdHandler = new CellIdHandler(this);
		pollHandler = new Handler(looper);
		state = -1;
		Looper.loop();
	}

	@Override
	public void setConfigParam(SensorConfigParam config) { // nothing to configure in the sensor
	}
	
	@Override
	public void start() {
		super.start();
		Log.alwaysWarn(getClass().getName(), "Starting Wifi Cell-Id sensors from native .....");
    	updateState(0,0);
	}
	
	@Override
	public void stop() {
		super.stop();
		Log.alwaysWarn(getClass().getName(), "Stoping Wifi cell-id sensors from native .....");
		updateState(1,0);
	}
	  
}
