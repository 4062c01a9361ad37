package app.media;

import com.e1c.mobile.MultimediaToolsImpl;

public final class StopRecordingTask implements	Runnable
{
    public final MultimediaToolsImpl owner;

    public StopRecordingTask(MultimediaToolsImpl owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // Only reports the stop to native code; it does not stop any recorder.
        MultimediaToolsImpl.NativeOnStopAudioRecording(this.owner.nativeHandle);
    }
}
