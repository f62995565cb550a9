/*
 * Base activity that loads and shows ads from two networks, with AdMob first and AppLovin as the
 * fallback, for subclasses that supply isAdFree, onAdClosed and the list views. onCreate sets up
 * preferences and the ad helpers, then posts initAds to run one second later. initAds starts the
 * SDKs, the AdMob banner, interstitial and native ads, the AppLovin banner and interstitial, and
 * the AdManager. Load callbacks chain the fallbacks: a failed AdMob banner loads the AppLovin
 * banner, and a failed AdMob interstitial loads an AppLovin one into pendingInterstitialAd. Each
 * interstitial close reloads AdMob and calls onAdClosed, and each native ad that arrives is added
 * to nativeAds and refreshes the list.
 */
package com.garvevik.audiosoundsprojects;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.garvevik.audiosoundsprojects.util.ActivityTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Subclasses must implement onAdClosed, which every interstitial close and every showInterstitial
 * call without an ad reaches, and isAdFree, which gates each load and show below.
 */
public abstract class AdActivity extends AppCompatActivity {
    abstract void onAdClosed();

    public abstract boolean isAdFree();


    protected static String LOG_TAG = "DEMO_ADS";
    /**
     * Starts false, so initializeAdLibs skips SDK setup unless a subclass sets this before initAds
     * runs, one second after onCreate.
     */
    protected boolean adLibsEnabled = false;
    protected SharedPreferences prefs;
    protected AdManager adManager;
    // AppLovin
    private LinearLayout bannerContainer;
    private AppLovinAdView appLovinBanner;
    private AppLovinInterstitialAdDialog appLovinInterstitial;
    // Google
    private AdView admobBanner;
    private AdRequest admobRequest;
    protected InterstitialAd admobInterstitial;
    /**
     * Holds native ads in the order they arrive; the list adapter can read it, and onDestroy
     * destroys every entry.
     */
    List<NativeAd> nativeAds = new ArrayList<>();
    private AdLoader nativeAdLoader;
    /**
     * listView and listAdapter must be assigned before invalidateListViews runs, which happens on
     * each native load result and from onResume.
     */
    protected ListView listView;
    protected BaseAdapter listAdapter;

    /**
     * Holds a loaded AppLovin interstitial until it is shown; both show methods clear it right
     * after showing, so each ad is used once.
     */
    private AppLovinAd pendingInterstitialAd;

    public static String adNetwork = "google";
    public static String MAIN_STORE = "google";
    protected AdController adController;

    protected void initializeAdLibs() {
        Log.d(LOG_TAG,"inside initializeAdLibs");
        if (adLibsEnabled) {
            Log.d(LOG_TAG,"START initializeAdLibs");
            // Both test device ids come from string resources and go into the global request
            // configuration, which applies to every AdMob request made after this.
            List<String> testDeviceIds = Arrays.asList(getString(StringRes.test_device_id_1),getString(StringRes.test_device_id_2));
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            builder.setTestDeviceIds(testDeviceIds);
            MobileAds.setRequestConfiguration(builder.build());
            //  AppLovin
            AppLovinSdk.initializeSdk(this);
            // Video ads from the AppLovin SDK play with sound.
            AppLovinSdk.getInstance(this).getSettings().setMuted(false);
        }
    }

    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp, truncating: 1080 px at density 2.625 gives
        // 411.43, cast to 411.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private void initAds() {
        // load ads
        initializeAdLibs();
        // initAdmob runs before initAppLovin, but the AdMob banner failure path uses
        // appLovinBanner and bannerContainer, which initAppLovin sets later in this same call.
        initAdmob();
        initAppLovin();
        initAdManager();
    }

//  ----------------------- AppLovin part ------------------------

    AppLovinAdLoadListener appLovinBannerListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            Log.d(LOG_TAG, "Applovin banner load");
        }
        @Override
        public void failedToReceiveAd(int errorCode) {
            // Code 204 is logged as a no-fill and not as an error; either way no retry is made.
            if (errorCode == 204) {
                Log.d(LOG_TAG, "Applovin banner no-fill: No ads are currently available for this device/country");
            } else {
                Log.d(LOG_TAG, "Applovin banner error load code = " + errorCode);
            }
        }
    };

    protected void initAppLovin() {
        // The AppLovin banner is attached to its container now, but it is loaded only from the
        // AdMob banner's failure callback.
        appLovinBanner = new AppLovinAdView(AppLovinAdSize.BANNER, this);
        appLovinBanner.setAdLoadListener(appLovinBannerListener);
        bannerContainer = findViewById(IdRes.applovin_banner_layout);
        bannerContainer.addView(appLovinBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The dialog gets the video and display listeners, so closing an AppLovin interstitial
        // goes through adHidden.
        appLovinInterstitial = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        appLovinInterstitial.setAdVideoPlaybackListener(videoPlaybackListener);
        appLovinInterstitial.setAdDisplayListener(displayListener);
    }

    AppLovinAdLoadListener appLovinInterstitialLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {

            Log.d(LOG_TAG, "Applovin Interstitial adReceived");
            // Only kept; showing waits for the next showInterstitial or showInterstitialAd call.
            pendingInterstitialAd = ad;
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Log.d(LOG_TAG, "Applovin Interstitial error load code = " + errorCode);
        }
    };

    public AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            Log.d(LOG_TAG, "Applovin Interstitial video play start");
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            Log.d(LOG_TAG, "Applovin Interstitial video play end");
        }
    };

    public AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            Log.d(LOG_TAG, "AppLovin Interstitial adDisplayed");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            Log.d(LOG_TAG, "AppLovin Interstitial adHidden");
            // Reloading AdMob here keeps AdMob as the first choice for the next interstitial, even
            // after an AppLovin one was shown.
            if ( !isAdFree() ) loadAdmobInterstitial();
            onAdClosed();
        }
    };

    /**
     * The ad is tried only when displayType is 0 or the draw is a multiple of 4; nextInt(1000)
     * gives 0..999, and 250 of those values pass, so other types show an ad about once in four
     * calls. Every path that shows no ad still calls onAdClosed, so callers can always continue
     * from that callback.
     */
    public void showInterstitial(int displayType) {
        // unless displayType is 0, skip the ad on three of four random draws
        Random rand = new Random();
        int n = rand.nextInt(1000);
        Log.d(LOG_TAG, "Random number = " + n);
        if (displayType != 0 && n % 4 != 0 ) {
            onAdClosed();
            return;
        }

        // display ads
        if ( !isAdFree() ) {
            // A non-null admobInterstitial means loaded and not yet shown, because
            // onAdShowedFullScreenContent clears it as soon as it appears.
            if (admobInterstitial != null ) {
                admobInterstitial.show(this);
                return;
            }
            if (appLovinInterstitial != null && appLovinInterstitial.isAdReadyToDisplay() && pendingInterstitialAd != null) {
                // pendingInterstitialAd is set only by appLovinInterstitialLoadListener, and that
                // load starts only after an AdMob interstitial load fails. It is shown once.
                appLovinInterstitial.showAndRender(pendingInterstitialAd);
                pendingInterstitialAd = null;
                Log.d(LOG_TAG, "AppLoving Interstitial show");
                return;
            }
        }
        // Reached when ads are off or neither network has an interstitial ready.
        onAdClosed();
    }

    /**
     * Shows a loaded interstitial, AdMob first, with no draw; when none is loaded nothing shows.
     */
    public void showInterstitialAd() {
        // Unlike showInterstitial, no branch calls onAdClosed, so a caller gets that callback only
        // from a shown ad's close or failure callbacks.
        if (admobInterstitial != null) {
            admobInterstitial.show(this);
        } else if (appLovinInterstitial != null && appLovinInterstitial.isAdReadyToDisplay() && pendingInterstitialAd != null) {
            appLovinInterstitial.showAndRender(pendingInterstitialAd);
            pendingInterstitialAd = null;
        }
    }

    /**
     * Saves a premium flag; the contents screen also brings its prompts and banners in step.
     */
    protected void setPremiumStatus(String key, Boolean val) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putBoolean(key, val).apply();
    }

//  ------------ Admob part ------------------
    protected void initAdmob() {
        // The same request object is reused for the banner, the interstitial and the native ads.
        admobRequest = new AdRequest.Builder().build();
        // When ads are off, no AdMob ad is set up, so admobBanner stays null;
        // updateBannerVisibility and onDestroy check for that.
        if (!isAdFree()) {
            setupAdmobBanner();
            loadAdmobInterstitial();
            setupNativeAds();
        }
    }

    private void setupAdmobBanner() {
        admobBanner = new AdView(this);
        admobBanner.setAdUnitId(getString(StringRes.admob_banner_id));
        RelativeLayout layout = findViewById(IdRes.admob_banner_layout);
        layout.addView(admobBanner);
        // Only reached when isAdFree was false in initAdmob, so this normally makes the banner
        // visible.
        admobBanner.setVisibility(isAdFree() ? View.INVISIBLE : View.VISIBLE);
        admobBanner.setAdListener(admobBannerListener);
        AdSize adSize = createAdSize();
        admobBanner.setAdSize(adSize);
        admobBanner.loadAd(admobRequest);
    }

    AdListener admobBannerListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
            Log.d(LOG_TAG, "AdMob banner onAdFailedToLoad, errorCode = " + errorCode);
            // Fallback: on an AdMob banner failure the AppLovin banner loads, and its container is
            // shown unless ads were turned off meanwhile.
            appLovinBanner.loadNextAd();
            bannerContainer.setVisibility(isAdFree() ?  View.GONE : View.VISIBLE);
        }
        @Override
        public void onAdLoaded() {
            Log.d(LOG_TAG, "AdMob banner onAdLoaded");
            admobBanner.setVisibility(isAdFree() ? View.GONE : View.VISIBLE);
            // A loaded AdMob banner hides the AppLovin container, so only one banner shows.
            bannerContainer.setVisibility(View.GONE);
        }
    };

    public void loadAdmobInterstitial()
    {
        // Loads asynchronously; admobInterstitial stays null until onAdLoaded, so a show call in
        // between falls through to AppLovin or to onAdClosed.
        InterstitialAd.load(this, getResources().getString(StringRes.admob_interstitial_id), admobRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(LOG_TAG, loadAdError.getMessage());
                admobInterstitial = null;
                // An AdMob failure starts the AppLovin interstitial load, whose listener fills
                // pendingInterstitialAd.
                if ( !isAdFree() ) AppLovinSdk.getInstance(AdActivity.this).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, appLovinInterstitialLoadListener );
            }
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                admobInterstitial = interstitialAd;
                Log.d(LOG_TAG, "AdMob interstitial onAdLoaded");
                admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(LOG_TAG, "AdMob interstitial was dismissed.");
                        // Cleared before the reload so a show call made before the new load
                        // finishes does not reuse the dismissed ad.
                        admobInterstitial = null;
                        if ( !isAdFree() ) loadAdmobInterstitial();
                        onAdClosed();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(LOG_TAG, "AdMob interstitial failed to show.");
                        admobInterstitial = null;
                        // A failed show follows the same path as a dismissal, so the caller still
                        // gets onAdClosed and a fresh ad is requested.
                        if ( !isAdFree() ) loadAdmobInterstitial();
                        onAdClosed();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared on show so a second show call cannot present the same ad again;
                        // the reload waits for dismissal.
                        admobInterstitial = null;
                        Log.d(LOG_TAG, "The ad was shown.");
                    }
                });
            }
        });
    }

    private void setupNativeAds() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(StringRes.admob_native_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                Log.d(LOG_TAG,"onNativeAdLoaded Admob NATIVE ad " + ad.getHeadline());
                // Each ad of the batch arrives on its own, and the list is redrawn after every
                // one.
                nativeAds.add(ad);
                invalidateListViews();
            }
        });

        AdListener adListener = new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(LOG_TAG,"onAdFailedToLoad Admob NATIVE ad errorCode = " + loadAdError.getMessage());
                // The list is redrawn on failure too, so it can lay out without the missing ads.
                invalidateListViews();
            }
        };

        builder.withAdListener(adListener);

        NativeAdOptions.Builder nativeAdOptions = new NativeAdOptions.Builder();
        nativeAdOptions.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_LEFT);

        builder.withNativeAdOptions(nativeAdOptions.build());

        nativeAdLoader = builder.build();
        // Requests as many ads as the native_ads_count integer resource gives, in one batch.
        nativeAdLoader.loadAds(admobRequest,getResources().getInteger(IntegerRes.native_ads_count));
    }

    protected void invalidateListViews() {
        Log.d(LOG_TAG, "invalidateViews 1");
        // notifyDataSetChanged makes the adapter rebuild its rows from current data;
        // invalidateViews then redraws the rows on screen.
        listAdapter.notifyDataSetChanged();
        listView.invalidateViews();
    }

    protected void initAdManager() {
        adManager.initialize(this);
    }

    protected boolean canShowAds() {
        // Passes the subclass's ad-free flag so AdManager can decide with it.
        return adManager.canShowAds( isAdFree() );
    }
    protected boolean isAdManagerReady() {
        return adManager.isReady();
    }

    protected void updateBannerVisibility() {
        // Only hides banners; when ads are on, nothing is made visible here, as the load callbacks
        // control that.
        if (isAdFree()) {
            if (admobBanner != null) admobBanner.setVisibility( View.INVISIBLE );
            if (bannerContainer != null) bannerContainer.setVisibility(View.GONE);
        }
        invalidateListViews();
    }


    protected void adjustBannerHeight() {
        RelativeLayout layout = findViewById(IdRes.admob_banner_layout);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        AdSize bannerSize = AdSize.SMART_BANNER;
        // Sets the container height to the smart banner height in pixels for this device, so space
        // is reserved before any banner loads.
        params.height = bannerSize.getHeightInPixels(this);
        layout.requestLayout();
        Log.d(LOG_TAG, "SMART_BANNER height = " + bannerSize.getHeightInPixels(this));
    }

    public void setEmptyContentView() {
        // Passes layout id 0; subclasses can override this public method to set their own layout.
        setContentView(0);
    }

    /**
     * Created during construction on the main thread, so posted work runs on the UI thread.
     */
    protected Handler handler = new Handler();
    private Runnable initRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEmptyContentView();
        // A weak reference lets the tracker refer to this activity without keeping it from being
        // garbage collected.
        ActivityTracker.register(new WeakReference<>(this));
        prefs = PreferenceManager.getDefaultSharedPreferences(AdActivity.this);
        adManager = new AdManager(this);
        adController = new AdController(this);
        // Runs before initAds, so the banner layout has its height before any banner is added.
        adjustBannerHeight();
        initRunnable = this::initAds;
        // The one-second delay lets the activity finish starting before the ad SDKs and loads
        // begin.
        handler.postDelayed(initRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removes initAds if the activity is destroyed within the first second, so no ads are set
        // up for a dead activity.
        handler.removeCallbacks(initRunnable);
        if (admobBanner != null) admobBanner.destroy();
        if (appLovinBanner != null) appLovinBanner.destroy();
        // Native ads hold resources until destroyed, and each loaded one sits in nativeAds, so all
        // are released here.
        for (NativeAd nativeAd : nativeAds) nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so turning ads off elsewhere hides the banners when the user
        // returns; it also redraws the list, so the list views must already be set.
        updateBannerVisibility();
    }
}
