package com.quamerel.pro.appgame.filemanager;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

/**
 * What the file chooser lists: folders and files that are not hidden, sorted by name without
 * regard to case.
 */
public class FileFilters {

    public static final FileFilter directoryFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isDirectory() && !file.isHidden();
        }
    };

    public static final FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isFile() && !file.isHidden();
        }
    };

    public static final Comparator<File> fileComparator = new Comparator<File>() {
        @Override
        public int compare(File left, File right) {
            return left.getName().compareToIgnoreCase(right.getName());
        }
    };
}
