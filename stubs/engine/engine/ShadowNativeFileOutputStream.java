// The engine's stand-in for NativeFileOutputStream's natives: real work on the file that the
// engine (a test) opened for each handle.
package engine;

import com.e1c.mobile.NativeFileOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeFileOutputStream.class)
public class ShadowNativeFileOutputStream {
    private static final Map<Long, RandomAccessFile> files = new HashMap<>();

    /** The engine opens a file for writing under a handle. */
    public static synchronized void open(long handle, File file) throws IOException {
        files.put(handle, new RandomAccessFile(file, "rw"));
    }

    @Implementation
    protected static synchronized long NativeGetFileSize(long handle) {
        Engine.record("NativeGetFileSize", handle);
        try {
            return files.get(handle).length();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected static synchronized void NativeJump(long handle, int position) {
        Engine.record("NativeJump", handle, position);
        try {
            files.get(handle).seek(position);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected static synchronized void NativeWrite(long handle, byte[] data, int offset, int length) {
        Engine.record("NativeWrite", handle, offset, length);
        try {
            files.get(handle).write(data, offset, length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
