package logging;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The device manager's log. Each line goes to android.util.Log, to the log file once one is opened
 * ({@link #open} at a path, {@link #start} in a folder) and to the {@link LogCallback} when one is set.
 * Text members take a java.util.Formatter pattern; without arguments the text is written as it is.
 * Byte members write the bytes as hex, 16 a line.
 */
public class Logger {
    public static final String TAG = "SDM";
    static final String LOG_FILE_NAME = "sdm_log.txt";

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private Writer file;
    private String fileName;
    private LogCallback callback;

    public Logger() {
    }

    // ---- file and callback ----

    /** Opens (append: adds to) the log file at path; true when it is open. */
    public synchronized boolean open(String path, boolean append) {
        reset();
        try {
            File f = new File(path);
            File dir = f.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            file = new OutputStreamWriter(new FileOutputStream(f, append), StandardCharsets.UTF_8);
            fileName = path;
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Logger.open " + path + ": " + e.getMessage());
            file = null;
            fileName = null;
            return false;
        }
    }

    /** Opens the log file sdm_log.txt in the folder dir. */
    public boolean start(String dir, boolean append) {
        return open(new File(dir, LOG_FILE_NAME).getPath(), append);
    }

    public synchronized boolean isOpened() {
        return file != null;
    }

    public boolean isStarted() {
        return isOpened();
    }

    public synchronized String getFileName() {
        return fileName;
    }

    /** Closes the log file; logging goes on to android.util.Log and the callback. */
    public synchronized void reset() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                Log.e(TAG, "Logger.reset: " + e.getMessage());
            }
        }
        file = null;
        fileName = null;
    }

    public synchronized void setCallback(LogCallback callback) {
        this.callback = callback;
    }

    // ---- text ----

    public void log(String format, Object... args) {
        emit(Log.INFO, format(format, args));
    }

    public void logf(String format, Object... args) {
        log(format, args);
    }

    public void logFormat(String format, Object... args) {
        log(format, args);
    }

    public void logFormatted(String format, Object... args) {
        log(format, args);
    }

    public void printf(String format, Object... args) {
        log(format, args);
    }

    public void print(String format, Object... args) {
        log(format, args);
    }

    public void println(String format, Object... args) {
        log(format(format, args) + "\n");
    }

    public void printRaw(String format, Object... args) {
        log(format, args);
    }

    public void logText(String format, Object... args) {
        log(format, args);
    }

    public void logLine(String format, Object... args) {
        log(format, args);
    }

    public void logMessage(String format, Object... args) {
        log(format, args);
    }

    public void writeMessage(String format, Object... args) {
        log(format, args);
    }

    public void write(String format, Object... args) {
        log(format, args);
    }

    public void add(String format, Object... args) {
        log(format, args);
    }

    public void addFormat(String format, Object... args) {
        log(format, args);
    }

    public void info(String format, Object... args) {
        log(format, args);
    }

    public void infof(String format, Object... args) {
        log(format, args);
    }

    public void debug(String format, Object... args) {
        emit(Log.DEBUG, format(format, args));
    }

    public void debugFormat(String format, Object... args) {
        debug(format, args);
    }

    public void warn(String format, Object... args) {
        emit(Log.WARN, format(format, args));
    }

    public void error(String format, Object... args) {
        emit(Log.ERROR, format(format, args));
    }

    // ---- bytes ----

    public void dump(byte[] data) {
        dump(data, -1);
    }

    /** Writes the first len bytes of data as hex; len -1 writes all of them. */
    public void dump(byte[] data, int len) {
        emit(Log.DEBUG, hex(data, len));
    }

    public void dumpBuffer(byte[] data, int len) {
        dump(data, len);
    }

    public void logHexLimit(byte[] data, int len) {
        dump(data, len);
    }

    public void dumpBytes(byte[] data) {
        dump(data, -1);
    }

    public void dumpPacket(byte[] data) {
        dump(data, -1);
    }

    public void hexDump(byte[] data) {
        dump(data, -1);
    }

    public void logHex(byte[] data) {
        dump(data, -1);
    }

    public void logHexLine(byte[] data) {
        dump(data, -1);
    }

    public void logBytes(byte[] data) {
        dump(data, -1);
    }

    public void logCommand(byte[] data) {
        dump(data, -1);
    }

    public void printBytes(byte[] data) {
        dump(data, -1);
    }

    public void printHex(byte[] data) {
        dump(data, -1);
    }

    public void debugHex(byte[] data) {
        dump(data, -1);
    }

    public void addData(byte[] data) {
        dump(data, -1);
    }

    public void addBytes(byte[] data) {
        dump(data, -1);
    }

    public void received(byte[] data) {
        dump(data, -1);
    }

    // ---- helpers ----

    static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    static String hex(byte[] data, int len) {
        if (data == null) {
            return "null\n";
        }
        int n = (len < 0 || len > data.length) ? data.length : len;
        StringBuilder sb = new StringBuilder(n * 3 + 16);
        sb.append(String.format(Locale.US, "[%d]", n));
        for (int i = 0; i < n; i++) {
            sb.append(i % 16 == 0 ? "\n" : " ");
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.append('\n').toString();
    }

    private void emit(int priority, String text) {
        String line = text.endsWith("\n") ? text : text + "\n";
        Log.println(priority, TAG, line.trim());
        String level = priority >= Log.ERROR ? "E" : priority == Log.WARN ? "W" : priority == Log.INFO ? "I" : "D";
        LogCallback cb;
        synchronized (this) {
            String stamped = timeFormat.format(new Date()) + " [" + level + "] " + line;
            if (file != null) {
                try {
                    file.write(stamped);
                    file.flush();
                } catch (IOException e) {
                    Log.e(TAG, "Logger.write " + fileName + ": " + e.getMessage());
                }
            }
            cb = callback;
            line = stamped;
        }
        if (cb != null) {
            cb.onBytesReceived(line.getBytes(StandardCharsets.UTF_8));
        }
    }
}
