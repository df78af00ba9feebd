/*
 * Unpacks a zip file into a folder and reports the outcome on the main thread. Each upZipFile call
 * starts its own daemon thread, which runs unzip(). Any IOException becomes the failure message,
 * and one result is then posted through the main-looper handler. url and lid are only passed back
 * to the listener so the caller can match the result to its request.
 */
package com.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip file into a folder on a background thread; the listener hears the result on the
 * main thread.
 */
public class ZipUtils {

    public interface UpZipListener {
        void upZipSuccess(String url, int lid, String outputPath);

        void upZipFialed(String url, int lid, File file, String msg);
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unpacks zipFile into outputPath. With overwrite true every entry is written afresh; with
     * false, files already in outputPath are kept and only missing ones are written.
     */
    public static void upZipFile(final String url, final int lid, final File zipFile, final String outputPath,
                                 final boolean overwrite, final UpZipListener listener) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    // unzip stops at its first error. Entries already written stay on disk, and
                    // only the failure is reported.
                    unzip(zipFile, new File(outputPath), overwrite);
                } catch (IOException e) {
                    error = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                final String msg = error;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener the unpacking still happens, but nobody hears the
                        // result.
                        if (listener == null) {
                            return;
                        }
                        if (msg == null) {
                            listener.upZipSuccess(url, lid, outputPath);
                        } else {
                            listener.upZipFialed(url, lid, zipFile, msg);
                        }
                    }
                });
            }
        }, "ZipUtils");
        t.setDaemon(true);
        t.start();
    }

    private static void unzip(File zipFile, File outDir, boolean overwrite) throws IOException {
        if (zipFile == null || !zipFile.isFile()) {
            throw new IOException("no zip file: " + zipFile);
        }
        if (!outDir.exists() && !outDir.mkdirs()) {
            throw new IOException("can not create " + outDir);
        }
        // The trailing separator matters. Without it, a sibling folder such as "/out/abcd" would
        // pass a startsWith test against "/out/abc".
        String root = outDir.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The entry name is resolved against the output folder. A name like "../x"
                // resolves to a path outside the root, so the check below rejects it and stops the
                // whole unpack.
                File out = new File(outDir, entry.getName());
                // An entry may not climb out of the output folder ("../x").
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // Directory entries are only created; nothing is written for them.
                    out.mkdirs();
                    continue;
                }
                if (out.exists() && !overwrite) {
                    continue;
                }
                File parent = out.getParentFile();
                // Parent folders are made here as well, because a file entry may come before its
                // directory entry or have none.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
