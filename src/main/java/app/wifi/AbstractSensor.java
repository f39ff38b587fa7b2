/*
 * Base for sensors driven through a native proxy: subclasses supply enable and disable, while this
 * class tracks the requested state, schedules a repeating task on an Android Handler and
 * summarises collected measurements when stopped or quit. updateState records the target in
 * nextState before it calls enable or disable, so a subclass can read it there. Both stop and quit
 * clear pending callbacks; quit also resets the timestamp and ends the looper.
 */
package app.wifi;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.ISensorProxy;
import com.telmeno.naosdk.api.SensorConfigParam;
import com.telmeno.naosdk.api.TSENSORPOWERMODE;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSensor extends ISensorProxy implements Runnable {
    protected int interval = 120;
    protected int mode;
    protected Handler handler;
    protected Looper looper;
    protected Runnable task;
    protected ISensorObserver observer;
    public String tag = ("[" + getClass().getSimpleName() + "]");
    protected int state = 1;
    protected int nextState = -1;
    protected boolean active = false;
    protected ContextWrapper context = null;
    /**
     * Guarded by synchronizing on the list itself; logMeasurementSummary expects only Integer
     * values, since it copies them into an Integer array.
     */
    protected final List measurements = new ArrayList();
    protected long timestamp = 0;
    protected Thread thread;

    public abstract boolean enable();

    public abstract void disable();

    protected void logMeasurementSummary(String msg) {
        synchronized (measurements) {
            int sum = 0;
            int count = measurements.size();
            int avg = 0;
            if (count > 0) {
                for (int i : (Integer[]) measurements.toArray(new Integer[count])) {
                    sum += i;
                }
                // Integer division truncates: values 3, 4 and 6 give sum 13 and average 4. The
                // count check above keeps an empty list from dividing by zero.
                avg = sum / measurements.size();
            }
            try {
                Log.logDebugLine(this.context, this.tag + msg + " [STATUS] sum (" + sum + ") with (" + measurements.size() + " meas)" + avg);
            } catch (Exception e) {
                Log.alwaysWarn("DBG__", "logDebugLine failed with error : " + e);
            }
            // Cleared even when logging fails, so each summary covers only the measurements since
            // the previous one.
            measurements.clear();
        }
    }

    public void quit() {
        logMeasurementSummary("delivery completed Quit");
        this.timestamp = 0;
        cancelPendingTasks();
        if (this.looper != null) {
            this.looper.quit();
        }
    }

    protected void cancelPendingTasks() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    public void setConfigParam(SensorConfigParam sensorConfigParam) {
    }

    public void setPowerMode(TSENSORPOWERMODE tsensorpowermode) {
    }

    public void reset() {
        Log.logDebugLine(this.context, this.tag + " >> Reset sensor from native .....");
    }

    public void start() {
        Log.logDebugLine(this.context, this.tag + " >> Starting sensor from native .....");
    }

    public void stop() {
        cancelPendingTasks();
        logMeasurementSummary(" >> Stoping sensor from native ..... " + this.tag + "delivery completed");
    }

    protected void scheduleTask(long delay) {
        if (this.handler != null) {
            // Removing first keeps at most one pending post of the task, so repeated calls
            // reschedule it rather than stack runs.
            this.handler.removeCallbacks(this.task);
            this.handler.postDelayed(this.task, delay);
        }
    }

    public void setObserver(ISensorObserver observer) {
        this.observer = observer;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void updateState(int requestedState, int toState) {
        if (toState == 1) {
            this.active = true;
        }
        // Request 0 calls enable and request 1 calls disable, each only when the current state
        // differs; any other request value changes nothing but the active flag.
        if (this.state != 0 && requestedState == 0) {
            this.nextState = toState;
            enable();
        } else if (this.state != 1 && requestedState == 1) {
            this.nextState = toState;
            disable();
        }
    }
}
