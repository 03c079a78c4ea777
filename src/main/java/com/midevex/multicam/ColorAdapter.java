/*
 * Fills the tint strip with one plain View per colour string, each size by size pixels, with the
 * parsed colour as its background; position i shows colors[i].
 */
package com.midevex.multicam;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/** The tint strip: a square swatch of each colour at the given size. */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {
    private final Context context;
    private final String[] colors;
    private final int size;

    public ColorAdapter(Context context, String[] colors, int size) {
        this.context = context;
        this.colors = colors;
        this.size = size;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // This is integer division: a size of 100 gives 5-pixel margins, so each swatch takes 110
        // pixels along the strip.
        params.setMargins(size / 20, size / 20, size / 20, size / 20);   // the strip holds eleven swatch widths
        swatch.setLayoutParams(params);
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, such as a
        // hex value without its leading #.
        holder.itemView.setBackgroundColor(Color.parseColor(colors[position]));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}
