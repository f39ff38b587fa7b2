/*
 * Base for timer-driven replayers. The constructor resolves the replay file under the app's
 * external .nao directory and builds a Handler on the main looper. startTimer then schedules the
 * subclass's TimerTask with the subclass's delay and period. Subclasses supply the file name, the
 * task, and the start and stop logic.
 */
package replay;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public abstract class LocationClient
{
	protected Timer		timer;
	protected String filePath;
	protected int position;
	protected Handler handler;
	protected boolean running;
    Object listener;

	public LocationClient(Object l, ContextWrapper contextWrapper)
	{
		// getFileName is called from this constructor, so overrides must not depend on subclass
		// fields, which are not yet initialised at this point.
		File root = contextWrapper.getExternalFilesDir(".nao");
		Looper looper = contextWrapper.getApplicationContext().getMainLooper();
		handler = new Handler(looper);
		running = false;
		
		File aFile= new File(root, getFileName());
		filePath = aFile.getAbsolutePath();
		
		listener = l;
	}
	

	protected boolean startTimer()
	{
		timer = new Timer();
		// A new Timer is created on every call, because a cancelled Timer cannot accept new tasks.
		timer.scheduleAtFixedRate(createTimerTask(), getInitialDelay(), getPeriod());
		
		return true;
	}
	
	protected void stopTimer()
	{
		if(timer!= null)
		timer.cancel();
	}
		
	public abstract boolean start();
	public abstract void stop();
	protected abstract TimerTask createTimerTask();
	public abstract String getFileName();
	public abstract int getInitialDelay();
	public abstract int getPeriod();

}
