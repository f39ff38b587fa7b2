/*
 * Polls the telephony service for cell information on a dedicated looper thread and passes the
 * results to the observer. The constructor starts that thread, whose run() creates cellInfoHandler
 * and pollHandler, and it spins until pollHandler exists. enable, disable, quit and reset post
 * numbered messages that cellInfoHandler dispatches on that thread. While mode is 2, a
 * self-reposting poll every pollPeriod ms adds cells to cellInfoBuffer, and delivers and clears it
 * when addCells returns true. cellInfoHandler is static, so all instances share it and it holds
 * the one created last.
 */
package app.sensor;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.SensorConfigParam;
import com.telmeno.naosdk.api.TSENSORTYPE;

import app.wifi.AbstractSensor;
import app.wifi.CellInfoBatch;

import java.lang.ref.WeakReference;

public class CellInfoSensor extends AbstractSensor {
    protected static CellInfoHandler cellInfoHandler;
    protected final CellInfoBatch cellInfoBuffer;
    /**
     * Delay in ms between polls; 5000 allows at most one telephony query every 5 s while running.
     */
    protected long pollPeriod = 5000;
    private TelephonyManager telephonyManager;
    /**
     * volatile so the constructor's wait loop sees the value written by the looper thread.
     */
    private volatile Handler pollHandler;

    public CellInfoSensor(ContextWrapper contextWrapper, ISensorObserver iSensorObserver) {
        tag = "[CellInfo]";
        observer = iSensorObserver;
        thread = new Thread(this);
        thread.setName("CELL_INFO_ID_Thread");
        thread.start();
        setMode(0);
        context = contextWrapper;
        // Mode 1 is the value startCellInfoScan needs after its own setMode(1) before it will
        // schedule a poll.
        setMode(contextWrapper == null ? -1 : 1);
        initTelephonyManager();
        cellInfoBuffer = new CellInfoBatch();
        // Returns once run() has made the handlers, so an enable() right after construction, as
        // NaoSensorFactory makes it, reaches this sensor.
        while (pollHandler == null) {
            Thread.yield();
        }
    }

    private void initTelephonyManager() {
        telephonyManager = (TelephonyManager) this.context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Works only in mode 2. It sends the buffer's bytes to the observer, records the gap since the
     * previous delivery, and logs a summary when that gap is over 30 s or more than interval gaps
     * are stored. In mode 2 the buffer is cleared even when no observer is set.
     */
    private void deliverCellInfo() {
        synchronized (cellInfoBuffer) {
            if (mode == 2) {
                ISensorObserver o = observer;
                if (o != null) {
                    o.notifyOfNewData(TSENSORTYPE.CELLINFO, cellInfoBuffer.toBytes());
                    synchronized(measurements) {
                        final long now = System.currentTimeMillis();
                        Log.restricted(tag, "*************** cellInfoMeas : " + cellInfoBuffer.getCellCount());
                        // The first delivery only stores its time; each later one adds the gap,
                        // e.g. deliveries at 1000 and 6000 ms add 5000.
                        if (timestamp == 0) {
                            timestamp = now;
                        } else {
                            measurements.add((int)(now - timestamp));
                        }

                        // timestamp still holds the previous delivery here, so this tests the gap
                        // just measured before timestamp moves to now.
                        if (timestamp != 0 && now > (timestamp + 30000)) {
                            logMeasurementSummary("delivery completed nothing since " + (now - timestamp) + "ms");
                        } else if (measurements.size() > interval) {
                            logMeasurementSummary("delivery completed more than " + interval);
                        }
                        timestamp = now;
                    }
                }
                cellInfoBuffer.clear();
            }
        }
    }

    @Override
    public void quit() {
        // Sends 7 only if none is queued, so repeated calls lead to one restartSensor.
        Handler handler = cellInfoHandler;
        if (handler != null && !handler.hasMessages(7)) {
            cellInfoHandler.sendEmptyMessage(7);
        }
    }

    @Override
    public boolean enable() {
        // Returns false only before the looper thread has created cellInfoHandler; scanning starts
        // later, when message 2 reaches startCellInfoScan on that thread.
        Handler handler = cellInfoHandler;
        if (handler == null) {
            return false;
        }
        handler.sendEmptyMessage(2);
        return true;
    }

    protected void finalize() {
        setMode(0);
        context = null;
        telephonyManager = null;
    }

    /**
     * Queues 5 at most once, then checks mode every 20 ms, up to 10 times (about 200 ms). It
     * returns as soon as mode leaves 2 and 3, after the tenth wait, or on interrupt.
     */
    @Override
    public void disable() {
        Handler handler = cellInfoHandler;
        if (handler != null && !handler.hasMessages(5)) {
            cellInfoHandler.sendEmptyMessage(5);
        }
        // Wait briefly for the handler thread to leave the running states
        int i = 0;
        while (i < 10) {
            try {
                if (mode != 2 && mode != 3) {
                    return;
                }
                Thread.sleep(20);
                i++;
            } catch (InterruptedException ignored) {
                return;
            }
        }
    }

    @Override
    public boolean isActive() {
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY && cellInfoBuffer != null;
    }

    @Override
    public boolean isRunning() {
        return mode == 2;
    }

    public void restartSensor() {
        super.quit();
    }

    /**
     * Does nothing unless running. stopCellInfo drops the queued poll and sets mode 1, which
     * startCellInfoScan needs, so the fresh poll comes a full pollPeriod later.
     */
    public void resetSensor() {
        Log.restricted(tag, "reset lvl1");
        if (mode != 2) {
            return;
        }
        stopCellInfo();
        startCellInfoScan();
    }

    protected void scheduleCellInfoPoll() {
        pollHandler.postDelayed(new Runnable() {
            public void run() {
                // These early returns also skip the re-post at the end, so a missing permission
                // stops polling until startCellInfoScan runs again.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    return;
                }

                if (cellInfoBuffer != null && cellInfoBuffer.addCells(telephonyManager.getAllCellInfo())) {
                    deliverCellInfo();
                }
                // The poll re-posts itself only while mode stays 2. stopCellInfo ends the loop: it
                // sets mode 1 and takes a poll already posted off pollHandler.
                if (mode == 2) {
                    scheduleCellInfoPoll();
                }
            }
        }, pollPeriod);
    }

    /**
     * Returns true at once while running. It refuses when setMode(1) does not take effect, and it
     * posts the poll before setting mode 2. Through message 2 the poll runs later on this same
     * thread, so it sees mode 2.
     */
    public boolean startCellInfoScan() {
        if (mode == 2) {
            return true;
        }
        setMode(1);
        if (mode != 1) {
            Log.alwaysWarn(tag, "Cannot start cell-info sensor: previous state = " + mode);
            return false;
        }
        scheduleCellInfoPoll();
        setMode(2);
        state = 0;
        return true;
    }

    public void stopCellInfo() {
        Log.restricted(tag, "stopSensorImpl");
        // A null token removes every pending poll. The listed messages 1, 3, 4, 5 and 6 are
        // dropped too, while any queued 2 or 7 stays.
        pollHandler.removeCallbacksAndMessages(null);
        Handler handler = cellInfoHandler;
        if (handler != null) {
            handler.removeMessages(1);
            cellInfoHandler.removeMessages(4);
            cellInfoHandler.removeMessages(3);
            cellInfoHandler.removeMessages(6);
            cellInfoHandler.removeMessages(5);
        }
        state = 1;
        setMode(1);
    }

    public void reset() {
        super.reset();

        Log.alwaysWarn(tag, "Reset Cell Info sensors from native .....");
        if (cellInfoHandler != null) {
            // Removing any queued 6 first leaves at most one reset pending.
            cellInfoHandler.removeMessages(6);
            cellInfoHandler.sendEmptyMessage(6);
        }
    }

    /**
     * Body of the sensor thread: both handlers are created here so they belong to this thread's
     * looper, and Looper.loop() blocks until that looper quits.
     */
    public void run() {
        Looper.prepare();
        looper = Looper.myLooper();
        Log.restricted(tag, "Cell Info Looper.prepare() ");
        cellInfoHandler = new CellInfoHandler(this);
        pollHandler = new Handler(looper);
        state = -1;
        Looper.loop();
    }

    public void start(){
        super.start();
        Log.alwaysWarn(tag, "Starting Cell Info sensors from native .....");
        updateState(0, 0);
    }

    public void pause() {

    }

    public void resume() {

    }

    /**
     * Holds the sensor through a WeakReference, so queued messages do not keep it reachable; once
     * it is collected, messages are ignored. Code 1 delivers, 2 starts, 5 stops, 6 resets and 7
     * restarts; any other code is ignored.
     */
    protected static class CellInfoHandler extends Handler {
        protected WeakReference owner;

        public CellInfoHandler(CellInfoSensor cellInfoSensor) {
            owner = new WeakReference(cellInfoSensor);
        }

        public void handleMessage(Message message) {
            CellInfoSensor sensorImpl = (CellInfoSensor) owner.get();
            if (message == null || sensorImpl == null) {
                return;
            }
            int i = message.what;
            if (i != 1) {
                if (i != 2) {
                    if (i != 5) {
                        if (i != 6) {
                            if (i == 7) {
                                sensorImpl.restartSensor();
                                return;
                            }
                            return;
                        }
                        sensorImpl.resetSensor();
                        return;
                    }
                    sensorImpl.stopCellInfo();
                    return;
                }
                sensorImpl.startCellInfoScan();
                return;
            }
            // deliverCellInfo takes the same lock again; Java monitors are reentrant, so the
            // nested lock does not block.
            synchronized (sensorImpl.cellInfoBuffer) {
                sensorImpl.deliverCellInfo();
            }
        }
    }

    public void stop() {
        super.stop();
        Log.alwaysWarn(tag, "Stoping Cell Info sensors from native .....");
        updateState(1, 0);
    }

    @Override
    public void setConfigParam(SensorConfigParam param) {

    }
}
