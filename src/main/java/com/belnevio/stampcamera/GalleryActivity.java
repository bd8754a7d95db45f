/*
 * Shows a full-screen grid of the photos and videos listed by the FileManager singleton: three
 * columns normally, five when the display is rotated 90 or 270 degrees. GalleryAdapter takes URIs
 * by position from FileManager and loads thumbnails through ImageLoader. For videos it also reads
 * the duration with a shared MediaMetadataRetriever and shows it as a length label. Tapping a cell
 * opens PhotoViewActivity at that position. The scroll position is saved across recreation, and
 * the first resume scrolls near the end of the list. A deletion flag on FileManager, checked in
 * onResume, triggers a full refresh.
 */
package com.belnevio.stampcamera;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevio.stampcamera.utils.FileManager;
import com.belnevio.stampcamera.utils.GridSpacingItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class GalleryActivity extends AppCompatActivity {
    private static String LASTPOS = "lastPos";
    /**
     * Width in pixels; divided by spanCount to size the square cells.
     */
    private int screenWidth;

    private GalleryAdapter adapter;
    private GridLayoutManager manager;
    /**
     * -1 means no saved position; onResume then replaces it with a position near the end.
     */
    private int lastFirstVisiblePosition = -1;
    private int spanCount = 3;
    /**
     * One retriever shared by every binding and released in onDestroy.
     */
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        initScreenWidth();

        findViewById(R.id.btnClose).setOnClickListener(v -> finish());

        if (savedInstanceState != null) {
            lastFirstVisiblePosition = savedInstanceState.getInt(LASTPOS, -1);
        }

        spanCount = 3;
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // A sideways rotation gets five columns instead of three.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            spanCount = 5;
        }

        RecyclerView recyclerView = findViewById(R.id.recView);

        recyclerView.setHasFixedSize(true);

        manager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(manager);

        adapter = new GalleryAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, 10, false));

        // On a fresh start this is still -1; the real scroll happens in onResume.
        manager.scrollToPosition(lastFirstVisiblePosition);
    }

    @Override
    public void onBackPressed() {
        // Asks BaseActivity to try an interstitial before this activity closes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NVApplication.SHOW_AD));
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (FileManager.getInstance().fileDeleted) {
            // The flag is reset before the refresh, so one deletion causes only one reload.
            FileManager.getInstance().fileDeleted = false;
            adapter.notifyDataSetChanged();
        }
        if (lastFirstVisiblePosition == -1) {
            // For example, 20 files give position 17, which shows the last rows. Because the field
            // is no longer -1 afterwards, later resumes keep the user's place.
            lastFirstVisiblePosition = FileManager.getInstance().getFilesCount() - 3;
            manager.scrollToPosition(lastFirstVisiblePosition);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The first fully visible item is saved and read back in onCreate.
        lastFirstVisiblePosition = manager.findFirstCompletelyVisibleItemPosition();
        outState.putInt(LASTPOS, lastFirstVisiblePosition);
    }

    public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
            return new RegularViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String uriStr = FileManager.getInstance().getUriForPosition(position);
            final RegularViewHolder regularViewHolder = (RegularViewHolder) holder;
            ImageLoader.getInstance().displayImage(uriStr, regularViewHolder.img);
            // Photos hide the video icon and length label; videos show them and fill in the
            // duration below.
            if(FileManager.isPhoto(uriStr)) {
                regularViewHolder.iconVideo.setVisibility(View.GONE);
                regularViewHolder.txtLength.setVisibility(View.GONE);
            } else {
                regularViewHolder.iconVideo.setVisibility(View.VISIBLE);
                regularViewHolder.txtLength.setVisibility(View.VISIBLE);
                try {
                    Uri uri = Uri.parse(uriStr);
                    // Stays as a placeholder if reading or parsing the duration fails below.
                    regularViewHolder.txtLength.setText("00:00");
                    retriever.setDataSource(NVApplication.getContext(), uri);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The duration in milliseconds becomes whole seconds, then hours, minutes and
                    // seconds. For example, 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s,
                    // shown as "01:02:05". 754000 ms gives 12 min 34 s, shown as "12:34".
                    long videoLength = Long.parseLong(duration) / 1000;
                    long hours = videoLength / 3600;
                    long minutes = (videoLength - hours * 3600) / 60;
                    long seconds = videoLength - (hours * 3600 + minutes * 60);
                    // Values below 10 get a leading zero, so 5 becomes "05".
                    String minutesStr = minutes < 10 ? String.format(Locale.US, "0%d", minutes) : String.valueOf(minutes);
                    String secondsStr = seconds < 10 ? String.format(Locale.US, "0%d", seconds) : String.valueOf(seconds);
                    if (hours == 0) {
                        regularViewHolder.txtLength.setText(String.format("%s:%s", minutesStr, secondsStr));
                    } else {
                        regularViewHolder.txtLength.setText(String.format(Locale.US, "0%d:%s:%s", hours, minutesStr, secondsStr));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            regularViewHolder.img.setTag(position);
            regularViewHolder.img.setOnClickListener((View v) -> {
                Intent intent = new Intent(GalleryActivity.this, PhotoViewActivity.class);
                // Reads the position at click time rather than the bound value, so it stays
                // correct if items have shifted since binding.
                intent.putExtra("pos", holder.getAdapterPosition());
                startActivity(intent);
            });

        }

        @Override
        public int getItemCount() {
            return FileManager.getInstance().getFilesCount();
        }

        private class RegularViewHolder extends RecyclerView.ViewHolder {
            ImageView img;
            ImageView iconVideo;
            TextView txtLength;

            RegularViewHolder(View view) {
                super(view);
                img = view.findViewById(R.id.img);
                iconVideo = view.findViewById(R.id.iconVideo);
                txtLength = view.findViewById(R.id.txtLength);
                // Square cells: for example, 1080 px divided by 3 columns gives 360 px on each
                // side.
                img.getLayoutParams().width = screenWidth / spanCount;
                img.getLayoutParams().height = img.getLayoutParams().width;
            }
        }
    }

}
