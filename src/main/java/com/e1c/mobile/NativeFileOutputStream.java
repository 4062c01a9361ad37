package com.e1c.mobile;

import java.io.OutputStream;

/**
 * Writes to a file that the engine opened, known by its handle; the engine writes, seeks and
 * gives the size.
 */
public class NativeFileOutputStream extends OutputStream
{
	public final long fileHandle;

	public NativeFileOutputStream(long fileHandle)
	{
		this.fileHandle = fileHandle;
	}

	@Override
	public void write(int b)
	{
		// A single byte still goes across in a one-element array, one engine call per byte. The
		// array write is the cheaper path.
		NativeWrite(fileHandle, new byte[] { (byte)b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len)
	{
		NativeWrite(fileHandle, b, off, len);
	}

	/** Writes go straight to the engine, so there is nothing to flush. */
	@Override
	public void flush()
	{
	}

	public static native long NativeGetFileSize(long handle);
	/**
	 * The position is an int, so jumps reach at most 2^31 - 1 bytes into the file.
	 */
	public static native void NativeJump(long handle, int position);
	public static native void NativeWrite(long handle, byte[] data, int offset, int length);
}
