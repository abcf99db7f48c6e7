/*
 * Finds the app's distribution channel by opening its own installed APK as a zip and reading the
 * first line of the META-INF/channel_info entry. The result stays m360 when that entry is missing,
 * is empty or has no first line, or when the APK cannot be read.
 */
package com.vellator.jianzhi.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 获取渠道号
 */
public class ChanelUtil {

    public static String getCustomChannelInfo(Context context) {
        String channel_info = "m360";
        String apkLoc = context.getApplicationInfo().sourceDir;
        ZipFile zf = null;
        InputStream bufIn = null;
        ZipInputStream zis = null;
        try {
            zf = new ZipFile(apkLoc);
            bufIn = new BufferedInputStream(new FileInputStream(apkLoc));
            zis = new ZipInputStream(bufIn);

            // The loop does not stop at a match, so if several entries match the name (compared
            // without case), the last one read wins.
            for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries
                    .hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().equalsIgnoreCase("META-INF/channel_info")) {
                    // getSize() is 0 for an empty entry and -1 when the size is unknown; in both
                    // cases the default is kept.
                    if (entry.getSize() > 0) {
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(zf.getInputStream(entry)));
                        String line = br.readLine();
                        if (line != null) {
                            channel_info = line;
                        }
                        br.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close sits in its own try block, so one close that fails does not skip the
            // others.
            try {
                if (bufIn != null) {
                    bufIn.close();
                }
            } catch (Exception e) {
            }
            try {
                if (zis != null) {
                    zis.closeEntry();
                }
            } catch (Exception e) {
            }
            try {
                if (zf != null) {
                    zf.close();
                }
            } catch (Exception e) {
            }
        }
        return channel_info;
    }

}
