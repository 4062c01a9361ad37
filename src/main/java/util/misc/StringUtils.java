/*
 * Stateless static helpers. They join strings and numbers, some presizing the StringBuilder with a
 * capacity hint, and do a linear interpolation. They also add through hr, log and return a
 * RemoteException, and read a binder interface from a Parcel.
 */
package util.misc;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import e.c.b.a.e.n.r.b_2;
import e.c.b.a.j.a.hr;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {
	
	/**
	 * Linear map: for pos 10, startX 4, scale 0.5 and pivotX 2 the result is (10-4)*0.5+2 = 5.
	 */
	public static float interpolate(float pos, float startX, float scale, float pivotX) {
        return (pos - startX) * scale + pivotX;
    }
	/**
	 * Adds previous to the int that hr.u returns for right and the boxed left.
	 */
	public static int unboxAndAdd(Integer left, int right, int previous) {
		return hr.u(right, left) + previous;
	}
	/**
	 * Capacity only presizes the builder; a null string is appended as "null".
	 */
	public static String concatFour(int capacity, String str1, String str2, String str3, String str4) {
		return new StringBuilder(capacity).append(str1).append(str2).append(str3).append(str4).toString();
	}
	public static String concatStringInt(String str, int val) {
		return str + val;
	}
	/**
	 * The fragment is included through its toString.
	 */
	public static String concatFragment(String str1, Fragment f, String str2) {
		return str1 + f + str2;
	}	
	public static String concatStrings(String lhs, String rhs) {
		return lhs + rhs;
	}

	/**
	 * Changes sb in place and returns its whole content, not just the part appended here.
	 */
	public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String str) {
		sb.append(parser.getPositionDescription());
        sb.append(str);
        return sb.toString();
	}
	public static StringBuilder newBuilderFour(int capacity, String str1, String str2, String str3, String str4) {
		return new StringBuilder(capacity).append(str1).append(str2).append(str3).append(str4);
	}
	public static StringBuilder newBuilder(String str) {
		return new StringBuilder().append(str);
	}

	/**
	 * Same shape as unboxAndAdd, but goes through hr.k with a boxed Long.
	 */
	public static int addLongInt(Long left, int right, int previous) {
		return hr.k(right, left) + previous;
	}
	/**
	 * String.valueOf turns null into "null", so a null str counts as 4; for example, "abc" with 2
	 * gives 5.
	 */
	public static int stringLengthPlus(String str, int val) {
		return String.valueOf(str).length() + val;
	}

	/**
	 * Logs through b_2.T0, then returns a fresh RemoteException that carries neither the message
	 * nor the cause.
	 */
	public static RemoteException remoteExceptionOf(String string, Throwable tr) {
		b_2.T0(string, tr);
        return new RemoteException();
	}
	/**
	 * Recycles the parcel after reading the binder, so the parcel must not be used after this
	 * call.
	 */
	public static e.c.b.a.f.b_2 readBinderInterface(Parcel parcel) {
		e.c.b.a.f.b_2 retValue = e.c.b.a.f.b_2.a_2.u(parcel.readStrongBinder());
        parcel.recycle();
        return retValue;
	}
	
	/**
	 * Capacity is only a presize hint; for example, "id=" and 7 gives "id=7".
	 */
	public static String concatIntStringInt(int capacity, String str1, int val) {
		return new StringBuilder(capacity).append(str1).append(val).toString();
	}
	public static String concatIntStringIntStringInt(int capacity, String str1, int val1, String str2, int val2) {
		return new StringBuilder(capacity).append(str1).append(val1).append(str2).append(val2).toString();
	}
    public static String concatIntStringString(final int capacity, final String str1, final String str2) {
		return new StringBuilder(capacity).append(str1).append(str2).toString();
    }
	public static String concatIntStringStringString(int capacity, String str1, String str2, String str3) {
		return new StringBuilder(capacity).append(str1).append(str2).append(str3).toString();
	}
	

}
