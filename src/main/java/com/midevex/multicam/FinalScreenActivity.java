package com.midevex.multicam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FinalScreenActivity extends AppCompatActivity{

    /**
     * Display size in pixels, read once in onCreate; the share tiles size their icons from
     * screenWidth.
     */
    int screenWidth, screenHeight;
    RelativeLayout imageLayout;
    ImageView savedImage;
    Toolbar toolbar;
    Context context;
    TextView shareToAppsText;
    GridView shareGrid;
    /**
     * Backing list for shareGrid: matched share targets in insertion order, followed by the "More"
     * entry, which installedApps keeps in the last slot.
     */
    ArrayList<AppInfo> shareApps = new ArrayList<>();
    Typeface font;
    String imagePath;
    Bitmap bitmap;
    ConnectionChecker connectionDetector;
    /**
     * Read once in onCreate; it decides whether the banner and the promoted-apps grid are set up
     * at all.
     */
    boolean connected;
    TextView moreAppsText;
    /**
     * Starts as the fixed list of target names and, after installedApps, holds only the lowercased
     * labels that were actually found.
     */
    List<String> appNames = new ArrayList<>();
    List<Drawable> icons = new ArrayList<>();
    /**
     * Lowercased labels already added, so a second activity with the same label does not produce a
     * second tile.
     */
    List<String> foundNames;
    RecyclerView appGrid;
    /**
     * Copies of the screen size used by AppGridAdapter to size its cells.
     */
    int cachedHeight, cachedWidth;
    AppGridAdapter moreAppsAdapter;
    Handler handler = new Handler();
    /**
     * Counts polls made while AppRegistry.apps is still null.
     */
    public int retryCount = 0;
    // Polls once a second until the list of promoted apps is available
    private final Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the registry list exists, the grid is attached only if the device was online at
            // start; in either case the runnable is not posted again from this branch, so polling
            // ends.
            if (AppRegistry.apps != null) {
                if (connected) {
                    moreAppsAdapter = new AppGridAdapter();
                    appGrid.setAdapter(moreAppsAdapter);
                    appGrid.setVisibility(View.VISIBLE);
                    moreAppsText.setText("More Apps [AD]:-");

                    handler.removeCallbacks(adRunnable);
                }
            } else {
                // While the list is missing, the poll repeats one second later; every 25 misses
                // the counter goes back to zero and the grid is hidden.
                retryCount++;
                if (retryCount == 25) {
                    retryCount = 0;
                    appGrid.setVisibility(View.GONE);
                    handler.removeCallbacks(adRunnable);
                }
                handler.postDelayed(adRunnable, 1000);
            }
        }
    };
    /**
     * Shows the banner container, shrinks the spacer above it, and adds a banner AdView built in
     * code with the unit id from resources; any exception leaves the layout in whatever state it
     * had reached.
     */
    private void loadBannerAd() {
        try {
            LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.banner_lay_shareLayout);
            bannerLayout.setVisibility(View.VISIBLE);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.share_space);
            // The spacer height is set to 5 dp, converted to pixels by SplashScreen.dpToPx.
            relativeLayout.getLayoutParams().height = SplashScreen.dpToPx(5);
            AdView bannerAdView = new AdView(this);
            bannerAdView.setAdSize(AdSize.BANNER);
            bannerAdView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            FrameLayout bannerFrame = (FrameLayout) findViewById(R.id.bannerShare);
            bannerFrame.addView(bannerAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_screen);
        connectionDetector = new ConnectionChecker(this);
        connected = connectionDetector.isConnectingToInternet();
        // The banner is requested only when a connection was detected.
        if (connected)
            loadBannerAd();
        font = Typeface.createFromAsset(getAssets(), "font/AvenirLTStdRoman.otf");
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        savedImage = (ImageView) findViewById(R.id.saved_image);
        shareToAppsText = (TextView) findViewById(R.id.share_to_apps_text);
        shareToAppsText.setTypeface(font);
        context = this;
        shareGrid = (GridView) findViewById(R.id.share_grid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        Bundle bundle = getIntent().getExtras();

        // The image path must be passed in the launching intent; it is reused later for sharing,
        // "Set as" and delete.
        imagePath = bundle.getString("final_image_path");
        bitmap = BitmapFactory.decodeFile(imagePath);
        // decodeFile yields null for a missing or undecodable file, in which case the preview
        // stays empty.
        if (bitmap != null) {
            savedImage.setImageBitmap(bitmap);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        cachedWidth = screenWidth;
        cachedHeight = screenHeight;
        appGrid = (RecyclerView) findViewById(R.id.appgrid);
        appGrid.setHasFixedSize(true);
        // Promoted apps are laid out in two vertical columns.
        appGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        moreAppsText = (TextView) findViewById(R.id.moreappstext);
        if (connected) {
            moreAppsText.setText("More Apps [AD]:-");
            appGrid.setVisibility(View.VISIBLE);
        }
        // The first poll runs one second after creation; see adRunnable for when it repeats.
        handler.postDelayed(adRunnable, 1000);
        Log.e("apps", (AppRegistry.apps != null ? AppRegistry.apps.size() : 0) + "********");
        // The preview area takes half the screen height, and the image takes two thirds of the
        // width; for example, 1080 px gives a 720 px wide image.
        imageLayout.getLayoutParams().height = screenHeight / 2;
        savedImage.getLayoutParams().width = (int) (screenWidth / 1.5);
        if (bitmap != null) {
            savedImage.setImageBitmap(bitmap);
        }

        // The "More" tile is added first so that installedApps can insert matches in front of it
        // and it stays last.
        AppInfo appInfo1 = new AppInfo();

        appInfo1.setAppName("More");
        appInfo1.setIcon(getResources().getDrawable(R.drawable.ic_apps_white_24dp));
        shareApps.add(appInfo1);

        appNames.add("Pinterest");
        appNames.add("Facebook");
        appNames.add("LinkedIn");
        appNames.add("WhatsApp");
        appNames.add("Instagram");
        appNames.add("Gmail");

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Only the action and the MIME type decide which activities resolve; the stream extra here
        // plays no part in matching.
        String url = "android.resource://" + getApplicationContext().getPackageName() + "/drawable/nscrollimage1";
        Uri imageUri = Uri.parse(url);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        PackageManager packageManager = getPackageManager();
        packageManager.queryIntentActivities(sendIntent,
                0);
        // Fills shareApps and narrows appNames before the adapter is created, so the grid shows
        // the final list.
        installedApps(sendIntent);


        AppShareAdapter shareAdapter = new AppShareAdapter(getApplicationContext(), shareApps);
        shareGrid.setAdapter(shareAdapter);

        // A tap on a promoted app opens that entry's URL from AppRegistry.apps with ACTION_VIEW,
        // and the position indexes the same list the adapter shows.
        appGrid.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
                appGrid, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppRegistry.apps.get(position)
                        .getAppUrl())));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    /**
     * For every activity that resolves the send intent, compares its label without regard to case
     * against each wanted name. A match not yet in foundNames becomes an AppInfo with label,
     * package and icon, and is inserted at size()-1. For example, [More] becomes [A, More] and
     * then [A, B, More]. The match order therefore follows the resolver order, not the name list.
     * appNames ends up holding the lowercased labels that were found.
     */
    public void installedApps(Intent shareIntent) {
        foundNames = new ArrayList<>();
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);

        for (ResolveInfo info : resInfos) {
            // Labels are lowercased so foundNames can detect duplicates whatever their case.
            String label = info.activityInfo.loadLabel(getPackageManager()).toString();
            label = label.toLowerCase();
            for (String name : appNames) {
                if (name.equalsIgnoreCase(label) && !foundNames.contains(label)) {
                    AppInfo appInfo1 = new AppInfo();
                    appInfo1.setAppName(info.activityInfo.loadLabel(getPackageManager()).toString());
                    appInfo1.setPackName(info.activityInfo.packageName);
                    Drawable d = info.loadIcon(getPackageManager());
                    appInfo1.setIcon(d);
                    shareApps.add(shareApps.size() - 1, appInfo1);
                    foundNames.add(label);
                    icons.add(d);
                }
            }

        }
        appNames.clear();
        appNames.addAll(foundNames);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // "Set as" hands the image to other apps; delete asks for confirmation first.
        if (id == R.id.setWallpaper) {
            setAs();
        } else if (id == R.id.delete) {
            new AlertDialog.Builder(context)
                    .setMessage("Are you sure you want to delete...?")
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // After deleting, the media scanner is told about the path so
                                    // that gallery listings drop the file, Albums.update is
                                    // notified, and the screen closes because its image is gone.
                                    File file = new File(imagePath);
                                    file.delete();
                                    sendBroadcast(new Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(file)));
                                    Albums.update(imagePath, true);
                                    finish();
                                }
                            }
                    )
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create().show();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending poll so adRunnable does not touch this activity's views after it is
        // destroyed.
        handler.removeCallbacks(adRunnable);
    }


    public void setAs() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Set as"));
    }

    /**
     * Shows AppRegistry.apps as grid cells; it is only created after the poll has seen that the
     * list is non-null.
     */
    private class AppGridAdapter extends RecyclerView.Adapter<AppViewHolder> {

        @Override
        public int getItemCount() {
            return AppRegistry.apps.size();
        }

        @Override
        public void onBindViewHolder(AppViewHolder viewHolder, final int position) {
            AppViewHolder holder = new AppViewHolder(viewHolder.itemView);
            ViewGroup.LayoutParams rootParam =
                    holder.root.getLayoutParams();
            // Cells are half the screen width wide and width/2.2 tall, with icons a third of the
            // width square; for example, 1080 px gives a 540×490 cell and a 360 px icon.
            rootParam.width = cachedWidth / 2;
            rootParam.height = (int) (cachedWidth / 2.2);
            ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
            layoutParams.width = cachedWidth / 3;
            layoutParams.height = cachedWidth / 3;
            // The icon is loaded from the entry's image URL, showing a stub while loading and the
            // launcher icon on error.
            Glide.with(getApplicationContext()).load(AppRegistry.apps.get(position).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.icon);

            holder.name.setText(AppRegistry.apps.get(position).getAppName());
            Log.e("", position + "");
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            final View itemView = View.inflate(getApplicationContext(),
                    R.layout.app_grid_items, null);

            return new AppViewHolder(itemView);
        }
    }

    /**
     * Holds the root, icon and name views of an app_grid_items cell.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        RelativeLayout root;

        public AppViewHolder(View itemView) {
            super(itemView);

            root = (RelativeLayout) itemView.findViewById(R.id.root);
            icon = (ImageView) itemView.findViewById(R.id.iv_cache_icon);
            name = (TextView) itemView.findViewById(R.id.tv_cache_name);
        }
    }

    /**
     * Adapter over the shared shareApps list, so its positions match the order built by
     * installedApps, with "More" last.
     */
    public class AppShareAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<AppInfo> apps;

        public AppShareAdapter(Context context, ArrayList<AppInfo> apps) {
            this.context = context;
            this.apps = apps;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder = new ItemHolder();

            // A new row is inflated on every call, and the icon is sized to a seventh of the
            // screen width; for example, 1080 px gives 154 px.
            View view = inflater.inflate(R.layout.item_layout, null);
            itemHolder.shareIcon = (ImageView) view.findViewById(R.id.shareicon);
            itemHolder.appNameText = (TextView) view.findViewById(R.id.appnametv);
            itemHolder.shareIcon.getLayoutParams().height = screenWidth / 7;
            itemHolder.shareIcon.getLayoutParams().width = screenWidth / 7;
            itemHolder.shareIcon.setImageDrawable(apps.get(position).getIcon());
            itemHolder.appNameText.setText(apps.get(position).getAppName());
            itemHolder.appNameText.setTypeface(font);
            // Known target names get their own label color, and anything else, including "More",
            // is white.
            if (apps.get(position).getAppName().equalsIgnoreCase("Pinterest")) {
                itemHolder.appNameText.setTextColor(Color.parseColor("#e72638"));
            } else if (apps.get(position).getAppName().equalsIgnoreCase("Facebook")) {
                itemHolder.appNameText.setTextColor(Color.parseColor("#5d84c2"));
            } else if (apps.get(position).getAppName().equalsIgnoreCase("LinkedIn")) {
                itemHolder.appNameText.setTextColor(Color.parseColor("#47c3ee"));
            } else if (apps.get(position).getAppName().equalsIgnoreCase("WhatsApp")) {
                itemHolder.appNameText.setTextColor(Color.parseColor("#20b384"));
            } else if (apps.get(position).getAppName().equalsIgnoreCase("Instagram")) {
                itemHolder.appNameText.setTextColor(Color.parseColor("#7b482c"));
            } else if (apps.get(position).getAppName().equalsIgnoreCase("Gmail")) {
                itemHolder.appNameText.setTextColor(Color.parseColor("#e84c5f"));
            } else {
                itemHolder.appNameText.setTextColor(Color.WHITE);
            }

            itemHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last entry ("More") opens the generic chooser without a target package
                    if (position == apps.size() - 1) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Try this app : https://play" +
                                ".google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(shareIntent,
                                "share image using " + apps.get(position).getAppName()));
                    } else {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Try this app : https://play" +
                                ".google.com/store/apps/details?id=" + getPackageName());
                        // Limiting the intent to the matched package means the chooser offers only
                        // that app's share activities.
                        shareIntent.setPackage(apps.get(position).getPackName());
                        startActivity(Intent.createChooser(shareIntent,
                                "share image using " + apps.get(position).getAppName()));
                    }
                }
            });
            return view;
        }

        class ItemHolder{
            ImageView shareIcon;
            TextView appNameText;
        }
    }

    /**
     * Plain holder for one share tile; packName stays null for the "More" entry.
     */
    public class AppInfo {
        String appName;
        Drawable icon;
        String packName;

        public String getAppName() {
            return appName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getPackName() {
            return packName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setPackName(String packName) {
            this.packName = packName;
        }
    }

}
