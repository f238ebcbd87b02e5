/*
 * Declares static native methods implemented in the native library "cdata", which is loaded when
 * the class is first initialized; no method here has a Java body.
 */
package valnera.sk.valnera;

public class JniApi {

    static {
        System.loadLibrary("cdata");
    }

    public static native String k1();

    public static native String f1();

    public static native int port1();

    public static native int port2();

    public static native byte[] dataDecrypt1(byte[] data);

    public static native byte[] dataEncrypt1(byte[] data);

    public static native byte[] dataDecrypt2(byte[] data, byte[] key);

    public static native byte[] dataEncrypt2(byte[] data, byte[] k1);

    public static native double sqrt(double param);

    public static native int xcrc32(byte[] data);

}
