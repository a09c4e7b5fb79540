package app.bluetoothutil;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Objects;

import app.config.AppCore;
import logging.Logger;

public class FileUtils {
    private static final String TAG = "SerialDeviceManager";

    /**
     * Copies a file, or a directory tree by recursion. With appendSourceFolder the source's own
     * name is added under targetLocation. Each recursive child call passes true, so the subtree
     * keeps its folder names. Exceptions are logged and never thrown to the caller.
     */
    @SuppressWarnings("ConstantConditions")
    public static void copyDirectoryOrFile2(String sourceLocation, String targetLocation, boolean appendSourceFolder) {
        Logger logger = AppCore.logger;
        if (logger != null)
            logger.log("copyDirectoryOrFile(CopyRoot=%B):\n%s\n->%s\n", appendSourceFolder, sourceLocation, targetLocation);
        try
        {
            File source = new File(sourceLocation);
            File target;
            if (appendSourceFolder)
                target = new File(targetLocation, source.getName());
            else
                target = new File(targetLocation);
            // If we have a dir, list all files in the dir and recurse
            if (source.isDirectory())
            {
                // list() gives null when the directory cannot be read; in that case nothing below
                // it is copied.
                String[] children = source.list();
                if (children != null)
                    for (String child : children)
                        copyDirectoryOrFile2(new File(source, child).getPath(), target.getPath(), true);
            }
            else
            {
                copyFile(source, target);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, String.format("copyDirectoryOrFile exception:%s", e.getMessage()));
        }
    }

    /**
     * Creates any missing parent directories and the target file first. The target must have a
     * parent, or requireNonNull throws NullPointerException.
     */
    public static void copyFile(File source, File target) throws IOException {
        Objects.requireNonNull(target.getParentFile());
        if (!target.getParentFile().exists())
            target.getParentFile().mkdirs();
        if (!target.exists())
            target.createNewFile();
        FileChannel src = null;
        FileChannel dst = null;
        try
        {
            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(target).getChannel();
            // Copies from position 0 for the source's size; the count logged is what transferFrom
            // reports.
            long copied = dst.transferFrom(src, 0, src.size()); // copy file contents from source to target
            Log.d(TAG, String.format("Copied f %d bytes:\n%s\n->%s\n", copied, source.getAbsolutePath(), target.getAbsolutePath()));
        }
        catch (Exception e)
        {
            // Errors during the copy are logged and swallowed. Only the setup steps and close()
            // can throw to the caller.
            Log.d(TAG, String.format("copyF1 exception:%s", e.getMessage()));
        }
        finally
        {
            if (src != null)
                src.close();
            if (dst != null)
                dst.close();
        }
    }


    /**
     * Prefers the app-specific external files directory when external storage is mounted.
     * Otherwise, or if that directory is null, falls back to internal files storage.
     */
    public static String getStorageDir(Context ctx)
    {
        String dir = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            File d = ctx.getExternalFilesDir(null);
            if (d != null)
                dir = d.getAbsolutePath();
        }
        if (dir.isEmpty())
            dir = ctx.getFilesDir().getAbsolutePath();
        return dir;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }
}
