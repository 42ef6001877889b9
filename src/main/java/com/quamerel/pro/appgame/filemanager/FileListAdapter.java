/*
 * Adapts a list of File objects to rows of a list view. Each row is a TextView inflated from the
 * file layout, showing the file's name with a folder or file icon on its left. setFiles and clear
 * replace or empty the list and then notify observers, so the list view redraws from the new
 * contents.
 */
package com.quamerel.pro.appgame.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamerel.pro.appgame.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {


	public FileListAdapter(Context context) {
		super();

		this.context = context;

		inflater = LayoutInflater.from(context);

	}

	/**
	 * Starts empty, so getCount returns 0 before the first setFiles. setFiles stores the caller's
	 * list itself rather than copying it.
	 */
	private List<File> files = new ArrayList<>();

	private Context context;

	private final LayoutInflater inflater;


	public File getFile(int position) {
		return files.get(position);
	}

	public void clear() {
		files.clear();

		notifyDataSetChanged();
	}

	public void setFiles(List<File> newFileList) {
		files = newFileList;


		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return getFile(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only names the same file until the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView textView;

		// A recycled row is reused when offered; inflating with parent and false gives layout
		// params without attaching the row.
		if (view == null) {
			textView = (TextView) inflater.inflate(R.layout.file, parent, false);
		} else {
			textView = (TextView) view;
		}

		File file = getFile(position);

		textView.setText(file.getName());
		// The icon is chosen at bind time by asking the file system whether the path is a
		// directory.
		if (file.isDirectory()) {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_folder, 0,
					0, 0);

		} else {

			textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_file, 0, 0,
					0);

		}

		return textView;
	}

}
