package app.media;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;

public final class AutoFocusHelper implements Camera.AutoFocusCallback
{
    /**
     * Only these modes support autoFocus; other current modes turn the helper into a no-op.
     */
    public static final Collection<String> FOCUS_MODES = new ArrayList<>(4);
    static
    {
        FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_AUTO);
        FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_MACRO);
        FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }
    
    public final Camera camera;
    public final boolean focusSupported;
    public boolean enabled;
    public long delayMs;
    public FocusTask focusTask;

    public AutoFocusHelper(Camera camera)
    {
        delayMs=1000L;
        this.camera=camera;
        String currentFocusMode=camera.getParameters().getFocusMode();
        focusSupported=FOCUS_MODES.contains(currentFocusMode);
        enabled=true;
        // Starts the first delayed focus cycle straight from the constructor.
        onAutoFocus(false,camera);
    }

    public synchronized void cancelFocus()
    {
        if(focusSupported)
            try
            {
                camera.cancelAutoFocus();
            }
            catch (RuntimeException re)
            {
                re.printStackTrace();
            }
        if(focusTask!=null)
        {
            focusTask.cancel(true);
            focusTask=null;
        }
        // Cleared last so a task still running sees enabled false and skips focus.
        enabled=false;
    }
    
    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera)
    {
        if(!this.enabled)
            return;
        // Schedule the next focus attempt after a delay
        focusTask=new FocusTask();
        try
        {
            // Read by reflection so tasks run in parallel instead of the default serial executor.
            final Executor executor=(Executor)AsyncTask.class.getField("THREAD_POOL_EXECUTOR").get(AsyncTask.class);
            focusTask.executeOnExecutor(executor, (Object[]) null);
        }
        catch(Exception ree)
        {
            ree.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final class FocusTask extends AsyncTask<Object, Object, Object>
    {
        @Override
        public Object doInBackground(Object... voids)
        {
            try
            {
                Thread.sleep(delayMs);
                // The delay grows by one second per cycle, 1 s up to 5 s.
                if(delayMs<4000L) delayMs+=1000L;
            }
            catch(InterruptedException e) {}
            // Checked under the helper lock so cancelFocus cannot race the focus call.
            synchronized(AutoFocusHelper.this)
            {
                if(enabled)
                {
                    focus();
                }
            }
            return null;
        }
    }
    
    private synchronized void focus()
    {
        if(this.focusSupported)
        {
            this.enabled=true;
            try 
            {
               // The camera calls onAutoFocus back, which schedules the next cycle.
               this.camera.autoFocus(this);
            }
            catch (RuntimeException re)
            {
                re.printStackTrace();
            }
        }
    }
}
