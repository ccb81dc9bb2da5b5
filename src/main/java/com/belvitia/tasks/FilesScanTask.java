/*
 * Lists files under the external storage root on a worker thread, filtered by the extensions
 * passed to execute, and returns them with a success flag and message in a Result whose fields are
 * final.
 */
package com.belvitia.tasks;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class FilesScanTask extends AsyncTask<String, Void, FilesScanTask.Result> {
    @Override
    protected Result doInBackground(String... params) {
        if (params == null) {
            params = new String[0];
        }

        boolean success = false;
        List<File> files = new ArrayList<File>();

        String message;
        // check if external storage is available
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File root = Environment.getExternalStorageDirectory();
                // FileUtils treats each param as a suffix without the dot, so "apk" matches a.apk;
                // the search recurses into subdirectories.
                Collection<File> fileCollection = FileUtils.listFiles(root, params, true);
                files.addAll(fileCollection);
                success = true;
                message = "ok";
            } catch (Exception e) {
                message = "Scan error";
            }
        } else {
            message = "External storage not available";
        }

        // On unmounted storage or a listing error, success is false and files is empty.
        return new Result(success, message, files);
    }


    public static class Result {
        public final boolean success;
        public final String message;
        public final List<File> files;

        public Result(boolean success, String message, List<File> files) {
            this.success = success;
            this.message = message;
            this.files = files;
        }
    }
}
