/*
 * Opens PhotoViewActivity over photos made by GalleryActivityTest.photos and checks its title,
 * share, tap and delete handling. The viewer takes its start index from the pos extra and lists
 * the photos in reverse of the array: index 1 is photos[0] and index 0 is photos[1]. The delete
 * test also keeps a GalleryActivity alive to see it clear FileManager's deleted flag when it
 * resumes.
 */
package com.belnevio.stampcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.belnevio.stampcamera.utils.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so its views exist on return.
     */
    private static PhotoViewActivity open(int position) {
        Intent intent = new Intent().putExtra("pos", position);
        return Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
    }

    @Test
    public void titleShareAndTapTogglesBars() throws Exception {
        File[] photos = GalleryActivityTest.photos(2);
        PhotoViewActivity viewer = open(1);
        // The title is the one-based position over the count.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.txtTitle)).getText().toString());
        viewer.findViewById(R.id.btnShare).performClick();
        // Share goes through a chooser; the photo is offered as a content URI under the app's
        // provider authority.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.belnevio.stampcamera.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(photos[0].getName()));
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        View bar = viewer.findViewById(R.id.layBar);
        // Tapping the page toggles the top bar: it shows after the first tap and hides after the
        // second.
        pager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        pager.getChildAt(0).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void deleteRemovesFileRefreshesGalleryAndLastClosesViewer() throws Exception {
        File[] photos = GalleryActivityTest.photos(2);
        // The gallery is started first, so the later pause and resume run its refresh.
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        PhotoViewActivity viewer = open(0);
        delete(viewer);
        // Index 0 holds photos[1], so that file is removed, and the count and title drop to one.
        assertFalse(photos[1].exists());
        assertEquals(1, FileManager.getInstance().getFilesCount());
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.txtTitle)).getText().toString());
        gallery.pause().resume();
        // Resuming the gallery clears the deleted flag that the viewer set.
        assertFalse(FileManager.getInstance().fileDeleted);
        delete(viewer);
        assertFalse(photos[0].exists());
        // Deleting the last photo finishes the viewer.
        assertTrue(viewer.isFinishing());
    }

    /**
     * Clicks delete, confirms with the dialog's positive button, then idles so the posted deletion
     * work runs.
     */
    private static void delete(PhotoViewActivity viewer) {
        viewer.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
