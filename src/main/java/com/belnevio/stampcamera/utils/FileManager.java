/*
 * Keeps an in-memory list of the paths of the app's photos and videos, shared through one lazily
 * created instance. initPhotosPaths fills the list from the app-named folder under the public
 * Pictures directory and sorts it in reverse string order. New captures are added at index 0, so
 * index 0 is what getNewPhotoUri returns. deleteFile removes an entry from the list and sets the
 * fileDeleted flag; it does not touch the file on disk.
 */
package com.belnevio.stampcamera.utils;

import android.os.Environment;

import com.belnevio.stampcamera.NVApplication;
import com.belnevio.stampcamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileManager {

    private ArrayList<String> arrFiles;

    /**
     * Created on first getInstance call; later calls return the same object.
     */
    private static FileManager instance;
    public boolean fileDeleted = false;

    public FileManager() {
        arrFiles = new ArrayList<>();
    }

    public static FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    public String getFilesPath() {
        return NVApplication.getContext().getApplicationContext().getFilesDir().toString();
    }

    public static String createFileNameFromUrl(String url) {
        if (url == null) return "";
        return url.replaceAll("[^a-zA-Z0-9]", "");
    }

    public void initPhotosPaths() {
        arrFiles.clear();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), NVApplication.getContext().getString(R.string.app_name));
        // A missing folder is created and the list stays empty for this pass.
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            File[] filesInFolder = folder.listFiles();
            // listFiles returns null when the folder cannot be read, so that case adds nothing.
            if (filesInFolder != null)
            for (File file : filesInFolder) {
                arrFiles.add(file.getAbsolutePath());
            }
        }
        // Sorting is by path string in descending order, so the order only follows time if the
        // file names sort by time.
        Collections.sort(arrFiles, Collections.reverseOrder());
    }

    public void addPhoto(File file) {
        // Inserted first, so it is at position 0 until the next insert.
        arrFiles.add(0, file.toString());
    }

    public void addVideo(File file) {
        arrFiles.add(0, file.getAbsolutePath());
    }

    public void deleteFile(int position) {
        fileDeleted = true;
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        arrFiles.remove(position);
    }

    public String getNewPhotoUri() {
        return getUriForPosition(0);
    }

    public String getUriForPosition(int position) {
        // An empty list gives null; a non-empty list with a bad position throws.
        if (arrFiles.isEmpty()) return null;
        return "file:///" + arrFiles.get(position);
    }

    public String getPath(int position) {
        if (arrFiles.isEmpty()) return null;
        return arrFiles.get(position);
    }

    public static boolean isPhoto(String path) {
        // The suffix check is case-sensitive and has no dot, so "IMG.JPG" is not a photo.
        return path.endsWith("jpg") || path.endsWith("png") || path.endsWith("jpeg");
    }

    public int getFilesCount() {
        return  arrFiles.size();
    }
}
