/*
 * Checks FileManager's newest-first order and that deleting an index removes only that entry from
 * the list.
 */
package com.belnevio.stampcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnevio.stampcamera.utils.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    @Test
    public void listsNewestFirstAndDeleteDropsOnlyTheEntry() throws Exception {
        File[] photos = GalleryActivityTest.photos(3);
        FileManager files = FileManager.getInstance();
        assertEquals("file:///" + photos[2].getPath(), files.getNewPhotoUri());
        assertEquals(photos[1].getPath(), files.getPath(1));
        assertEquals(photos[0].getPath(), files.getPath(2));
        files.deleteFile(0);
        assertTrue(files.fileDeleted);
        assertEquals(2, files.getFilesCount());
        assertEquals(photos[1].getPath(), files.getPath(0));
        assertTrue(photos[2].exists());
    }
}
