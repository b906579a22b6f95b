/*
 * Extracts zip archives from local files. unzip writes every entry under a target folder and
 * refuses any entry whose resolved path leaves it, while the three-argument extractFile pulls one
 * named entry into a folder. Both walk the ZipInputStream one entry at a time and pass the current
 * entry to the two-argument extractFile, which copies its bytes to a file. Archives are closed in
 * finally blocks even when extraction throws.
 */
package com.brilavia.utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {
    public static final int BUFFER_SIZE = 4096;

    /**
     * Only a non-directory entry whose full name equals destFileName is written, placed under
     * dricPath with its directory part cut off, so "packs/a/icon.png" becomes dricPath/icon.png.
     * The loop stops at the first match.
     */
    public static void extractFile(String destFilepath, String destFileName, String dricPath) throws IOException {

        ZipInputStream archive = new ZipInputStream(new FileInputStream(destFilepath));
        try {

        for (ZipEntry entry = archive.getNextEntry(); entry != null; entry = archive.getNextEntry()) {

            String name = entry.getName();
            if (entry.isDirectory() == false) {

                if (destFileName.equals(entry.getName())) {
                    name = entry.getName();
                    int index = name.lastIndexOf(File.separator);
                    if (index > -1)
                        name = name.substring(index + 1, name.length());
                    extractFile(archive, dricPath + File.separator + name);
                    break;
                }
            }
            archive.closeEntry();
        }
        } finally {
            archive.close();
        }

    }

    public static void unzip(String zipFile, String location) throws IOException {
        File dest = new File(location);
        if (!dest.exists()) {
            dest.mkdir();
        }
        // The trailing separator stops a sibling folder that shares the prefix from passing the
        // check: /data/out/ is not a prefix of /data/outside/x.
        String destCanonical = dest.getCanonicalPath() + File.separator;
        ZipInputStream archive = new ZipInputStream(new FileInputStream(zipFile));
        try {

        for (ZipEntry entry = archive.getNextEntry(); entry != null; entry = archive.getNextEntry()) {

            String path = location + File.separator + entry.getName();

            // Reject entries that would be written outside the target folder
            if (!new File(path).getCanonicalPath().startsWith(destCanonical)) {
                archive.close();
                throw new IOException("Zip entry outside target folder: " + entry.getName());
            }

            if (entry.isDirectory() == false) {
                extractFile(archive, path);
            } else {
                File dir = new File(path);
                dir.mkdir();
            }
            archive.closeEntry();
        }
        } finally {
            archive.close();
        }

    }

    /**
     * read returns -1 at the end of the current entry, not of the archive, so only this entry's
     * bytes are copied to the file at outdir, in BUFFER_SIZE chunks.
     */
    public static void extractFile(ZipInputStream in, String outdir) throws IOException {
        BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(outdir));
        try {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read = 0;
        while ((read = in.read(buffer)) != -1) {
            bout.write(buffer, 0, read);
        }
        } finally {
            bout.close();
        }
    }
}
