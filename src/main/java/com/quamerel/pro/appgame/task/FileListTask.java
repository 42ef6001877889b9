package com.quamerel.pro.appgame.task;

import android.os.AsyncTask;

import com.quamerel.pro.appgame.util.FileDateComparator;
import com.quamerel.pro.appgame.util.Paths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Loads all the files from the app's directory in the background
 * and sorts them with FileDateComparator.
 */
public class FileListTask extends AsyncTask<Void, Void, List<File>> {

    /**
     * Receives the sorted list, or null if listing or sorting failed.
     */
    public interface OnFilesListener {
        public void onFilesLoaded(List<File> files);
    }

    private OnFilesListener listener;

    public FileListTask(OnFilesListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the files on the background; returns null on failure.
     */
    @Override
    protected List<File> doInBackground(Void... v) {
        List<File> files;
        try {
            File dir = new File(Paths.REMINDER_DIR);
            // listFiles() returns null when the directory is missing or unreadable; Arrays.asList
            // then throws, and that ends in the null result.
            File[] fileArr = dir.listFiles();
            files = new ArrayList<>(Arrays.asList(fileArr));
            Collections.sort(files, new FileDateComparator());
        } catch (Exception e) {
            files = null;
        }
        return files;
    }

    @Override
    protected void onPostExecute(List<File> files) {
        super.onPostExecute(files);
        if(listener != null) {
            listener.onFilesLoaded(files);
        }
    }
}
