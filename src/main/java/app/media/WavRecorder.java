package app.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.e1c.mobile.MultimediaToolsImpl;
import com.e1c.mobile.NativeFileOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavRecorder implements Runnable
{
    public final MultimediaToolsImpl owner;
    public final OutputStream output;
    public final int sampleRate;
    public final int channelConfig;
    public final int bufferSize;

    public final AudioRecord recorder;
    public final Object lock = new Object();
    public boolean recording;
    public boolean paused;

    public WavRecorder(MultimediaToolsImpl owner, OutputStream output, int sampleRate, int channelConfig, int audioFormat, int bufferSize)
    {
        this.owner = owner;
        this.output = output;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.bufferSize = bufferSize;
        // The native record buffer is four times the chunk size read per loop, so reads can lag a
        // little without overrun.
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize * 4);
        // The constructor blocks until run() reports whether recording started; the thread is
        // started under the lock, so its notify cannot come before wait() releases it.
        synchronized(lock)
        {
            new Thread(this).start();
            try { lock.wait(); } catch (InterruptedException e) {}
        }
        // recording is set by the worker thread before notifyAll, so false here means
        // startRecording did not reach the recording state.
        if(!recording)
            throw new IllegalStateException("microphone is busy.");
    }

    @Override
    public void run()
    {
        try
        {
            // A recorder that failed to initialize throws here; it then counts as not recording.
            try { recorder.startRecording(); } catch(IllegalStateException e) { e.printStackTrace(); }
            // Published before notifying so the waiting constructor sees the outcome.
            recording=recorder.getRecordingState()== AudioRecord.RECORDSTATE_RECORDING;
            synchronized(lock)
            {
                lock.notifyAll();
            }
            // The header is only written once recording has really started.
            if(!recording)
            {
                recorder.release();
                return;
            }
            long bytesCount = 0;
            ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.LITTLE_ENDIAN);
            byte[] bytes = new byte[bufferSize];
            // A failed write ends the recording as a stop does, so the microphone is still released
            // and the header fixed.
            try
            {
                // The header always declares 16-bit PCM, whatever audioFormat the recorder was built
                // with.
                writeWavHeader(output, sampleRate, channelConfig,AudioFormat.ENCODING_PCM_16BIT);
                while(recording)
                {
                    if(paused)
                    {
                        // While paused nothing is read, so the pause leaves no gap or silence in the
                        // file.
                        Thread.sleep(100);
                        continue;
                    }
                    int bytesRead = recorder.read(buffer,bufferSize);
                    if(bytesRead == AudioRecord.ERROR)
                        break;
                    // read() fills only a direct buffer and leaves its position, so each read's bytes
                    // are copied out into an array and the buffer is rewound for the next read.
                    buffer.get(bytes,0,bytesRead);
                    buffer.rewind();
                    bytesCount += bytesRead;
                    // WAV chunk sizes are 32-bit, so the data may not exceed 2^32-1 bytes
                    if(bytesCount > 0xffffffffL)//2^32-1
                    {
                        // Writes only the part that keeps the total at 2^32-1 bytes, e.g. 100 bytes
                        // read with 40 over the limit writes 60.
                        int bytesToWrite=bytesRead-(int)(bytesCount-0xffffffffL);
                        output.write(bytes,0,bytesToWrite);
                        break;
                    }
                    else
                        output.write(bytes,0,bytesRead);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // stop() is only valid while recording, and the state may already have changed.
                if(recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    recorder.stop();
            }
            catch(IllegalStateException e)
            {
                e.printStackTrace();
            }
            if(recorder.getState() == AudioRecord.STATE_INITIALIZED)
                recorder.release();
            // Data must be flushed before the file size is read for the header.
            output.flush();
            fixWavHeader(output);
        }
        catch(Exception e)
        {
        }
        // Always reached, even after a failure, so native code learns that recording ended.
        MultimediaToolsImpl.NativeOnStopAudioRecording(this.owner.nativeHandle);
    }
    // Writes the final RIFF and data chunk sizes once the file size is known
    public static void fixWavHeader(OutputStream output)
    {
        // Only native file streams can seek; other streams keep zero sizes in the header.
        if(!(output instanceof NativeFileOutputStream))
            return;
        NativeFileOutputStream nativeOut=(NativeFileOutputStream)output;
        long fileSize = NativeFileOutputStream.NativeGetFileSize(nativeOut.fileHandle);
        // RIFF size is the file size minus 8; data size is the file size minus the 44-byte header,
        // e.g. 1044 bytes gives 1036 and 1000.
        byte[] chunks=ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt((int)(fileSize-8)).putInt((int)(fileSize-44)).array();
        NativeFileOutputStream.NativeJump(nativeOut.fileHandle,4);
        nativeOut.write(chunks,0,4);
        NativeFileOutputStream.NativeJump(nativeOut.fileHandle, 40);
        nativeOut.write(chunks,4,4);
        nativeOut.flush();
    }
    public static void writeWavHeader(OutputStream out, int sampleRate, int channelConfig, int pcmEncoding) throws IOException
    {
        // Convert the multi-byte integers to raw bytes in little endian format as required by the spec
        int channels;
        switch(channelConfig)
        {
            case AudioFormat.CHANNEL_IN_MONO:
                channels = 1;
                break;
            case AudioFormat.CHANNEL_IN_STEREO:
                channels = 2;
                break;
            default:
                throw new IllegalArgumentException("Unacceptable channel mask");
        }
        int bitDepth;
        switch(pcmEncoding)
        {
            case AudioFormat.ENCODING_PCM_8BIT:
                bitDepth = 8;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
                bitDepth = 16;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                bitDepth = 32;
                break;
            default:
                throw new IllegalArgumentException("Unacceptable encoding");
        }
        // Bytes 0-1 channels, 2-5 rate, 6-9 byte rate, 10-11 block align, 12-13 bits; e.g. stereo
        // 44100 Hz 16-bit gives byte rate 176400 and block align 4.
        byte[] littleBytes = ByteBuffer
                .allocate(14)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short)channels)
                .putInt(sampleRate)
                .putInt(channels * sampleRate * (bitDepth / 8))
                .putShort((short)(channels * (bitDepth / 8)))
                .putShort((short) bitDepth)
                .array();
        // Both size fields stay zero until fixWavHeader patches offsets 4 and 40.
        byte[] b=new byte[]{
                // RIFF header
                'R', 'I', 'F', 'F', // ChunkID               0-4
                0, 0, 0, 0, // ChunkSize     4-8
                'W', 'A', 'V', 'E', // Format        8-12
                // fmt subchunk
                'f', 'm', 't', ' ', // Subchunk1ID   12-16
                16, 0, 0, 0, // Subchunk1Size                16-20
                1, 0, // AudioFormat (1 is PCM)               20-22
                littleBytes[0], littleBytes[1], // NumChannels  22-24
                littleBytes[2], littleBytes[3], littleBytes[4], littleBytes[5], // SampleRate    24-28
                littleBytes[6], littleBytes[7], littleBytes[8], littleBytes[9], // ByteRate = SampleRate * NumChannels * BitsPerSample / 8    28-32
                littleBytes[10], littleBytes[11], // BlockAlign                          32-34
                littleBytes[12], littleBytes[13], // BitsPerSample                       34-36
                // data subchunk
                'd', 'a', 't', 'a', // Subchunk2ID      36-40
                0, 0, 0, 0 // Subchunk2Size                40-44
        };
        out.write(b);
    }
}
