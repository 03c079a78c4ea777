/*
 * Lists the framed photos in the albums folder as a grid of square thumbnails, newest first, and
 * opens a tapped one on FinalScreenActivity. onCreate refills the static imagePaths from the
 * folder and installs an AlbumAdapter that reads that same list, so grid positions are list
 * indexes. update() lets other screens put a new path at the front or drop a deleted one. It
 * redraws the grid only while albumAdapter is set, which is from onCreate until onDestroy.
 */
package com.midevex.multicam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/** The saved framed photos, newest first; a tap opens one on FinalScreenActivity. */
public class Albums extends AppCompatActivity {

    /**
     * Static, so update() can edit it while no Albums screen is open; its order is the order the
     * grid shows.
     */
    static final ArrayList<String> imagePaths = new ArrayList<>();
    // The open screen's adapter, refreshed by update(); null while Albums is not open.
    static BaseAdapter albumAdapter;
    /**
     * A third of the screen width in pixels, so a 1080-pixel-wide screen gives 360-pixel squares.
     */
    int thumbSize;

    /** Keeps the listed paths in step with the folder after a photo is saved or deleted. */
    public static void update(String path, boolean deleted) {
        // Removing a path that is not listed leaves the list as it was; a new path goes to index 0
        // to keep the newest first.
        if (deleted) {
            imagePaths.remove(path);
        } else {
            imagePaths.add(0, path);
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        thumbSize = getResources().getDisplayMetrics().widthPixels / 3;

        // Cleared first so that paths from an earlier screen or from update() are not listed
        // twice.
        imagePaths.clear();
        File[] files = CameraActivity.albumDir().listFiles();
        // listFiles() gives null when the folder does not exist yet, which leaves the grid empty.
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Comparing b before a sorts later times first, so 2,000,000 comes ahead of
                    // 1,000,000.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                imagePaths.add(file.getPath());
            }
        }

        GridView grid = (GridView) findViewById(R.id.albums_grid);
        albumAdapter = new AlbumAdapter();
        grid.setAdapter(albumAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Albums.this, FinalScreenActivity.class)
                        .putExtra("final_image_path", imagePaths.get(position)));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, update() would keep notifying the adapter of a destroyed screen.
        albumAdapter = null;
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is already sized and cropped, so only a new one gets those settings.
            ImageView thumb = (ImageView) convertView;
            if (thumb == null) {
                thumb = new ImageView(Albums.this);
                thumb.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Glide.with(getApplicationContext()).load(new File(imagePaths.get(position)))
                    .placeholder(R.drawable.ic_stub).into(thumb);
            return thumb;
        }
    }
}
