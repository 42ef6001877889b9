package com.quamerel.pro.appgame.filemanager;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists one directory in the background: subdirectories first, then accepted files, each group
 * sorted with FileFilters.fileComparator. While it exists, a FileObserver on the directory reports
 * changes.
 */
public class FileListLoader extends AsyncTaskLoader<List<File>> {
	// File observer observes if anything changes in the directory we are
	// currently displaying
	private FileObserver observer;

	// Our cached data
	private List<File> cachedFiles;

	// The directory to load files from
	private String directory;

	public FileListLoader(Context context, String dir) {
		super(context);
		directory = dir;
	}

	@Override
	public void onCanceled(List<File> newFileList) {
		super.onCanceled(newFileList);

		// The cancelled result is thrown away. The observer stops with it only once the loader is
		// reset.
		stopWatching(newFileList);
	}

	/**
	 * Deliver this list to the loader client. Usually a loader would deliver
	 * each list temporarily to the client and hold a copy of the list. As a
	 * directory listing will always return a new list of Files objects we will
	 * only hold a reference to the current data.
	 */
	@Override
	public void deliverResult(List<File> newFileList) {
		// After a reset, results are neither cached nor delivered.
		if (isReset()) {

			stopWatching(newFileList);

		} else {
			List<File> oldFileList = cachedFiles;
			cachedFiles = newFileList;

			if (isStarted()) {
				super.deliverResult(newFileList);
			}

			// Releases a replaced list through stopWatching, which leaves the observer watching, as
			// the new list is of the same directory.
			if (oldFileList != null && oldFileList != newFileList) {
				stopWatching(oldFileList);
			}
		}
	}

	/**
	 * Stop the file observer, if one is watching the directory.
	 */
	protected void stopWatching(List<File> list) {
		// There is at most one observer per loader; null means none is watching. It goes with the
		// current list, or with any list once the loader is reset.
		if (observer != null && (list == cachedFiles || isReset())) {
			observer.stopWatching();
			observer = null;
		}
	}


	@Override
	public List<File> loadInBackground() {
		// Actually load the data
		return loadFiles();
	}

	@Override
	protected void onStartLoading() {
		// If we have cached data, deliver that immediately
		if (cachedFiles != null) {
			deliverResult(cachedFiles);
		}

		if (observer == null) {
			// Watches entries being created, moved in or out, deleted and modified, plus the
			// directory itself being deleted or moved. Every event is treated as a content change.
			observer = new FileObserver(directory, FileObserver.CREATE
					| FileObserver.MOVED_TO | FileObserver.DELETE
					| FileObserver.MOVED_FROM | FileObserver.MODIFY
					| FileObserver.DELETE_SELF | FileObserver.MOVE_SELF) {

				@Override
				public void onEvent(int event, String path) {
					// Events come on the observer's own thread, and the loader is told on the main one.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							onContentChanged();
						}
					});
				}
			};
		}

		// Called on every start, for a new observer or an existing one.
		observer.startWatching();

		// Reloads when a change was flagged while stopped, or when nothing is cached yet.
		if (takeContentChanged() || cachedFiles == null) {
			forceLoad();
		}
	}


	/**
	 * Attempt to cancel the current asynchronous load.
	 */
	@Override
	protected void onStopLoading() {
		// Only the running load is cancelled. The observer and cached list are kept, so the next
		// start can deliver at once.
		cancelLoad();
	}


    /**
     * Handles a request to completely reset the Loader.
     */
	@Override
	protected void onReset() {
		// Stop the ongoing load
		onStopLoading();

		// Reset the result list
		if (cachedFiles != null) {
			// The observer is released together with the cached list.
			stopWatching(cachedFiles);

			cachedFiles = null;
		}

      	}

	/**
	 * This is the method where all the work is done to return the data array
	 * 
	 * @return the file list of the requested directory
	 */
	public List<File> loadFiles() {
		List<File> fileList = new ArrayList<File>();
		File path = new File(directory);

		// We only want directories ...
		File[] directoryFiles = path.listFiles(FileFilters.directoryFilter);
		// listFiles returns null when the path is not a readable directory. The result is then an
		// empty list.
		if (directoryFiles != null) {
			if (directoryFiles.length > 0) {
				Arrays.sort(directoryFiles, FileFilters.fileComparator);

				for (File file : directoryFiles) {
					fileList.add(file);
				}
			}
		}

		// .. and all files that are accepted by the file filters
		File[] files = path.listFiles(FileFilters.fileFilter);
		if (files != null) {
			if (files.length > 0) {
				Arrays.sort(files, FileFilters.fileComparator);

				for (File file : files) {
					fileList.add(file);
				}
			}
		}

		return fileList;
	}
}
