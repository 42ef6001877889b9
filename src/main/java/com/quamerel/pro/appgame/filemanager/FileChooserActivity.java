package com.quamerel.pro.appgame.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.quamerel.pro.appgame.R;

import java.io.File;

/**
 * Picks one file from external storage. Each opened directory gets its own fragment and back stack
 * entry, named by its absolute path. The result is RESULT_OK with the file URI, or
 * RESULT_CANCELED.
 */
public class FileChooserActivity extends FragmentActivity implements
		FragmentManager.OnBackStackChangedListener, FileListFragment.Callbacks {

	/**
	 * Read once when the class loads. Browsing starts here, and currentPath falls back to it when
	 * the back stack is empty.
	 */
	public static final String externalPath = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	// fragment manager for this activity
	private FragmentManager fragmentManager;

	// Remember the current path, so we can restore this via onSaveInstanceState
	private String currentPath;

	// Receive Intent.ACTION_MEDIA_REMOVED and finish this activity if the
	// external storage has been removed
	private BroadcastReceiver storageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, R.string.storage_removed, Toast.LENGTH_LONG)
					.show();
			// Passing null ends the activity with RESULT_CANCELED and no data.
			finishWithResult(null);
		}
	};

	/**
	 * Show the file list.
	 */
	private void showFileList() {
		FileListFragment fragment = FileListFragment.newInstance(currentPath);
		// The root list gets no back stack entry, so pressing back at the root finishes the
		// activity.
		fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit();

	}

	/**
	 * Open a directory from the file list. Replace the current fragment with
	 * another one showing the list of files in that directory.
	 * 
	 * @param file
	 *            a directory
	 */
	private void openDirectory(File file) {
		currentPath = file.getAbsolutePath();
		FileListFragment fragment = FileListFragment.newInstance(currentPath);
		// The entry name is the directory path. onBackStackChanged reads it back to restore
		// currentPath after a pop.
		fragmentManager.beginTransaction().replace(android.R.id.content, fragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.addToBackStack(currentPath).commit();

	}

	private void registerStorageReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry a file URI, and a filter with no scheme matches none of them.
		filter.addDataScheme("file");
		registerReceiver(storageReceiver, filter);

	}

	/**
	 * Return the file selected by the user.
	 * 
	 * @param file
	 *            the selected file.
	 */
	private void finishWithResult(File file) {
		if (file != null) {
			Uri uri = Uri.fromFile(file);
			setResult(RESULT_OK, new Intent().setData(uri));
			finish();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void unregisterStorageReceiver() {
		unregisterReceiver(storageReceiver);
	}

	/**
	 * Update the current path to the top back stack entry, or to the external
	 * storage root if the back stack is empty.
	 */
	@Override
	public void onBackStackChanged() {
		int backStackCount = fragmentManager.getBackStackEntryCount();

		if (backStackCount > 0) {
			// The top entry's name is the path given to addToBackStack in openDirectory.
			currentPath = fragmentManager.getBackStackEntryAt(
					backStackCount - 1).getName();
		} else {
			currentPath = externalPath;
		}

	}

	/**
	 * Act on a file that has been selected by the user.
	 * 
	 * @param file
	 *            selected file
	 */
	@Override
	public void onFileSelected(File file) {
		if (file != null) {
			if (file.isDirectory()) {
				openDirectory(file);
			} else {
				finishWithResult(file);
			}
		} else {
			// A null selection keeps the chooser open and only shows a toast.
			Toast.makeText(FileChooserActivity.this,
					R.string.error_selecting_file, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		fragmentManager = getSupportFragmentManager();
		fragmentManager.addOnBackStackChangedListener(this);

		// On recreation the fragment manager restores the fragments and back stack itself, so only
		// the path is restored. Calling showFileList here too would add a second list.
		if (icicle == null) {
			// Start at external storage if this is the first invocation
			currentPath = externalPath;
			showFileList();
		} else {
			// Restore last state
			currentPath = icicle.getString("path");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume. The receiver is registered only while resumed,
		// and unregistering one that isn't registered throws IllegalArgumentException.
		unregisterStorageReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerStorageReceiver();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", currentPath);
	}
}
