/*
 * Logging contract with debug, error, info, verbose and warning levels. Each level takes a tag and
 * a message, with or without a Throwable, and returns an int, in the same shape as the methods of
 * android.util.Log.
 */
package com.beltenix.mall.utils.photoview.log;

public  interface Logger {
    public abstract int d(String tag, String msg);

    public abstract int d(String tag, String msg, Throwable tr);

    public abstract int e(String tag, String msg);

    public abstract int e(String tag, String msg, Throwable tr);

    public abstract int i(String tag, String msg);

    public abstract int i(String tag, String msg, Throwable tr);

    public abstract int v(String tag, String msg);

    public abstract int v(String tag, String msg, Throwable tr);

    public abstract int w(String tag, String msg);

    public abstract int w(String tag, String msg, Throwable tr);
}
