/*
 * Reads this process's recent system log and offers it, under a subject made from the app name, to
 * whatever sending app the user picks. readLog runs logcat as a child process and reads its output
 * on the calling thread. collect puts that text into a send intent inside a chooser. If reading
 * fails, an empty or partial body is sent rather than an error.
 */
package net.weltedor.vaya.util;

import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.weltedor.vaya.R;

/**
 * Collects the app's recent log lines and offers them to a sending app chosen by the user.
 */
public class LogCollector {

    /**
     * Passed to logcat's -t option, so only the newest 1000 lines come back.
     */
    private static final int MAX_LINES = 1000;

    public static void collect(Context context) {
        String log = readLog();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " log");
        send.putExtra(Intent.EXTRA_TEXT, log);
        Intent chooser = Intent.createChooser(send, context.getString(R.string.ui_send_logs));
        // The context may be any Context, and starting an activity from one that is not an
        // activity requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * This process's log as logcat prints it, or "" when logcat cannot be run.
     */
    private static String readLog() {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // -d dumps the buffer and exits, so the read loop below reaches end of stream; --pid
            // keeps only this process's lines.
            Process process = Runtime.getRuntime().exec(new String[] {
                    "logcat", "-d", "-v", "time", "-t", String.valueOf(MAX_LINES),
                    "--pid=" + android.os.Process.myPid() });
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // Whatever was read before the failure is still returned.
            AppLog.warn("LogCollector: cannot read the log", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    AppLog.warn("LogCollector: close failed", e);
                }
            }
        }
        return sb.toString();
    }
}
