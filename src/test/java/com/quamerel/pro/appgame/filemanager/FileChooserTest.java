/*
 * Tests FileChooserActivity on the folder named by its externalPath, with files created on disk
 * before or while the chooser runs. shownNames polls with waitFor until the FileListFragment in
 * android.R.id.content lists at least one entry and returns the names of its adapter's File items;
 * tap looks a name up in that list and calls onListItemClick at its position, then settles.
 * Opening a folder pushes a back stack entry, and picking a file ends the activity with that
 * file's URI.
 */
package com.quamerel.pro.appgame.filemanager;

import android.app.Activity;
import android.net.Uri;
import android.widget.ListView;

import com.quamerel.pro.appgame.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FileChooserTest extends AppTestBase {

    /**
     * The names are cleared on every poll so a retry does not add them twice; an empty folder
     * keeps the condition false, so waitFor goes on polling.
     */
    private List<String> shownNames(FileChooserActivity chooser) throws Exception {
        final List<String> names = new ArrayList<>();
        waitFor(() -> {
            FileListFragment list = (FileListFragment) chooser.getSupportFragmentManager().findFragmentById(android.R.id.content);
            ListView view = list.getListView();
            names.clear();
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                names.add(((File) view.getAdapter().getItem(i)).getName());
            }
            return !names.isEmpty();
        });
        return names;
    }

    private void tap(FileChooserActivity chooser, String name) throws Exception {
        FileListFragment list = (FileListFragment) chooser.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The index in the shown list is passed as both position and id.
        int position = shownNames(chooser).indexOf(name);
        list.onListItemClick(list.getListView(), null, position, position);
        settle();
    }

    @Test
    public void listsFoldersThenFilesByNameWithoutHiddenOnesAndReturnsThePickedFile() throws Exception {
        File root = new File(FileChooserActivity.externalPath);
        // Two visible folders, one hidden; two visible files, one hidden; plus a file inside "A
        // folder" for the nested view.
        for (String folder : new String[]{"b folder", "A folder", ".hidden"}) {
            new File(root, folder).mkdirs();
        }
        for (String file : new String[]{"z.txt", "B.txt", ".secret"}) {
            new File(root, file).createNewFile();
        }
        new File(root, "A folder/inner.db").createNewFile();

        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        List<String> names = shownNames(chooser);
        // retainAll drops anything else already in the root, so only the created entries are
        // compared: folders first, then files, each by name, with the dot-names left out.
        names.retainAll(Arrays.asList("b folder", "A folder", ".hidden", "z.txt", "B.txt", ".secret"));
        assertEquals(Arrays.asList("A folder", "b folder", "B.txt", "z.txt"), names);

        // Opening a folder adds one back stack entry and lists only its contents; back pops it
        // again.
        tap(chooser, "A folder");
        assertEquals(1, chooser.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(Arrays.asList("inner.db"), shownNames(chooser));
        chooser.onBackPressed();
        settle();
        assertEquals(0, chooser.getSupportFragmentManager().getBackStackEntryCount());

        // Tapping a file returns RESULT_OK with Uri.fromFile of that file as the result data.
        tap(chooser, "z.txt");
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(Uri.fromFile(new File(root, "z.txt")), shadowOf(chooser).getResultIntent().getData());
    }

    @Test
    public void theListFollowsEveryChangeToTheShownFolder() throws Exception {
        File root = new File(FileChooserActivity.externalPath);
        new File(root, "a.txt").createNewFile();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        shownNames(chooser);

        // Each file is created while the chooser is showing the folder, and waitFor polls until it
        // appears.
        for (String added : new String[]{"b.txt", "c.txt"}) {
            new File(root, added).createNewFile();
            waitFor(() -> shownNames(chooser).contains(added));
        }
    }
}
