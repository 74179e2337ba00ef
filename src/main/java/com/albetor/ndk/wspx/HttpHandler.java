/*
 * Wraps a native library behind static state. loadAndInit loads it with System.loadLibrary, then
 * calls native init with the packaged library path, and only a zero result sets initialized. Every
 * public entry point checks initialized first and returns a fixed default or does nothing when it
 * is false. Otherwise it forwards to a native method, mostly the single ndkCall dispatcher with an
 * int selector, and rethrows any Throwable as WspxException. Native code calls back into
 * ndkCallback and getFdnAuthInfo, which forward to the static callbacks and filter, so those must
 * be set before native code calls back.
 */
package com.albetor.ndk.wspx;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class HttpHandler implements Runnable {
    /**
     * Decides, for each state value passed in from native code, whether ndkCallback answers 0
     * (accept) or -1 (reject).
     */
    interface RequestFilter {
        boolean accept(int state);
    }

    /**
     * Receives the calls native code makes through ndkCallback and getFdnAuthInfo; outcomeType
     * values 0 to 5 each map to one of these methods.
     */
    interface NativeCallbacks {
        int getCount();

        String getName(int index);

        void setValue(int index, String value);

        void onEvent(String event);

        void logWithLevel(String message, int level);

        void logInfo(String message);

        String getAuthInfo(String authProvider);

        void logError(String message);
    }

    private static final String logTag;
    /**
     * Set only in initNative and loadAndInit, and true only when native init returned 0; every
     * public method reads it as its guard.
     */
    private static boolean initialized;
    /**
     * Captured in loadNativeLibrary just before the library loads, and handed out by getFilesDir.
     */
    private static String filesDir;
    /**
     * Shared by all instances and read without a null check by ndkCallback, logMessage and
     * getFdnAuthInfo.
     */
    private static NativeCallbacks callbacks;
    private static RequestFilter filter;
    /**
     * Used in log messages and in the path handed to native init; System.loadLibrary takes the
     * same name without the lib prefix and .so suffix.
     */
    private static String libFileName = "libcom.maa.wspxld.so";

    /**
     * Returns -1 before initialization, otherwise whatever native selector 0 returns.
     */
    public static int getState() throws WspxException {
        if (!initialized) {
            return -1;
        }
        try {
            return ndkCall(0, 0, "");
        } catch (Throwable e) {
            throw new WspxException(e.getMessage());
        }
    }

    /**
     * Unlike most calls here this is an instance method, so native setSettings receives this
     * HttpHandler.
     */
    public final void applySettings(byte[] bytes, int number, boolean boolValue) throws WspxException {
        if (!initialized) {
            return;
        }
        try {
            setSettings(bytes, number, boolValue);
        } catch (Throwable e) {
            throw new WspxException(e.getMessage());
        }
    }

    /**
     * Returns true only when native selector 15 yields 0; both a nonzero result and the
     * uninitialized case give false.
     */
    public static boolean applyRule(int number, String stringValue) throws WspxException {
        if (!initialized) {
            return false;
        }
        int result;
        try {
            result = ndkCall(15, number, stringValue);
        } catch (Throwable e) {
            throw new WspxException(e.getMessage());
        }
        return result == 0;
    }

    static void setFilter(RequestFilter theFilter) {
        filter = theFilter;
    }

    static void setCallbacks(NativeCallbacks theCallbacks) {
        callbacks = theCallbacks;
    }

    /**
     * Returns 0 on success, -101 when the library can't be linked (UnsatisfiedLinkError), and -100
     * for any other Throwable; filesDir is set first, so it holds a value even when loading then
     * fails.
     */
    private static int loadNativeLibrary(Context context) {
        try {
            filesDir = context.getFilesDir().getAbsolutePath();
            System.loadLibrary("com.maa.wspxld");
            return 0;
        } catch (UnsatisfiedLinkError e) {
            Log.e(logTag, "please copy " + libFileName + " to your libs");
            return -101;
        } catch (Throwable e) {
            Log.e(logTag, "unable to install " + libFileName, e);
            return -100;
        }
    }

    /**
     * Below API 9 (Gingerbread), native libraries sit under dataDir/lib; from API 9 on,
     * nativeLibraryDir gives the directory, e.g. nativeLibraryDir + "/libcom.maa.wspxld.so".
     */
    private static String getLibraryPath(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return context.getApplicationInfo().dataDir + "/lib/" + libFileName;
        } else {
            return context.getApplicationInfo().nativeLibraryDir + "/" + libFileName;
        }
    }

    /**
     * Passes the library path, the caller's cacheSize and a fixed 8 to native init; any Throwable
     * becomes -200 and leaves initialized untouched.
     */
    private static int initNative(Context context, int cacheSize) {
        int ret;
        try {

            String libraryPath = getLibraryPath(context);
            ret = init(libraryPath, cacheSize, 8);
            initialized = ret == 0;
        } catch (Throwable e) {
            ret = -200;
            Log.e(logTag, "wspxld init error", e);
        }
        return ret;
    }

    /**
     * Once initialized, a further call returns 0 without reloading; failure codes pass through,
     * e.g. -101 from loading means init is never attempted.
     */
    static int loadAndInit(Context context, int cacheSize) {
        int ret = 0;
        if (!initialized) {
            ret = loadNativeLibrary(context);
            if (ret == 0) {
                ret = initNative(context, cacheSize);
                initialized = ret == 0;
            }
        }
        return ret;
    }

    /**
     * Appends the separator after every element, including the last: {"a","b"} with ";" gives
     * "a;b;", and an empty array gives "". A null array throws NullPointerException, which callers
     * catch and rethrow as WspxException.
     */
    private static String joinWithSeparator(String[] values, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String str : values) {
            sb.append(str).append(separator);
        }
        return sb.toString();
    }

    private static void logMessage(String message) {
        callbacks.logError(message);
    }

    HttpHandler() {
    }

    public static void stop() throws WspxException {
        if (initialized) {
            try {
                ndkCall(2, 0, "");
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    public final void setVideoProxy(boolean useProxy) throws WspxException {
        if (initialized) {
            try {
                setVideoViaProxy(useProxy);
            } catch (UnsatisfiedLinkError linkError) {
                throw new WspxException(linkError.getMessage());
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    public static void setEnabled(boolean enabled) throws WspxException {
        if (initialized) {
            try {
                ndkCall(7, (enabled ? 1 : 0), "");
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    public static void setOptionFlag(boolean flag) throws WspxException {
        if (initialized) {
            try {
                ndkCall(6, (flag ? 1 : 0), "");
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    /**
     * Returns -1 when not initialized, otherwise native selector 4's result for the given mode.
     */
    public static int setProxyMode(int mode) throws WspxException {
        if (!initialized) {
            return -1;
        }
        try {
            return ndkCall(4, mode, "");
        } catch (Throwable e) {
            throw new WspxException(e.getMessage());
        }
    }

    private static void setPolicy(int policy) throws WspxException {
        if (initialized) {
            try {
                ndkCall(5, policy, "");
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    /**
     * Rules go to native code as one CRLF-terminated string, e.g. {"x","y"} becomes "x\r\ny\r\n".
     */
    public static void setHostRules(String[] rules) throws WspxException {
        if (initialized) {
            try {
                ndkCall(8, 0, joinWithSeparator(rules, "\r\n"));
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    public static void setHostOption(int optionFlag, String optionValue) throws WspxException {
        if (initialized) {
            try {
                ndkCall(14, optionFlag, optionValue);
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    /**
     * Hosts go to native code as one string, with each entry followed by ";".
     */
    public static void setProxyList(String[] hostList) throws WspxException {
        if (initialized) {
            try {
                ndkCall(11, 0, joinWithSeparator(hostList, ";"));
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    private static void reset() throws WspxException {
        if (initialized) {
            try {
                ndkCall(10, 0, "");
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    /**
     * Returns 0, not -1, when not initialized, so callers can't tell that case apart from a native
     * 0.
     */
    public static int getStatus() throws WspxException {
        if (!initialized) {
            return 0;
        }
        try {
            return ndkCall(12, 0, "");
        } catch (Throwable e) {
            throw new WspxException(e.getMessage());
        }
    }

    private static native int init(String libPath, int cacheSize, int customOptions);

    private native void setVideoViaProxy(boolean useProxy);

    private native String getHostByName(String hostName, String cacheOption, boolean cacheEnabled);

    private native void setSettings(byte[] bytes, int number, boolean boolValue);

    private native int[] getTcpHookPorts();

    private native String getAuthString(String authProvider);

    private static native int ndkCall(int method, int value, String strValue);

    /**
     * Returns null when not initialized, without calling into native code.
     */
    public final String resolveHost(String hostName, String cacheOption, boolean cacheEnabled) throws WspxException {
        if (!initialized) {
            return null;
        }
        try {
            return getHostByName(hostName, cacheOption, cacheEnabled);
        } catch (Throwable e) {
            throw new WspxException(e.getMessage());
        }
    }

    public final String fetchAuth(String authProvider) throws WspxException {
        if (!initialized) {
            return null;
        }
        try {
            return getAuthString(authProvider);
        } catch (Throwable e) {
            throw new WspxException(e.getMessage());
        }
    }

    private static String getFilesDir() {
        return filesDir;
    }

    // Called from native code; dispatches events to the registered callbacks.
    private static int ndkCallback(int outcomeType, int state, int source, String name, String value) {
        // Selectors 0 and 8 return an answer to native code; 1 to 5 only dispatch and then return
        // 0, and any other value is ignored and also returns 0.
        switch (outcomeType) {
            case 0:
                return callbacks.getCount();
            case 8:
                // E.g. a state the filter rejects returns -1 to native code; an accepted one
                // returns 0.
                if (!filter.accept(state)) {
                    return -1;
                }
                return 0;
            case 1:
                callbacks.logInfo(name);
                break;
            case 2:
                callbacks.logError(name);
                break;
            case 3:
                callbacks.logWithLevel(name, state);
                break;
            case 4:
                callbacks.onEvent(name);
                break;
            case 5:
                // Here state is reused as the index and name as the value.
                callbacks.setValue(state, name);
                break;
        }
        return 0;
    }

    private static String getFdnAuthInfo(String authProvider) {
        return callbacks.getAuthInfo(authProvider);
    }

    @Override
    public void run() {
        if (initialized) {
            try {
                int ret = ndkCall(1, 0, "");
                Log.d(logTag, "start service ret: " + ret);
            } catch (Throwable e) {
                Log.e(logTag, "handle http unknown error", e);
            }
        }
    }

    static {
        // Static blocks run in textual order after earlier field initializers, so libFileName is
        // already set here and logTag is assigned before any static method can log.
        logTag = com.albetor.sdk.util.LogUtil.makeTag("HttpHandler");
        initialized = false;
    }
}
