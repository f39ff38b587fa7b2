/*
 * Schedules a one-shot timeout on a java.util.Timer and calls the listener's onTimeout from the
 * timer thread. start replaces any pending timer, and the listener must be set before the timeout
 * fires.
 */
package app.utils;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {
	Timer timer;

	public CountdownTimer(int seconds) {
		start(seconds);
	}

	private Callback2 listener;

	public void setListener(Callback2 listener) {
		this.listener = listener;
	}

	public void start(int seconds) {
		if (timer != null)
			timer.cancel();

		timer = new Timer();
		timer.schedule(new TimeoutTask(), seconds * 1000);
	}

	class TimeoutTask extends TimerTask {

		private boolean fired = false;

		@Override
		public void run() {
			fired = true;
			Timer owner = timer;
			listener.onTimeout();
			owner.cancel();
		}
	}
}
