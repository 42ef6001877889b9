package com.quamerel.pro.appgame.filemanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.quamerel.pro.appgame.R;

import java.io.File;
import java.util.List;

/**
 * Shows one directory, loaded off the main thread by FileListLoader and reloaded when the loader
 * reports changes. The host activity must implement Callbacks.
 */
public class FileListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<File>> {

	public interface Callbacks {
		public void onFileSelected(File file);
	}

	private Callbacks callbacks;

	// List adapter for our ListView
	private FileListAdapter adapter;

	// The directory we want to list files of
	private String currentPath;

	/**
	 * The path goes into the arguments so it survives recreation. onCreate reads it back.
	 */
	public static FileListFragment newInstance(String path) {
		FileListFragment fragment = new FileListFragment();
		Bundle arguments = new Bundle();
		arguments.putString("path", path);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Create the loader that lists the files of the current directory.
	 */
	@Override
	public Loader<List<File>> onCreateLoader(
			int id, Bundle args) {
		// The id and args are ignored. There is one loader (id 0) per fragment, and it always
		// lists currentPath.
		return new FileListLoader(getActivity(), currentPath);
	}

	@Override
	public void onLoaderReset(Loader<List<File>> loader) {
		// The loader is dropping its data, so the adapter must stop showing it.
		adapter.clear();

	}

	/**
	 * This method will be called when a previously started task (represented by
	 * the Loader) has finished.
	 */
	@Override
	public void onLoadFinished(Loader<List<File>> loader,
			List<File> newFileList) {
		// Set the new data in the adapter.
		adapter.setFiles(newFileList);

		// Animates only when the fragment is already on screen. Otherwise the list appears without
		// animation.
		if (isResumed()) {
			// The list should now be shown.
			setListShown(true);
		} else {
			// Show the list without animation
			setListShownNoAnimation(true);
		}

	}

	/**
	 * Open a file when it has been selected by the user.
	 * 
	 * @param listView
	 *            the parent ListView
	 * @param view
	 *            the view that has been selected inside the list
	 * @param position
	 *            the position of the selected item
	 * @param id
	 *            the ID of the selected item
	 */

	@Override
	public void onListItemClick(ListView listView, View view,
			int position, long id) {
		FileListAdapter adapter = (FileListAdapter) listView.getAdapter();

		if (adapter != null) {
			File file = adapter.getFile(position);
			// The loader keeps the directory it was created with, so this does not reload the
			// list. The activity decides what the click does.
			currentPath = file.getAbsolutePath();
			// Notify the activity
			callbacks.onFileSelected(file);
		}

	}

	/**
	 * The progress indicator shown here stays until onLoadFinished swaps in the list. The adapter
	 * is set before the loader starts, so results always have somewhere to go.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Give some text to display if there is no data.
		setEmptyText(getString(R.string.empty_directory));

		// Assign the adapter to our list.
		setListAdapter(adapter);

		// Start out with a progress indicator
		setListShown(false);

		// Start loading the directory listing
		getLoaderManager().initLoader(0, null,
				this);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {
			callbacks = (Callbacks) activity;
		} catch (ClassCastException e) {
			// Rethrown with the activity's name, so a host lacking Callbacks fails at attach time,
			// not at the first click.
			throw new ClassCastException(activity.toString()
					+ " must implement FileListFragment.Callbacks");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Create the list adapter
		adapter = new FileListAdapter(getActivity());
		// Initialize the current path if we have been initialized with it
		currentPath = getArguments() != null ? getArguments().getString(
				"path") : Environment.getExternalStorageDirectory().getAbsolutePath();
	}

}
