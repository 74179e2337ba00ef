package com.zendavel.say.utils;

import android.os.Environment;

import com.zendavel.say.core.SayApplacation;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * The folder downloaded videos go to, created if missing.
     */
    public static File getVideoPath() {
        File dir = new File(SayApplacation.get().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "download");
        dir.mkdirs();
        return dir;
    }

    /**
     * A new empty folder for the output of one take.
     */
    public static File createVideoFile() {
        File dir = new File(SayApplacation.get().getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                "record_" + System.currentTimeMillis());
        dir.mkdirs();
        return dir;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
