/*
 * A Runnable that, when run, passes the Session it was built with to ActionLambda.finish.
 */
package com.selbevia.origo.ip.internal;

final class ServiceStopRunnable implements Runnable {

    private final Session session;

    public ServiceStopRunnable(Session session) {
        this.session = session;
    }

    @Override
    public final void run() {
        ActionLambda.finish(session);
    }
}
