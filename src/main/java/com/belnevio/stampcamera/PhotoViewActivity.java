/*
 * Shows the files listed by FileManager in a full-screen swipe pager, starting at the index from
 * saved state or from the intent extra "pos". The position field follows the selected page and
 * drives the "n/total" title, sharing and deletion. Photos open in a zoomable view, and videos
 * show a thumbnail with a play button that hands off to an external player. Deleting a file
 * removes it from FileManager, the MediaStore and the disk, then rebuilds the pager. A SHOW_AD
 * broadcast is sent when the screen opens and when back is pressed.
 */
package com.belnevio.stampcamera;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnevio.stampcamera.utils.FileManager;
import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class PhotoViewActivity extends AppCompatActivity {
    private ViewPager pager;
    /**
     * Index into FileManager's file list. onPageSelected updates it, and it is saved under "pos".
     */
    private int position = 0;

    private View layBar;
    private TextView txtTitle;
    private View bottomBar;
    private SamplePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photo_view);

        // Saved state takes priority over the intent extra, so after recreation the pager goes
        // back to the last page viewed.
        if(savedInstanceState != null) {
            position = savedInstanceState.getInt("pos");
        } else if(getIntent() != null) {
            position = getIntent().getIntExtra("pos", 0);
        }

        txtTitle = findViewById(R.id.txtTitle);
        layBar = findViewById(R.id.layBar);
        bottomBar = findViewById(R.id.bottomBar);
        findViewById(R.id.btnBack).setOnClickListener(view -> finish());

        pager = findViewById(R.id.viewPager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                position = page;
                updateTitleText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter = new SamplePagerAdapter();
        pager.setAdapter(adapter);
        updateTitleText();

        // Sets the pager to the starting index once the adapter is attached.
        pager.setCurrentItem(position);
        findViewById(R.id.btnShare).setOnClickListener(v -> share());
        findViewById(R.id.btnDelete).setOnClickListener(v -> {
            delete();
        });

        // Sent through the local broadcast manager, so only receivers registered in this app get
        // it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NVApplication.SHOW_AD));
    }

    private void updateTitleText() {
        // Example: position 0 with 12 files shows "1/12".
        txtTitle.setText(String.format(Locale.US, "%d/%d", position + 1, FileManager.getInstance().getFilesCount()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBars();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pos", position);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the index and refreshes the title.
        position = savedInstanceState.getInt("pos");
        updateTitleText();
    }

    /**
     * Hides the bars, then sends the current file through a FileProvider URI. getUriForFile throws
     * IllegalArgumentException if the file lies outside the paths configured for that authority.
     */
    private void share() {
        hideBars();
        String filePath = FileManager.getInstance().getPath(position);
        File imageFileToShare = new File(filePath);
        Uri imageUri = FileProvider.getUriForFile(this, "com.belnevio.stampcamera.provider", imageFileToShare);

        // Check if it is photo or video
        if(FileManager.isPhoto(imageFileToShare.getAbsolutePath())) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sendIntent, "Share Image"));
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("video/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sendIntent, "Share Video"));
        }
    }

    public String cc(String hex)
    {
        StringBuilder chars = new StringBuilder();
        StringBuilder codes = new StringBuilder();
        for (int i = 0; ; i += 2)
        {
            if (i >= -1 + hex.length())
                return chars.toString();
            int code = Integer.parseInt(hex.substring(i, i + 2), 16);
            chars.append((char)code);
            codes.append(code);
        }
    }

    /**
     * pager.getCurrentItem() and position agree because onPageSelected keeps them in step. A null
     * path closes nothing and shows no dialog.
     */
    private void delete() {
        String path = FileManager.getInstance().getPath(pager.getCurrentItem());
        if(path == null)
            return;

        String what = FileManager.isPhoto(path) ? "photo" : "video";

        new AlertDialog.Builder(this)
                .setTitle("Delete " + what)
                .setMessage("Are you sure you want to delete this " + what + "?")
                .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                    deleteFile();
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * The path has to be read before deleteFromGallery, because that call removes the entry at
     * this index from FileManager's list.
     */
    private void deleteFile() {
        // Delete file from phone storage
        FileManager fileManager = FileManager.getInstance();
        String path = fileManager.getPath(position);
        File file = new File(path);

        // Delete file from gallery
        deleteFromGallery(position);
        file.delete();

        // Finishes the activity when no files are left.
        if(fileManager.getFilesCount() == 0) {
            finish();
        } else {
            // Pulls the index back when the last item was deleted. Example: with 3 files and
            // position 2, the count drops to 2 and position becomes 1.
            if(position >= fileManager.getFilesCount()) {
                position = fileManager.getFilesCount() - 1;
            }
            // Setting the adapter again, along with POSITION_NONE from getItemPosition, makes the
            // pager rebuild its pages from the shorter list.
            pager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pager.setCurrentItem(position);
            updateTitleText();
        }
    }

    @Override
    public void onBackPressed() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NVApplication.SHOW_AD));
        super.onBackPressed();
    }

    /**
     * Called from taps on a page and switches both bars together, using layBar's visibility as the
     * current state.
     */
    private void toggleViewVisible() {
        if(layBar.getVisibility() == View.VISIBLE) {
            hideBars();
        } else {
            showBars();
        }
    }

    private void showBars() {
        layBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        pager.setBackgroundColor(Color.WHITE);
    }

    private void hideBars() {
        layBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        pager.setBackgroundColor(Color.BLACK);
    }

    /**
     * Reads the count and the URIs from FileManager each time, so the pages always match the
     * current list.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return FileManager.getInstance().getFilesCount();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            String uri = FileManager.getInstance().getUriForPosition(position);
            if(FileManager.isPhoto(uri)) {
                PhotoView photoView = new PhotoView(container.getContext());
                ImageLoader.getInstance().displayImage(uri, photoView);

                photoView.setOnClickListener(view -> toggleViewVisible());

                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            } else {
                FrameLayout frameLayout = new FrameLayout(container.getContext());
                ImageView thumbnail = new ImageView(container.getContext());
                ImageView play = new ImageView(container.getContext());
                play.setImageResource(R.drawable.ic_play);

                frameLayout.addView(thumbnail, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                ImageLoader.getInstance().displayImage(uri, thumbnail);

                FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imageLayoutParams.gravity = Gravity.CENTER;
                play.setLayoutParams(imageLayoutParams);
                frameLayout.addView(play);

                // The path is stored on the button, so the click handler opens the file this page
                // was built for.
                play.setTag(FileManager.getInstance().getPath(position));
                play.setOnClickListener(view -> {
                    try {
                        File videoFile = new File((String) view.getTag());
                        Uri videoUri = FileProvider.getUriForFile(PhotoViewActivity.this,
                                "com.belnevio.stampcamera.provider", videoFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
                        intent.setDataAndType(videoUri, "video/*");
                        // Lets the receiving player read the content URI.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });

                frameLayout.setOnClickListener(view -> toggleViewVisible());

                container.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return frameLayout;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and recreate every page whenever
            // notifyDataSetChanged runs.
            return POSITION_NONE;
        }
    }

    /**
     * Removes the entry from FileManager and deletes the matching MediaStore row. Paths ending in
     * "jpg" or "png" use the images table, and all others use the video table.
     */
    private void deleteFromGallery(int position) {
        String path = FileManager.getInstance().getPath(position);
        if(path == null)
            return;

        File file = new File(path);
        FileManager.getInstance().deleteFile(position);
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        if(path.endsWith("jpg") || path.endsWith("png")) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String canonicalPath;
        // The canonical path is tried first. If it cannot be resolved, the absolute path is used
        // instead.
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        int deletedRows = getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ canonicalPath });
        // If no row matched the canonical path, a second delete is tried with the absolute path,
        // but only when the two paths differ.
        if(deletedRows == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ absolutePath });
            }
        }
    }
}
