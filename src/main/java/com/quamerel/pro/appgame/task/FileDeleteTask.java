/*
 * Deletes the file at the first path passed to execute, on a background thread. On the UI thread
 * it reports whether that file was actually removed.
 */
package com.quamerel.pro.appgame.task;

import android.os.AsyncTask;

import java.io.File;

public class FileDeleteTask extends AsyncTask<String, Void, Boolean> {

    public interface OnDeleteListener {
        public void onFinished(boolean status);
    }

    private OnDeleteListener listener;

    public FileDeleteTask(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... pathName) {
        boolean status;
        try {
            String filePath = pathName[0];
            File file = new File(filePath);
            // A missing file, a failed delete or a thrown exception gives false.
            status = false;
            if(file.exists()) {
                status = file.delete();
            }
        } catch (Exception e) {
            status = false;
        }
        return status;
    }

    @Override
    protected void onPostExecute(Boolean status) {
        super.onPostExecute(status);
        // The listener is optional. Without it, the deletion still happens but nothing is
        // reported.
        if(listener != null) {
            listener.onFinished(status);
        }
    }
}
