/*
 * Shows a swipeable gallery of the wallpapers in Constant.arrayList_wall, starting at the index
 * passed as the "pos" extra, with a panel of details and actions for the current page. The field
 * pos tracks the current page, and page changes, favourite toggles, rating, download and share all
 * read the list entry at that index. Background AsyncTasks do the network work. StatsTask sends
 * view, download and rating requests and then updates the list entry and its DBHelper copy.
 * SaveTask writes the image to external storage, and ShareTask writes it to the cache and hands it
 * to a share chooser. Most buttons first try to show an interstitial ad that onCreate loads.
 */
package com.cyveria.lovequotes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cyveria.utils.Constant;
import com.cyveria.utils.DBHelper;
import com.cyveria.utils.ExtendedViewPager;
import com.cyveria.utils.JsonUtils;
import com.cyveria.utils.Methods;
import com.cyveria.utils.TouchImageView;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailWallpaper2018 extends AppCompatActivity {
    LinearLayout ll_download, ll_share, ll_fav, ll_rating, ll_hide, ll_hideShow, ll_play;
    DBHelper dbHelper;
    Toolbar toolbar;
    Methods methods;
    RatingBar rating;
    ExtendedViewPager viewPager;
    TextView textView_cat, textView_uploadedby, textView_downloads, textView_tags;
    /**
     * Index of the page being shown in Constant.arrayList_wall; set from the intent, updated by
     * onPageSelected, and read by every action handler and by setTexts.
     */
    int pos;
    /**
     * Mirrors whether the current wallpaper is stored as a "wall" favourite in DBHelper; re-read
     * on each page change, flipped by the favourite button, then drawn by setFavImage.
     */
    Boolean isFav = false;
    ImageView imageView_fav, imageView_hideshow;
    /**
     * Last measured height of the details panel, used as the slide distance of the show/hide
     * animation.
     */
    int height = 0;
    /**
     * Set to null once the user leaves the app from an ad; after that, displayInterstitial shows
     * nothing and no further ad is loaded.
     */
    private InterstitialAd interstitial;
    /**
     * Rating dialog built by openRateDialog; StatsTask dismisses it when a rating reply arrives.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_wallpaper);

        dbHelper = new DBHelper(this);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Prepare the Interstitial Ad
        interstitial = new InterstitialAd(DetailWallpaper2018.this);

        // Insert the Ad Unit ID
        interstitial.setAdUnitId(getResources().getString(R.string.admob_intertestial_id));

        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Done Loading.
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                interstitial = null;
            }

            // When the AdMob interstitial fails to load, a StartApp ad is shown at once instead.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                StartAppAd.showAd(DetailWallpaper2018.this);
            }

            // Requests the next interstitial after one is dismissed, so a later
            // displayInterstitial call has one ready, unless onAdLeftApplication has cleared the
            // field.
            @Override
            public void onAdClosed() {
                if (interstitial != null) {
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        });

        // Defaults to 0 when the extra is missing; the value must be a valid index into
        // Constant.arrayList_wall, since it is read right away below.
        pos = getIntent().getIntExtra("pos", 0);

        // init toolbar
        toolbar = findViewById(R.id.toolbar_wall_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.wallpaper));

        // methods must exist before loadViewed below, which calls methods.isNetworkAvailable.
        methods = new Methods(DetailWallpaper2018.this);

        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColor(getWindow(), toolbar);

        viewPager = findViewById(R.id.viewPager_wall_details);

        // The page listener is attached only after setCurrentItem, so the first page never goes
        // through onPageSelected; its view report, favourite state and texts are set up here
        // directly instead.
        loadViewed(pos);
        isFav = dbHelper.isFav(Constant.arrayList_wall.get(pos).getId(), "wall");
        CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(DetailWallpaper2018.this);


        viewPager.setAdapter(mCustomPagerAdapter);
        viewPager.setCurrentItem(pos);

        ll_hideShow = findViewById(R.id.ll_hideshow);
        ll_hide = findViewById(R.id.ll_hide);
        // The details panel starts hidden; the arrow button slides it in.
        ll_hide.setVisibility(View.GONE);
        ll_download = findViewById(R.id.ll_download);
        ll_share = findViewById(R.id.ll_share);
        ll_rating = findViewById(R.id.ll_rating);
        ll_fav = findViewById(R.id.ll_fav);
        ll_play = findViewById(R.id.ll_play_option);

        textView_cat = findViewById(R.id.tv_wall_details_cat);
        textView_uploadedby = findViewById(R.id.tv_wall_details_uploadby);
        textView_downloads = findViewById(R.id.tv_wall_details_downloads);
        textView_tags = findViewById(R.id.tv_wall_details_tags);
        imageView_fav = findViewById(R.id.iv_wall_fav);
        imageView_hideshow = findViewById(R.id.iv_hidesho_wall);
        rating = findViewById(R.id.rating_wall_details);

        ll_play.setVisibility(View.GONE);
        // setFavImage and setTexts use the views found above, so they must run after the
        // findViewById calls.
        setFavImage();
        setTexts();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps pos in step with the visible page, then refreshes the view report, texts
                // and favourite icon for that entry.
                pos = position;
                loadViewed(position);
                setTexts();
                isFav = dbHelper.isFav(Constant.arrayList_wall.get(pos).getId(), "wall");
                setFavImage();
                Random rand = new Random();
                // nextInt(4) returns 0 to 3, and only the even values 0 and 2 pass, so about half
                // of page changes try to show an interstitial.
                int value = rand.nextInt(4);
                if (value % 2 == 0) {
                    displayInterstitial();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                displayInterstitial();
                SaveTask task = new SaveTask(DetailWallpaper2018.this);
                // Spaces in the image URL are encoded as %20 before SaveTask parses it with URL;
                // for example, "a b.jpg" becomes "a%20b.jpg".
                task.execute(Constant.arrayList_wall.get(pos).getImageBig().replace(" ", "%20"));
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, sharing does not try an ad first.
                ShareTask task = new ShareTask(DetailWallpaper2018.this);
                task.execute(Constant.arrayList_wall.get(pos).getImageBig().replace(" ", "%20"));
            }
        });

        ll_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInterstitial();
                openRateDialog();
            }
        });

        ll_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInterstitial();
                // The toggle relies on isFav rather than re-querying DBHelper, so isFav must match
                // the database, which onCreate and onPageSelected keep true.
                if (!isFav) {
                    dbHelper.addFavWall(Constant.arrayList_wall.get(pos));
                    isFav = true;
                    Toast.makeText(DetailWallpaper2018.this, getString(R.string.added_fav), Toast.LENGTH_SHORT).show();
                } else {
                    dbHelper.removeFav(Constant.arrayList_wall.get(pos).getId(), "wall");
                    isFav = false;
                    Toast.makeText(DetailWallpaper2018.this, getString(R.string.removed_fav), Toast.LENGTH_SHORT).show();
                }
                setFavImage();
            }
        });

        imageView_hideshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInterstitial();
                // The height is read before the visibility flips. When showing, the slide starts
                // that many pixels below and ends at rest; when hiding, it runs the other way.
                height = ll_hide.getHeight();
                if (ll_hide.getVisibility() == View.GONE) {
                    Animation mAnimation = new TranslateAnimation(0, 0, height, 0);
                    mAnimation.setDuration(300);
                    mAnimation.setInterpolator(new OvershootInterpolator(1f));
                    mAnimation.setFillEnabled(true);
                    ll_hideShow.startAnimation(mAnimation);
                    // When showing, the panel is made visible at once so it slides in from below.
                    ll_hide.setVisibility(View.VISIBLE);
                    imageView_hideshow.setImageDrawable(getResources().getDrawable(android.R.drawable.arrow_down_float));
                } else {
                    Animation mAnimation = new TranslateAnimation(0, 0, 0, height);
                    mAnimation.setDuration(300);
                    mAnimation.setInterpolator(new OvershootInterpolator(1f));
                    mAnimation.setFillEnabled(true);
                    ll_hideShow.startAnimation(mAnimation);
                    // When hiding, GONE is applied only in onAnimationEnd, so the panel stays
                    // drawn while it slides down; the listener is attached on this thread before
                    // the end callback can run.
                    mAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ll_hide.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    imageView_hideshow.setImageDrawable(getResources().getDrawable(android.R.drawable.arrow_up_float));
                }
            }
        });
    }

    /**
     * Shows the interstitial only when one is loaded and otherwise does nothing, so callers can
     * invoke it before their own action without checks.
     */
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        EasyTracker easyTracker = EasyTracker.getInstance(DetailWallpaper2018.this);
        // Paired with activityStop in onStop, so analytics sees each period the activity is
        // visible.
        easyTracker.activityStart(this);
        // Google Analytics

    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker easyTracker = EasyTracker.getInstance(DetailWallpaper2018.this);
        easyTracker.activityStop(this);
        // Google Analytics

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setwall, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_setwallpaper:
                displayInterstitial();
                // Opens SetAsWallpaperActivity with the big-image URL of the current page as the
                // "url" extra; getCurrentItem equals pos once onPageSelected has run.
                Intent intent = new Intent(DetailWallpaper2018.this, SetAsWallpaperActivity.class);
                intent.putExtra("url", Constant.arrayList_wall.get(viewPager.getCurrentItem()).getImageBig());
                startActivity(intent);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An interstitial, if loaded, is shown before the normal back handling finishes this
        // activity.
        displayInterstitial();
        super.onBackPressed();
    }

    //CustomPagerAdapter
    private class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        /**
         * Caches the layout inflater from the given context for instantiateItem.
         */
        private CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One page per wallpaper, so the page count follows the size of
            // Constant.arrayList_wall.
            return Constant.arrayList_wall.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Inflated with attachToRoot false so it can be added to the container after the image
            // view.
            View itemView = mLayoutInflater.inflate(R.layout.layout_viewpager_wall, container, false);


            // The image view is the page key returned to the pager. isViewFromObject matches by
            // identity, and destroyItem removes that same view and the layout kept in its tag.
            TouchImageView image = new TouchImageView(container.getContext());
            image.setTag(position);
            image.setTag(R.layout.layout_viewpager_wall, itemView);

            // Picasso loads the big image asynchronously into the zoomable view and shows the
            // placeholder until it arrives; both callbacks are empty, so a failed load leaves the
            // placeholder in place.
            Picasso.with(DetailWallpaper2018.this).load(Constant.arrayList_wall.get(position).getImageBig()).placeholder(R.drawable.placeholder_long).into(image, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                }
            });

            // The image is added first and the inflated layout second, so the layout is drawn
            // above the image within the container.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(itemView);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes both views added in instantiateItem: the page key itself and the layout
            // stored under the R.layout.layout_viewpager_wall tag.
            container.removeView((View) object);
            container.removeView((View) ((View) object).getTag(R.layout.layout_viewpager_wall));
        }
    }

    /**
     * Fills the detail texts and rating bar from the entry at pos; getRateAvg must hold numeric
     * text such as "3.5", since it goes through Float.parseFloat.
     */
    private void setTexts() {
        textView_cat.setText(Constant.arrayList_wall.get(pos).getCName());
        textView_downloads.setText(Constant.arrayList_wall.get(pos).getTotalDownload());
        textView_uploadedby.setText(Constant.arrayList_wall.get(pos).getUserName());
        textView_tags.setText(Constant.arrayList_wall.get(pos).getTags());
        rating.setRating(Float.parseFloat(Constant.arrayList_wall.get(pos).getRateAvg()));

    }

    /**
     * Reports a view of the wallpaper at position, but only when the network is available. The
     * position travels as a string, so StatsTask updates that same entry even if the user swipes
     * on meanwhile.
     */
    private void loadViewed(int position) {

        if (methods.isNetworkAvailable()) {
            new StatsTask().execute(Constant.URL_WALLPAPER_SINGLE + Constant.arrayList_wall.get(position).getId(), String.valueOf(position), "views");
        }
    }

    /**
     * Called from SaveTask only after a new file is written, so re-saving an existing file adds no
     * download.
     */
    private void loadDownloaded(int position) {

        if (methods.isNetworkAvailable()) {
            new StatsTask().execute(Constant.URL_WALLPAPER_DOWNLOADS + Constant.arrayList_wall.get(position).getId(), String.valueOf(position), "downloads");
        }
    }

    private void loadRating(final int pos, float rate) {

        // The device ID is sent with the rating. A bar value of 4 goes into the query as
        // "&rate=4.0", since String.valueOf(4.0f) gives "4.0".
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);


        if (methods.isNetworkAvailable()) {
            new StatsTask().execute(Constant.URL_RATING_1 + Constant.arrayList_wall.get(pos).getId() + "&post_type=wallpaper"
                    + "&rate=" + String.valueOf(rate)
                    + "&device_id=" + android_id, String.valueOf(pos), "rating");
        }
    }

    /**
     * Sends one stats request and then updates the local copy. execute takes three strings: the
     * full URL, the list position as text, and the kind, which is "views", "downloads" or
     * "rating".
     */
    private class StatsTask extends AsyncTask<String, Void, String> {

        /**
         * type is written in doInBackground and read in onPostExecute; AsyncTask makes the
         * background write visible to the UI-thread callback.
         */
        String type = "";
        String rate = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            String response = JsonUtils.getJSONString(url);
            type = strings[2];
            try {
                // Only rating replies are parsed. The new average is "rate_avg" from the first
                // object of the "FUNDRIVE_APP" array, and a JSONException leaves rate empty.
                if (type.equals("rating")) {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jsonArray = jObj.getJSONArray("FUNDRIVE_APP");
                    JSONObject rateob = jsonArray.getJSONObject(0);
                    rate = rateob.getString("rate_avg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns the position text unchanged so onPostExecute can parse it back; for example,
            // "3" becomes index 3.
            return strings[1];
        }


        @Override
        protected void onPostExecute(String position) {
            super.onPostExecute(position);

            int myPos = Integer.parseInt(position);

            switch (type) {
                case "downloads":

                    // The download count is incremented locally rather than read from the reply,
                    // so "41" becomes "42", and is saved through DBHelper.updateViewWall; the
                    // stored count must be integer text.
                    int download = Integer.parseInt(Constant.arrayList_wall.get(myPos).getTotalDownload());
                    download++;

                    Constant.arrayList_wall.get(myPos).setTotalDownloads("" + download);

                    dbHelper.updateViewWall(Constant.arrayList_wall.get(myPos).getId(), Constant.arrayList_wall.get(myPos).getTotalDownload(), "downloads");

                    textView_downloads.setText(Constant.arrayList_wall.get(pos).getTotalDownload());
                    break;
                case "views":

                    // Views work the same way as downloads: "41" becomes "42", stored in the list
                    // and in DBHelper, with no text view to refresh.
                    int view = Integer.parseInt(Constant.arrayList_wall.get(myPos).getTotalViews());

                    view++;
                    Constant.arrayList_wall.get(myPos).setTotalViews("" + view);

                    dbHelper.updateViewWall(Constant.arrayList_wall.get(myPos).getId(), Constant.arrayList_wall.get(myPos).getTotalViews(), "views");
                    break;
                case "rating":
                    // An empty rate means no average came back, which is reported as already
                    // rated; the list, DBHelper and the bar change only when an average arrives.
                    if (!rate.equals("")) {
                        Constant.arrayList_wall.get(myPos).setRateAvg(rate);
                        dbHelper.updateViewWall(Constant.arrayList_wall.get(myPos).getId(), Constant.arrayList_wall.get(myPos).getRateAvg(), "rate");

                        Toast.makeText(DetailWallpaper2018.this, getResources().getString(R.string.rating_submit), Toast.LENGTH_SHORT).show();
                        rating.setRating(Float.parseFloat(rate));
                    } else {
                        Toast.makeText(DetailWallpaper2018.this, getResources().getString(R.string.already_rated), Toast.LENGTH_SHORT).show();
                    }
                    // dialog is the one created by openRateDialog, the only place a rating request
                    // is started from.
                    dialog.dismiss();
                    break;
            }

        }
    }

    /**
     * Shows the hover heart when isFav is true and the plain heart otherwise.
     */
    public void setFavImage() {
        if (isFav) {
            imageView_fav.setImageResource(R.mipmap.heart_red_round_hover);
        } else {
            imageView_fav.setImageResource(R.mipmap.heart_red_round);
        }
    }

    private void openRateDialog() {
        // Lollipop and later use the Material light alert theme; older versions use the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new Dialog(DetailWallpaper2018.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialog = new Dialog(DetailWallpaper2018.this);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_rating);

        final RatingBar ratingBar = dialog.findViewById(R.id.rating_wall);
        // Limits the bar to five stars.
        ratingBar.setMax(5);
        ratingBar.setNumStars(5);
        AppCompatButton button_submit = dialog.findViewById(R.id.button_submit_rating_wall);

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the rating for pos as it is at click time; the dialog stays open until the
                // StatsTask reply dismisses it.
                loadRating(pos, ratingBar.getRating());
            }
        });


        dialog.show();
        // The window layout is set after show, so the dialog spans the full width and wraps its
        // content height.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Downloads the big image, saves it to the app's external cache and offers it through a share
     * chooser as a content URI.
     */
    public class ShareTask extends AsyncTask<String, String, String> {
        Bitmap bmImg = null;
        private ProgressDialog pDialog;
        URL myFileUrl;
        File file;
        private Context context;

        public ShareTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setIndeterminate(false);
            // The progress dialog cannot be cancelled, so it stays up until onPostExecute
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... f_url) {

            try {
                // A failed connection or read is only logged. bmImg then stays null, the write
                // below throws, and file is set to null.
                myFileUrl = new URL(f_url[0]);
                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                bmImg = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();

            }

            try {
                String path = myFileUrl.getPath();
                // Takes the file name from the URL path; for example, "/uploads/abc.jpg" gives
                // "abc.jpg".
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                // Writes under the app's external cache directory, replacing any file of the same
                // name on each share.
                File root = DetailWallpaper2018.this.getExternalCacheDir();
                File myDir = new File(root.getAbsolutePath() + "/LoveQuotes/Wallpaper");
                myDir.mkdirs();
                file = new File(myDir, fileName);

                FileOutputStream fos = new FileOutputStream(file);
                // Saved as JPEG at quality 100.
                bmImg.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            }

            return null;
        }


        @Override
        protected void onPostExecute(String file_url) {
            // A null file means the fetch, decode or write failed, so only an error toast is
            // shown.
            if (file == null) {
                pDialog.dismiss();
                Toast.makeText(DetailWallpaper2018.this, getResources().getString(R.string.image_not_loaded), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared with that authority; the read grant lets the receiving app open the URI.
            Uri imageUri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext()
                            .getPackageName() + ".provider", file);
            shareIntent.setDataAndType(imageUri, "image/jpeg");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_image)));

            pDialog.dismiss();
        }
    }

    //SaveTask
    private class SaveTask extends AsyncTask<String, String, String> {
        Bitmap bmImg = null;
        URL myFileUrl;
        File file;
        /**
         * True only when this run wrote a new file; onPostExecute uses it to tell a new save from
         * an existing one.
         */
        Boolean isDownload = false;
        private ProgressDialog pDialog;
        private Context context;

        private SaveTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage(getResources().getString(R.string.download_image));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                myFileUrl = new URL(f_url[0]);
                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                bmImg = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                String path = myFileUrl.getPath();
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                // Saves to LoveQuotes/Wallpaper under the external storage root, at JPEG quality
                // 75.
                File root = Environment.getExternalStorageDirectory();
                File myDir = new File(root.getAbsolutePath() + "/LoveQuotes/Wallpaper");
                myDir.mkdirs();
                file = new File(myDir, fileName);
                // An existing file of the same name is left untouched, reported as already
                // downloaded, and not counted as a download.
                if (!file.exists()) {
                    FileOutputStream fos = new FileOutputStream(file);
                    bmImg.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    fos.flush();
                    fos.close();
                    isDownload = true;
                    // Tell the media scanner about the new file so that it is immediately available to the user.
                    MediaScannerConnection.scanFile(DetailWallpaper2018.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                    // The download is counted only after the file is written and the media scan is
                    // requested.
                    loadDownloaded(pos);
                } else {
                    isDownload = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed fetch, decode or write keeps no file, so onPostExecute reports it.
                if (file != null && !isDownload) file.delete();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // There are three outcomes: no file on disk means the fetch or write failed,
            // isDownload true means a new save, and otherwise the file was already there.
            if (file == null || !file.exists()) {
                Toast.makeText(DetailWallpaper2018.this, getResources().getString(R.string.image_not_loaded), Toast.LENGTH_SHORT).show();
            } else if (isDownload) {
                Toast.makeText(DetailWallpaper2018.this, getResources().getString(R.string.image_save_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DetailWallpaper2018.this, getResources().getString(R.string.already_downloaded), Toast.LENGTH_SHORT).show();
            }
            pDialog.dismiss();
        }
    }

}
