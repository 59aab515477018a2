/** Stand-in for the Toutiao analytics SDK (com.bytedance.applog): a logger the app hands to AppLog; not the real library. */
package com.bytedance.applog;

public interface ILogger {

    void log(String s, Throwable t);
}
