/*
 * Keeps the folder being shown and its entry names in fields that loadFileList rebuilds.
 * showDialog turns those names into an AlertDialog. A click on a folder reloads from it and opens
 * a new dialog; a click on a file passes the File to every listener, in the order they were added.
 * Set the ending and the listeners before showing the dialog: the name list is fixed when the
 * dialog is built, and the listeners are read at click time.
 */
package br.com.daldenex.mobilecast.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists a folder's sub-folders and the files with the chosen ending; picking a folder lists it,
 * picking a file tells the listeners.
 */
public class FileDialog {
	/**
	 * Listed first only when the folder has a parent; getChosenFile maps it back to that parent.
	 */
	private static final String PARENT_DIR = "..";
	private final Activity activity;
	private String[] fileList;
	private File currentPath;
	private String fileEndsWith;
	private final List<FileSelectedListener> fileListeners = new ArrayList<FileSelectedListener>();

	public interface FileSelectedListener {
		void fileSelected(File file);
	}

	public FileDialog(Activity activity, File path) {
		this.activity = activity;
		loadFileList(path);
	}

	public void setFileEndsWith(String fileEndsWith) {
		// Lower-cased once here because loadFileList compares it with lower-cased names, e.g.
		// ".TXT" matches "nota.txt". null lets every file through.
		this.fileEndsWith = fileEndsWith != null ? fileEndsWith.toLowerCase() : null;
		// The list is rebuilt so the new filter applies to the folder already loaded.
		loadFileList(currentPath);
	}

	public void addFileListener(FileSelectedListener listener) {
		fileListeners.add(listener);
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(currentPath.getPath());
		builder.setItems(fileList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The name is resolved against currentPath before loadFileList below can change
				// it.
				File chosenFile = getChosenFile(fileList[which]);
				dialog.dismiss();
				if (chosenFile.isDirectory()) {
					loadFileList(chosenFile);
					showDialog();
				} else {
					for (FileSelectedListener listener : fileListeners) {
						listener.fileSelected(chosenFile);
					}
				}
			}
		});
		builder.show();
	}

	private void loadFileList(File path) {
		this.currentPath = path;
		List<String> r = new ArrayList<String>();
		// A missing folder gives an empty list, without even "..".
		if (path.exists()) {
			if (path.getParentFile() != null) r.add(PARENT_DIR);
			// File.list returns null when the path is not a folder or cannot be read, and then
			// only ".." may be listed.
			String[] nomes = path.list();
			if (nomes != null) {
				// Sorting uses String order, so uppercase names come first, e.g. "Z.txt" before
				// "a.txt".
				Arrays.sort(nomes);
				for (String nome : nomes) {
					File sel = new File(path, nome);
					// Unreadable entries are dropped, so folders that could not be opened never
					// appear.
					if (!sel.canRead()) continue;
					// Folders always pass the ending filter so the user can walk into them.
					if (sel.isDirectory() || fileEndsWith == null || nome.toLowerCase().endsWith(fileEndsWith)) {
						r.add(nome);
					}
				}
			}
		}
		fileList = r.toArray(new String[r.size()]);
	}

	private File getChosenFile(String fileChosen) {
		// ".." is listed only when currentPath has a parent, so the value returned here is not
		// null.
		if (fileChosen.equals(PARENT_DIR)) return currentPath.getParentFile();
		return new File(currentPath, fileChosen);
	}
}
