/*
 * Builds a folder of named photos for FileManager and checks that the gallery lists them newest
 * first, opens the viewer at the tapped position and closes on its button. FileManagerTest reuses
 * photos(count) to set up its files.
 */
package com.belnevio.stampcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnevio.stampcamera.utils.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * Photos named as the camera names them, the newest last; FileManager lists them again.
     */
    static File[] photos(int count) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // As on a device, Pictures lies in external storage.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // Written out here to match the folder name that savePhoto takes from app_name.
        File folder = new File(pictures, "Stamp Camera");
        File[] photos = new File[count];
        for (int i = 0; i < count; i++) {
            // i ends the time part of the name, so counts up to ten keep the names sortable: i = 2
            // gives "..._000002_000.jpg", which sorts after i = 1.
            photos[i] = new File(folder, "IMG_20240101_00000" + i + "_000.jpg");
            // Fails if the file already exists.
            assertTrue(photos[i].createNewFile());
        }
        // Rescans the folder so FileManager lists the new files.
        FileManager.getInstance().initPhotosPaths();
        return photos;
    }

    @Test
    public void listsNewestFirstAndTapOpensViewerAtItem() throws Exception {
        File[] photos = photos(3);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.recView);
        assertEquals(3, list.getAdapter().getItemCount());
        View second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img);
        // The files are .jpg, so the video icon stays hidden.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iconVideo).getVisibility());
        second.performClick();
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the tapped adapter position as "pos".
        assertEquals(1, viewer.getIntExtra("pos", -1));
        assertEquals(photos[1].getPath(), FileManager.getInstance().getPath(1));
        // Position 0 holds photos[2], the newest.
        assertEquals(photos[2].getPath(), FileManager.getInstance().getPath(0));
        gallery.findViewById(R.id.btnClose).performClick();
        assertTrue(gallery.isFinishing());
    }
}
