/*
 * Shows each drawable id in frameIds in its own ImageView of the given width and height; position
 * i shows frameIds.get(i).
 */
package com.midevex.multicam;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/** The frame strip: each frame drawable at the given size. */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
    private final Context context;
    /**
     * Kept by reference, so the caller's later edits show up once the adapter is notified.
     */
    private final ArrayList<Integer> frameIds;
    private final int width, height;

    public FrameAdapter(Context context, ArrayList<Integer> frameIds, int width, int height) {
        this.context = context;
        this.frameIds = frameIds;
        this.width = width;
        this.height = height;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        // FIT_CENTER keeps the whole frame visible at its own aspect ratio, leaving blank space
        // where the cell's shape differs.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new FrameHolder(image);
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(frameIds.get(position));
    }

    @Override
    public int getItemCount() {
        return frameIds.size();
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        FrameHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
