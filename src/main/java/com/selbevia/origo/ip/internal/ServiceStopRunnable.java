package com.selbevia.origo.ip.internal;

final class ServiceStopRunnable implements Runnable {

    private final Session2 session;

    public ServiceStopRunnable(Session2 session) {
        this.session = session;
    }

    @Override
    public final void run() {
        ActionLambda.finish(session);
    }
}
