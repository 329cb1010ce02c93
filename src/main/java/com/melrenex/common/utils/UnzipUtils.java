/*
 * Extracts every entry of a zip file into an output folder, walking the entries in order. It
 * creates folders as needed and copies each file's bytes through one shared 8 KB buffer. Any
 * IOException stops the extraction and returns false, and files already written stay in place.
 */
package com.melrenex.common.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtils {

    /**
     * 把 zip 包解压到 outDir，成功返回 true
     */
    public static boolean unZip(String zipPath, String outDir) {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names are resolved under outDir, so an entry named "a/b.txt" is written to
                // outDir/a/b.txt.
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A zip can list a file before its folder entry, or with no folder entry at all,
                // so the parent folders are created here.
                target.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive, so this loop copies exactly one file.
                    while ((len = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // Each output file is closed in finally, so a failed copy does not leave its
                    // handle open while the exception moves to the outer catch.
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
