/*
 * Orders files newest first by last-modified time, returning -1 when left is newer, so sorting a
 * file list puts the latest at the front.
 */
package com.quamerel.pro.appgame.util;

import java.io.File;
import java.util.Comparator;

public class FileDateComparator implements Comparator<File> {

    @Override
    public int compare(File left, File right) {
        return compareModified(left, right);
    }

    public int compareModified(File left, File right) {
        return left.lastModified() > right.lastModified() ? -1 :
                left.lastModified() < right.lastModified() ? 1 : 0;
    }
}
