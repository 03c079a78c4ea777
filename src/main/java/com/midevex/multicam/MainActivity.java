/*
 * Home screen that sizes its two buttons to the screen and, on API 23 and above, asks for storage
 * permission before any further setup. initView does that setup and is reached from onCreate, from
 * the permission result, or from onResume after the user returns from the settings screen. When
 * online, it fetches three XML app catalogs one after another through xmlParsingUsingVolley. The
 * loadStage counter sends each parsed list into featuredApps, into moreApps (which the grid then
 * shows through AppGridAdapter), or into AppRegistry's undownloaded list. Back press, when online,
 * opens a custom exit dialog built around the first four featured apps.
 */
package com.midevex.multicam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it is shared across the process; the first catalog response fills it, and the
     * exit dialog reads its first four entries.
     */
    public static ArrayList<AppInfo> featuredApps = new ArrayList<>();
    /**
     * Filled by the second catalog response; it drives both the grid's item count and its item
     * clicks, which look entries up by position.
     */
    public static ArrayList<AppInfo> moreApps = new ArrayList<>();
    Button startButton, viewFilesButton;
    GridView appsGrid;
    AppGridAdapter gridAdapter;
    Animation pulseAnimation;

    TextView moreAppText;
    Dialog exitDialog;
    Toolbar toolbar;
    ConnectionChecker connectionChecker;
    /**
     * Screen size in pixels is read in onCreate; the exit dialog sizes are derived from it in
     * exit().
     */
    int screenWidth, screenHeight, exitDialogWidth, exitDialogHeight;
    /**
     * Sampled once in onCreate and never refreshed, so every online check in this activity uses
     * the connection state at creation time.
     */
    boolean hasInternet;
    /**
     * Requested in this order: the first fills featuredApps, the second fills moreApps, and the
     * third is filtered into AppRegistry.
     */
    String toolsUrl1 = "http://catalog.example/tools1.xml", toolsUrl2 = "http://catalog.example/tools2.xml", latestAppsUrl = "http://catalog.example/latestapps.xml";
    /**
     * Values 0, 1 and 2 select where the next catalog response goes; it is incremented only after
     * each of the first two responses.
     */
    int loadStage = 0;
    int sdkVersion;
    /**
     * Set when the permission dialog opens the settings screen, so that onResume rechecks the
     * permission once on return.
     */
    public boolean openedSettings = false;
    /**
     * Created lazily on the first request and reused for the ones that follow.
     */
    RequestQueue requestQueue;

    /**
     * Either runs setup at once or asks the system; the answer arrives in
     * onRequestPermissionsResult, which acts only on request code 120.
     */
    private void checkPermission(String permission, int requestCode) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            initView();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Tests the FLAG_SYSTEM bit of the package's application flags.
     */
    private static boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Returns the value of the first child node of the first descendant with the given tag; for
     * <app><name>Cam</name></app> and "name" it returns "Cam". Any later elements with the same
     * tag are ignored.
     */
    private static String getXmlText(String TagName, Element element) {
        NodeList nl = element.getElementsByTagName(TagName);
        Node n = null;
        if (nl != null && nl.getLength() > 0) {
            n = nl.item(0);
            n = n.getChildNodes().item(0);
        }
        return n.getNodeValue();
    }

    /**
     * Both static lists are cleared so a repeated call does not append a second copy of catalog
     * entries.
     */
    private void initView() {
        // assigning values on start
        featuredApps.clear();
        moreApps.clear();
        // Scales to 90% around the view's centre over 300 ms, then reverses, forever: the pulse
        // used on the exit dialog icons.
        pulseAnimation = new ScaleAnimation(1.0f, .9f, 1.0f, .9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(300);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Log.e("in init....", "  in init...");
        moreAppText = (TextView) findViewById(R.id.moreapp_text);
        appsGrid = (GridView) findViewById(R.id.appsloading_grid);

        // parsing more apps from xml
        AppRegistry.installedApps = getInstalledApps();
        if (hasInternet) {
            xmlParsingUsingVolley(toolsUrl1);
        }
        Log.e("sizes...", "  " + AppRegistry.undownloadedApps + "      " + featuredApps);

        // initializing grid adapter
        gridAdapter = new AppGridAdapter(MainActivity.this);
        appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Indexes moreApps directly, because the adapter's getItem returns null.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps.get(position).getAppUrl()));
                startActivity(i);
            }
        });

        // banner ad
        if (hasInternet) {
            loadBannerAd();
        }
    }

    /**
     * Non-cancelable, so the user must pick one button: Ok opens this app's details page in
     * settings and sets openedSettings, while Exit finishes the activity.
     */
    private void showPermissionDialog(String msg, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openedSettings = true;
                dialog.dismiss();
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The activity result is not handled; the recheck happens in onResume instead.
                startActivityForResult(i, requestCode);
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Shows the banner container, shrinks the spacer above it to 5 dp, and adds a banner AdView.
     * Any exception, such as a missing view, is logged, and the screen stays without the ad.
     */
    private void loadBannerAd() {
        try {
            LinearLayout mainbanner = (LinearLayout) findViewById(R.id.banner_lay);
            mainbanner.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = ((RelativeLayout) findViewById(R.id.bannerspace_main)).getLayoutParams();
            // dpToPx reads SplashScreen's static context, which SplashScreen.onCreate sets.
            layoutParams.height = SplashScreen.dpToPx(5);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            FrameLayout frame = (FrameLayout) findViewById(R.id.banner_main);
            frame.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            Log.e("adview", adView.getAdUnitId());
        } catch (Exception e) {
            Log.e("Info", "MainActivity Ad Display Error" + e.getMessage());
        }
    }

    /**
     * Keeps the entries whose package name is absent from AppRegistry.installedApps. The name is
     * the piece between the first and second "=" of the app URL: "details?id=com.a.b" splits into
     * "details?id" and "com.a.b", so "com.a.b" is looked up. An empty input returns an empty list.
     */
    public static ArrayList<AppInfo> loadUndowloadedApp(ArrayList<AppInfo> atools) {

        ArrayList<AppInfo> undowloadedapps = new ArrayList<>();
        if (atools.size() > 0) {
            for (int i = 0; i < atools.size(); i++) {
                String appUrl = atools.get(i).getAppUrl();
                String[] urlParts = appUrl.split("=");
                String packageName = urlParts[1];
                Log.e("info ", "URl==>" + packageName);
                if (!AppRegistry.installedApps.contains(packageName)) {
                    undowloadedapps.add(atools.get(i));
                }
            }
        }
        return undowloadedapps;
    }

    /**
     * Builds a new dialog on each call and sizes every part from the screen size saved in
     * onCreate; the worked numbers below assume a 1080 x 1920 screen.
     */
    public void exit() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_layout1);

        // 90% of the screen width: 1080 - 108 = 972.
        exitDialogWidth = (screenWidth - screenWidth / 10);

        // Height minus a 24th: 1920 - 80 = 1840.
        exitDialogHeight = (screenHeight - (screenHeight / 24));

        LinearLayout ll = (LinearLayout) exitDialog.findViewById(R.id.exitlinear);
        // 1840 / 1.3 = 1415.38, truncated to 1415.
        ll.getLayoutParams().height = (int) (exitDialogHeight / 1.3);
        LinearLayout ll22 = (LinearLayout) exitDialog.findViewById(R.id.linear442);
        ll22.getLayoutParams().width = exitDialogWidth;
        // Integer division happens first: 1840/10 = 184, plus (1840/12 = 153) * 4.5 = 688.5,
        // truncated to 688, gives 872.
        ll22.getLayoutParams().height = (exitDialogHeight / 10) + (int) ((exitDialogHeight / 12) * 4.5);
        LinearLayout ll25 = (LinearLayout) exitDialog.findViewById(R.id.linear22);
        ll25.getLayoutParams().width = exitDialogWidth;
        // 153 * 6 = 918.
        ll25.getLayoutParams().height = (exitDialogHeight / 12) * 6;

        LinearLayout ll11 = (LinearLayout) exitDialog.findViewById(R.id.real12);
        ll11.getLayoutParams().width = exitDialogWidth;
        // (1840/15 = 122) * 1.8 = 219.6, truncated to 219.
        ll11.getLayoutParams().height = (int) ((exitDialogHeight / 15) * 1.8);


        View view = exitDialog.findViewById(R.id.view2);
        view.getLayoutParams().width = (exitDialogWidth);
        view.getLayoutParams().height = exitDialogHeight / 11;

        ImageView firstImage, secondImage, thirdImage, fourthImage;
        firstImage = (ImageView) exitDialog.findViewById(R.id.firstImage);
        // Square icons, three per row with 20 px taken off each: 972/3 - 20 = 304.
        firstImage.getLayoutParams().width = exitDialogWidth / 3 - 20;
        firstImage.getLayoutParams().height = exitDialogWidth / 3 - 20;

        secondImage = (ImageView) exitDialog.findViewById(R.id.secondImage);
        secondImage.getLayoutParams().width = exitDialogWidth / 3 - 20;
        secondImage.getLayoutParams().height = exitDialogWidth / 3 - 20;

        thirdImage = (ImageView) exitDialog.findViewById(R.id.thirdImage);
        thirdImage.getLayoutParams().width = exitDialogWidth / 3 - 20;
        thirdImage.getLayoutParams().height = exitDialogWidth / 3 - 20;

        fourthImage = (ImageView) exitDialog.findViewById(R.id.fourthImage);
        fourthImage.getLayoutParams().width = exitDialogWidth / 3 - 20;
        fourthImage.getLayoutParams().height = exitDialogWidth / 3 - 20;

        Button BExitApp = (Button) exitDialog.findViewById(R.id.exitImage);
        // Buttons are a quarter wide and a sixth tall of the dialog width: 243 x 162.
        BExitApp.getLayoutParams().width = exitDialogWidth / 4;
        BExitApp.getLayoutParams().height = exitDialogWidth / 6;
        Button BCancelApp = (Button) exitDialog.findViewById(R.id.cancelImage);
        BCancelApp.getLayoutParams().width = exitDialogWidth / 4;
        BCancelApp.getLayoutParams().height = exitDialogWidth / 6;

        // All four images share one Animation instance; it is started here and again after the
        // images are loaded.
        firstImage.startAnimation(pulseAnimation);
        secondImage.startAnimation(pulseAnimation);
        thirdImage.startAnimation(pulseAnimation);
        fourthImage.startAnimation(pulseAnimation);

        TextView firstText = (TextView) exitDialog.findViewById(R.id.firstText), secondText = (TextView) exitDialog.findViewById(R.id.secondText),
                thirdText = (TextView) exitDialog.findViewById(R.id.thirdText), fourthText = (TextView) exitDialog.findViewById(R.id.fourthText);

        // With fewer than four featured apps, the texts and images keep their layout defaults.
        if (featuredApps != null && featuredApps.size() >= 4) {
            firstText.setText(featuredApps.get(0).getAppName());
            secondText.setText(featuredApps.get(1).getAppName());
            thirdText.setText(featuredApps.get(2).getAppName());
            fourthText.setText(featuredApps.get(3).getAppName());
        }

        if (featuredApps != null && featuredApps.size() >= 4) {

            Glide.with(getApplicationContext()).load(featuredApps.get(0).getImgUrl()).placeholder(R.drawable.ic_stub).error(R.mipmap.ic_launcher).into(firstImage);
            Glide.with(getApplicationContext()).load(featuredApps.get(1).getImgUrl()).placeholder(R.drawable.ic_stub).error(R.mipmap.ic_launcher).into(secondImage);
            Glide.with(getApplicationContext()).load(featuredApps.get(2).getImgUrl()).placeholder(R.drawable.ic_stub).error(R.mipmap.ic_launcher).into(thirdImage);
            Glide.with(getApplicationContext()).load(featuredApps.get(3).getImgUrl()).placeholder(R.drawable.ic_stub).error(R.mipmap.ic_launcher).into(fourthImage);
            firstImage.startAnimation(pulseAnimation);
            secondImage.startAnimation(pulseAnimation);
            thirdImage.startAnimation(pulseAnimation);
            fourthImage.startAnimation(pulseAnimation);
        }

        // Click listeners are attached only when online and four featured apps exist. Each
        // listener checks the size again at click time, since initView can clear the static list.
        if (hasInternet) {
            if (featuredApps != null && featuredApps.size() >= 4) {

                firstImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (featuredApps != null && featuredApps.size() >= 1) {
                            Intent FEED_ME_ACTIVITY = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(featuredApps.get(0).getAppUrl()));
                            startActivity(FEED_ME_ACTIVITY);
                        }
                    }
                });
                secondImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (featuredApps != null && featuredApps.size() >= 2) {
                            Intent PIC_ME_ACTIVITY = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(featuredApps.get(1).getAppUrl()));
                            startActivity(PIC_ME_ACTIVITY);
                        }
                    }
                });
                thirdImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (featuredApps != null && featuredApps.size() >= 3) {
                            Intent Grid_ME_ACTIVITY = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(featuredApps.get(2).getAppUrl()));
                            startActivity(Grid_ME_ACTIVITY);
                        }
                    }
                });
                fourthImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (featuredApps != null && featuredApps.size() >= 4) {
                            Intent COLAGE_ME_ACTIVITY = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(featuredApps.get(3).getAppUrl()));
                            startActivity(COLAGE_ME_ACTIVITY);
                        }
                    }
                });

            }

        }

        BCancelApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        BExitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        // Only the two buttons close the dialog; back and outside touches do not.
        exitDialog.setCancelable(false);
        exitDialog.show();
    }

    /**
     * Returns the package names of all installed packages without the system flag; initView stores
     * the result in AppRegistry.installedApps.
     */
    public ArrayList<String> getInstalledApps() {
        ArrayList<String> res = new ArrayList<>();
        List<PackageInfo> packs = getApplicationContext().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (!isSystemApp(p)) {
                String packageName = p.packageName;
                Log.e(" PackageName ", " info " + packageName);
                res.add(packageName);
            }
        }
        return res;
    }

    /**
     * Both buttons only dismiss; on API 21 and above, the Material alert theme is applied.
     */
    public void no_Internet_Dialouge() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(MainActivity.this);
        }
        builder.setMessage("Sorry No Internet Connection please try again later");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * When offline, the activity finishes at once without showing the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (hasInternet) {
            exit();
        } else {
            finish();
        }
    }

    /**
     * Both buttons are registered with this listener in onCreate.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.start_button:
                i = new Intent(MainActivity.this, FramesActivity.class);
                startActivity(i);
                break;
            case R.id.viewfiles_button:
                i = new Intent(MainActivity.this, Albums.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Connection state and screen size are set before checkPermission or initView runs, because
     * setup and later sizing read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sdkVersion = Build.VERSION.SDK_INT;
        connectionChecker = new ConnectionChecker(this);
        hasInternet = connectionChecker.isConnectingToInternet();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        startButton = (Button) findViewById(R.id.start_button);
        startButton.setOnClickListener(this);
        // Half the width and a tenth of the height: 1080 x 1920 gives 540 x 192.
        startButton.getLayoutParams().width = screenWidth / 2;
        startButton.getLayoutParams().height = screenHeight / 10;


        viewFilesButton = (Button) findViewById(R.id.viewfiles_button);
        viewFilesButton.setOnClickListener(this);
        viewFilesButton.getLayoutParams().width = screenWidth / 2;
        viewFilesButton.getLayoutParams().height = screenHeight / 10;

        // Runtime permission checks apply from API 23; below that, setup runs directly.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 120);
        } else {
            initView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Both items open store pages and need a network; offline, they show the same notice instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case R.id.action_like:
                if (!hasInternet) {
                    no_Internet_Dialouge();
                } else {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(i);
                }
                break;
            case R.id.more:
                if (!hasInternet) {
                    no_Internet_Dialouge();
                } else {
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
                    startActivity(i);
                }
                break;
        }
        // Always passes the item on to the superclass, whether or not a case above handled it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty grantResults array counts as a denial and leads to the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 120:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initView();
                } else {
                    showPermissionDialog("App requires Storage permission to work perfectly...!", 120);
                }
                break;
        }
    }

    /**
     * Runs on every resume but acts only after the settings screen, because the flag is cleared
     * first; a still-missing permission shows the dialog again, which can repeat the cycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (openedSettings) {
            openedSettings = false;
            int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog("App requires Storage permission to work perfectly...!", 120);
            } else {
                initView();
            }
        }
    }

    /**
     * An inner class, so it can read the activity's moreApps and screenWidth.
     */
    public class AppGridAdapter extends BaseAdapter {

        LayoutInflater inflater;
        public Context context;

        public AppGridAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Follows moreApps live; the grid gets this adapter only after stage 1 has filled the
            // list.
            return moreApps.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridViewHolder holder = new GridViewHolder();
            View rowView = inflater.inflate(R.layout.grid_applications, null);
            holder.image = (ImageView) rowView.findViewById(R.id.image_view);
            holder.text = (TextView) rowView.findViewById(R.id.Text_View);

            // A square icon of a seventh of the screen width: 1080/7 = 154 px; Glide shows the
            // stub placeholder while loading and the launcher icon on error.
            holder.image.getLayoutParams().width = screenWidth / 7;
            holder.image.getLayoutParams().height = screenWidth / 7;

            Glide.with(getApplicationContext()).load(moreApps.get(position).getImgUrl()).placeholder(R.drawable.ic_stub).error(R.mipmap.ic_launcher).into(holder.image);
            holder.text.setText(moreApps.get(position).getAppName());
            return rowView;
        }

        public class GridViewHolder {
            ImageView image;
            TextView text;
        }
    }


    /**
     * Fetches the URL as a string, parses every <app> element into an AppInfo with name, url and
     * image, and routes the list by loadStage. Stages 0 and 1 start the next request from inside
     * the callback, so the three requests run strictly one after another. A network error or a
     * parse exception stops the chain at its current stage.
     */
    public void xmlParsingUsingVolley(String url) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        // reject DOCTYPE declarations where the parser supports it
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                    }
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(response));
                    Document doc = builder.parse(is);
                    // Matches <app> elements at any depth; each one needs name, url and image
                    // children.
                    NodeList nl = doc.getElementsByTagName("app");
                    ArrayList<AppInfo> mtools = new ArrayList<>();

                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        AppInfo tools = new AppInfo();
                        tools.setAppName(getXmlText("name", e));
                        tools.setAppUrl(getXmlText("url", e));
                        tools.setImgUrl(getXmlText("image", e));
                        mtools.add(tools);
                    }
                    // For example, the first response goes into featuredApps, sets loadStage to 1
                    // and requests toolsUrl2; that response fills the grid and requests
                    // latestAppsUrl.
                    switch (loadStage) {
                        case 0:
                            featuredApps.addAll(mtools);
                            loadStage++;
                            xmlParsingUsingVolley(toolsUrl2);
                            break;
                        case 1:
                            moreApps.addAll(mtools);
                            loadStage++;
                            Log.e("apps size...", "  " + moreApps.size());
                            appsGrid.setAdapter(gridAdapter);
                            moreAppText.setVisibility(View.VISIBLE);
                            xmlParsingUsingVolley(latestAppsUrl);
                            break;
                        case 2:
                            // Appends to the registry's list, then points AppRegistry.apps at that
                            // same list object.
                            AppRegistry.undownloadedApps.addAll(loadUndowloadedApp(mtools));
                            AppRegistry.apps = AppRegistry.undownloadedApps;
                            Log.e("apps size...", "  " + AppRegistry.undownloadedApps.size());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and missing connections show a toast; other errors pass silently.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(MainActivity.this, "error_network_timeout", Toast.LENGTH_LONG).show();
                }
            }
        });
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

}
