// Stand-in for the positioning engine's native bridge (libnaojni, not available): the sensor the
// engine drives. The engine calls these through the objects its ISensorProxyFactory creates.
package com.telmeno.naosdk.api;

public abstract class ISensorProxy {
    public abstract void start();

    public abstract void stop();

    public abstract void reset();

    public abstract void pause();

    public abstract void resume();

    public abstract boolean isActive();

    public abstract boolean isRunning();

    public abstract void setPowerMode(TSENSORPOWERMODE mode);

    public abstract void setConfigParam(SensorConfigParam param);
}
