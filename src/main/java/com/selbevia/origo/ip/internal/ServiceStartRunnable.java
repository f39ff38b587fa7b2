package com.selbevia.origo.ip.internal;

final class ServiceStartRunnable implements Runnable {

    private final Session2 session;

    public ServiceStartRunnable(Session2 session) {
        this.session = session;
    }

    @Override
    public final void run() {
        TaskLambda.start(session);
    }
}
