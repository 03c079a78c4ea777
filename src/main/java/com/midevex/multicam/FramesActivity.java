/*
 * Lets the user pick a frame drawable and a tint color and previews the result on one ImageView.
 * Each choice is written straight into AppRegistry's static fields selectedFrameIndex,
 * selectedFrameId and selectedColor, so those fields always hold the current preview. Two
 * horizontal lists feed it: tapping a frame swaps the drawable, and tapping a color re-tints it.
 * The last color slot opens a free color picker instead. The Done action then starts
 * CameraActivity with those shared values in place.
 */
package com.midevex.multicam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class FramesActivity extends AppCompatActivity {

    /**
     * Display size in pixels; it sets the heights of the two strips and the sizes passed to both
     * adapters.
     */
    int screenWidth, screenHeight;
    RelativeLayout frameLayout, colorsLayout;
    Toolbar toolbar;
    RecyclerView framesRecycler, colorRecycler;
    FrameAdapter frameAdapter;
    ColorAdapter colorAdapter;
    /**
     * Frame drawables in display order; a list position is both the adapter index and the stored
     * selectedFrameIndex.
     */
    ArrayList<Integer> frameIds = new ArrayList<>();
    ImageView frameImage;
    /**
     * Opens the picker seeded with the current color; both callback forms store the chosen color
     * and re-tint the preview the same way, whether or not alpha is reported.
     */
    private void showColorPicker(){
        new ColorPickerDialog(this, AppRegistry.selectedColor, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                //select color
                AppRegistry.selectedColor = color;
                frameImage.clearColorFilter();
                frameImage.setColorFilter(AppRegistry.selectedColor);
            }

            @Override
            public void onColorSelected(int color, Boolean hasAlpha) {
                AppRegistry.selectedColor = color;
                frameImage.clearColorFilter();
                frameImage.setColorFilter(AppRegistry.selectedColor);
            }
        }).show();
    }
    /**
     * Preset tint colors, parsed with Color.parseColor when tapped; the slot at colors.length-1
     * opens the picker and its own value is not applied.
     */
    String[] colors = {"#293375", "#4f70b0", "#489ebf", "#87ccde",
            "#a4cde3", "#ef5a24", "#f5911e", "#000000", "#333333", "#65b200"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        frameLayout = (RelativeLayout) findViewById(R.id.frame_layout);
        // The frame strip takes a sixth of the screen height, and its adapter receives sizes of
        // height/12 and height/9.
        frameLayout.getLayoutParams().height = screenHeight/6;
        frameIds.add(R.drawable.frame3);
        frameIds.add(R.drawable.frame4);
        frameIds.add(R.drawable.frame6);
        frameIds.add(R.drawable.frame7);
        frameIds.add(R.drawable.frame5);
        frameIds.add(R.drawable.frame2);
        frameIds.add(R.drawable.frame1);


        framesRecycler = (RecyclerView) findViewById(R.id.frames_recyclerview);
        frameAdapter = new FrameAdapter(this,frameIds,screenHeight/12,screenHeight/9);
        framesRecycler.setHasFixedSize(true);
        framesRecycler.setAdapter(frameAdapter);
        framesRecycler.setLayoutManager(new StaggeredGridLayoutManager(1,RecyclerView.HORIZONTAL));

        colorsLayout = (RelativeLayout) findViewById(R.id.colors_layout);
        // The color strip's height is a sixth of the screen width, and each swatch is sized at
        // width/11.
        colorsLayout.getLayoutParams().height = screenWidth/6;
        colorRecycler = (RecyclerView) findViewById(R.id.color_recyclerview);
        colorAdapter = new ColorAdapter(this,colors,screenWidth/11);
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setLayoutManager(new StaggeredGridLayoutManager(1,RecyclerView.HORIZONTAL));

        frameImage = (ImageView) findViewById(R.id.frame_image);

        // Defaults are written before any tap, so the registry always holds a complete selection:
        // the first color and the first frame, at index 0.
        AppRegistry.selectedColor = Color.parseColor(colors[0]);
        AppRegistry.selectedFrameIndex = 0;
        AppRegistry.selectedFrameId = frameIds.get(AppRegistry.selectedFrameIndex);
        frameImage.setImageResource(AppRegistry.selectedFrameId);
        frameImage.setColorFilter(AppRegistry.selectedColor);

        // The last color slot opens the custom color picker
        colorRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), colorRecycler, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // With ten presets, a tap at positions 0 to 8 applies that color, and a tap at
                // position 9 opens the picker.
                if(position!=colors.length-1){
                    AppRegistry.selectedColor = Color.parseColor(colors[position]);
                    frameImage.clearColorFilter();
                    frameImage.setColorFilter(AppRegistry.selectedColor);
                }
                else{
                    showColorPicker();
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        framesRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), framesRecycler, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Id and index are updated together so they always refer to the same frame; the
                // tint is set on the ImageView, so it carries over to the new drawable.
                AppRegistry.selectedFrameId = frameIds.get(position);
                AppRegistry.selectedFrameIndex = position;
                frameImage.setImageResource(AppRegistry.selectedFrameId);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Done logs the current selection and opens CameraActivity; this screen stays on the back
        // stack.
        if (id == R.id.action_done) {
            String s = "  "+AppRegistry.selectedFrameIndex+"   "+AppRegistry.selectedFrameId+"   "+AppRegistry.selectedColor;
            Log.e("values....",s);
            startActivity(new Intent(FramesActivity.this,CameraActivity.class));

        }

        return super.onOptionsItemSelected(item);
    }
}
