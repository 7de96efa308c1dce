/*
 * Ends the app when it is debuggable, has a debugger attached, or is traced by another process.
 * The public check tests the debuggable flag once, starts a thread that polls the other two
 * conditions every 300 ms, and then runs one tracer check itself.
 */
package info.fenridor.bridgingNews.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import com.orhanobut.logger.Logger;

import info.fenridor.bridgingNews.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

public class DebuggerUtils {
    /**
     * Reads the FLAG_DEBUGGABLE bit from the application info; any exception leaves the result
     * false.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception ex) {
        }
        return debuggable;
    }
    public static void checkDebuggableInNotDebugModel(Context context) {
        if (isDebuggable(context)) {
            Logger.e("已被动态调试");
            App.Companion.getBaseApp().exitApp();
        }
            /*循环检测是否连接了调试器或被其他进程跟踪*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop has no exit, and an interrupt is only printed, so polling lasts as long
                // as the process does; the first poll comes 300 ms after the thread starts.
                while (true) {
                    try {
                        Thread.sleep(300);
                        if (Debug.isDebuggerConnected()) {
                            Logger.e("已被动态调试");
                            App.Companion.getBaseApp().exitApp();
                        }
                        if (isUnderTraced()) {
                            Logger.e("已被其他恶意进程跟踪");
                            App.Companion.getBaseApp().exitApp();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "SafeGuardThread").start();
        // Checks once on the calling thread rather than waiting for the thread's first poll.
        if (isUnderTraced()) {
            Logger.e("已被其他恶意进程跟踪");
            App.Companion.getBaseApp().exitApp();
        }
    }
    /**
     * Scans the kernel's status file for this process: "TracerPid:\t1234" splits into two parts
     * and parses to 1234, so the method returns true, while a value of 0 lets the scan go on; a
     * read or parse failure is printed, and the method returns false.
     */
    private static boolean isUnderTraced() {
        int pid = android.os.Process.myPid();
        String filename = String.format(Locale.US, "/proc/%d/status", pid);
        File statusFile = new File(filename);
        try (BufferedReader reader = new BufferedReader(new FileReader(statusFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    String[] arr = line.split(":");
                    if (arr.length != 2) {
                        continue;
                    }
                    int tracerpid = Integer.parseInt(arr[1].trim());

                    if (tracerpid != 0) {
                        return true;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }
}
