package com.elberel.funchat.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * Writes the folder (or single file) at srcPath into a new zip at zipPath, replacing any old
     * one. Entries are named from inside the folder, e.g. "a.log" and "sub/b.log".
     */
    public static void zipFolder(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        if (!src.exists()) {
            throw new FileNotFoundException(srcPath);
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            if (src.isDirectory()) {
                addChildren(out, src, "");
            } else {
                addFile(out, src, src.getName());
            }
        } finally {
            out.close();
        }
    }

    private static void addChildren(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                out.putNextEntry(new ZipEntry(prefix + child.getName() + "/"));
                out.closeEntry();
                addChildren(out, child, prefix + child.getName() + "/");
            } else {
                addFile(out, child, prefix + child.getName());
            }
        }
    }

    private static void addFile(ZipOutputStream out, File file, String name) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
