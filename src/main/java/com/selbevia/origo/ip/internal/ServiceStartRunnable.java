/*
 * A Runnable that, when run, passes the Session it was built with to TaskLambda.start.
 */
package com.selbevia.origo.ip.internal;

final class ServiceStartRunnable implements Runnable {

    private final Session session;

    public ServiceStartRunnable(Session session) {
        this.session = session;
    }

    @Override
    public final void run() {
        TaskLambda.start(session);
    }
}
