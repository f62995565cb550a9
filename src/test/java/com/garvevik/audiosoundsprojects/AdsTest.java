/*
 * Robolectric tests of ad setup and the remove-ads purchase. Screens are built through Host, while
 * test hooks set the store's answer and the interstitial fill. The billing database is read back
 * through LiveData, and the After hook resets both hooks so each test starts unpaid with no
 * interstitial loaded.
 */
package com.garvevik.audiosoundsprojects;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.lifecycle.LiveData;

import com.applovin.adview.AppLovinAdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.kotlin.trivialdrive.billingrepo.StoreBilling;
import com.kotlin.trivialdrive.billingrepo.localdb.EntitlementDao;
import com.kotlin.trivialdrive.billingrepo.localdb.GasTank;
import com.kotlin.trivialdrive.billingrepo.localdb.GoldStatus;
import com.kotlin.trivialdrive.billingrepo.localdb.LocalBillingDb;
import com.kotlin.trivialdrive.billingrepo.localdb.RemoveAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Ads through the stand-ins, the remove-ads purchase, the entitlement store and the start-up
 * licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void unpaid() {
        StoreBilling.setPaidForTest(false);
        InterstitialAd.fillForTest(null);
    }

    /**
     * Counts log lines under the AppOpenManager tag whose text is exactly "AppOpenManager
     * started"; each such line is one start of the app-open ads.
     */
    private static int appOpenStarts() {
        int starts = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) {
            if (item.msg.equals("AppOpenManager started")) starts++;
        }
        return starts;
    }

    /** Room computes the value on its own thread, then posts it to the main looper. */
    private static <T> T value(LiveData<T> data) throws InterruptedException {
        // Without an attached observer the LiveData stays inactive and Room never computes it. The
        // loop then waits up to 500 rounds of a 10 ms sleep plus 10 ms of main-looper idling, and
        // returns null if no value arrives.
        data.observeForever(value -> { });
        for (int tries = 0; data.getValue() == null && tries < 500; tries++) {
            Thread.sleep(10);
            Host.idle(10);
        }
        return data.getValue();
    }

    @Test
    public void appOpenAdsStartUnlessPremiumAsTheLicenceCheckRefuses() {
        // The application already ran onCreate once when the test began, which gives one start.
        // Running onCreate again with premiumForever true adds no start; with it false, a second
        // start is added.
        assertEquals(1, appOpenStarts());
        Host.prefs().edit().putBoolean("premiumForever", true).apply();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1, appOpenStarts());
        Host.prefs().edit().putBoolean("premiumForever", false).apply();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(2, appOpenStarts());
    }

    @Test
    public void bannerHeightIsReservedAndAnAdMobMissFallsBackToAppLovin() {
        ContentActivity activity = Host.show(ContentActivity.class);
        ViewGroup admob = activity.findViewById(R.id.admob_banner_layout);
        // The AdMob container's height must equal the smart-banner height in pixels, be positive
        // and hold an AdView. The AppLovin container must also be visible and hold an
        // AppLovinAdView.
        assertEquals(AdSize.SMART_BANNER.getHeightInPixels(activity), admob.getLayoutParams().height);
        assertTrue(admob.getLayoutParams().height > 0);
        assertTrue(admob.getChildAt(0) instanceof AdView);
        ViewGroup appLovin = activity.findViewById(R.id.applovin_banner_layout);
        assertEquals(View.VISIBLE, appLovin.getVisibility());
        assertTrue(appLovin.getChildAt(0) instanceof AppLovinAdView);
    }

    @Test
    public void anInterstitialThatFailsToShowIsDroppedAndThePackStillOpens() {
        // The filled interstitial reports a failure from show through the callback the app
        // registered; tapping pack row 5 must still start PlayerActivity.
        InterstitialAd.fillForTest(new InterstitialAd() {
            private FullScreenContentCallback callback;
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "Ad not ready.", "test"));
            }
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }
        });
        ContentActivity activity = Host.show(ContentActivity.class);
        ListView list = activity.findViewById(R.id.packList);
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        assertEquals(PlayerActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void adFreeUsersGetNoAds() {
        // The premium flag is saved before the screen is built, so the screen must end up with no
        // banner views, no native ads and no interstitial.
        Host.prefs().edit().putBoolean("premiumForever", true).apply();
        ContentActivity activity = Host.show(ContentActivity.class);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.admob_banner_layout)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.applovin_banner_layout).getVisibility());
        assertEquals(0, activity.nativeAds.size());
        assertNull(activity.admobInterstitial);
    }

    @Test
    public void paidRemoveAdsIsStoredSavedAndHidesTheAds() throws Exception {
        StoreBilling.setPaidForTest(true);
        Host.bindService();
        ActivityController<ContentActivity> controller = Host.start(ContentActivity.class, new android.content.Intent());
        controller.get().onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.navRemoveAds));
        // Idling 1100 ms lets the paid answer arrive, the entitlement and flag be written and the
        // screen be recreated. controller.get() then returns the rebuilt screen, which must show
        // no banners and hide the remove-ads drawer item.
        Host.idle(1100);

        assertTrue(Host.prefs().getBoolean("premiumForever", false));
        assertTrue(value(LocalBillingDb.create(RuntimeEnvironment.getApplication()).entitlementsDao().observeRemoveAds()).isEntitled());
        ContentActivity rebuilt = controller.get();
        assertEquals(View.GONE, rebuilt.findViewById(R.id.applovin_banner_layout).getVisibility());
        assertEquals(0, ((ViewGroup) rebuilt.findViewById(R.id.admob_banner_layout)).getChildCount());
        assertFalse(((NavigationView) rebuilt.findViewById(R.id.navView)).getMenu().findItem(R.id.navRemoveAds).isVisible());
    }

    @Test
    public void entitlementStoreInsertsUpdatesObservesAndUpsertsByType() throws Exception {
        EntitlementDao dao = LocalBillingDb.create(RuntimeEnvironment.getApplication()).entitlementsDao();
        // Inserting level 2 and then updating to 4 on the same id 1 row reads back 4. Upserting
        // RemoveAds false and then true leaves true, and the GasTank row keeps BillingItem's id 1.
        dao.insertGasTank(new GasTank(2));
        dao.updateGasTank(new GasTank(4));
        assertEquals(4, value(dao.observeGasTank()).getLevel());

        dao.upsertAll(new GoldStatus(true), new RemoveAds(false), new GasTank(7));
        dao.upsertAll(new RemoveAds(true));
        assertTrue(value(dao.observeGoldStatus()).isEntitled());
        assertTrue(value(dao.observeRemoveAds()).isEntitled());
        LiveData<GasTank> gas = dao.observeGasTank();
        assertEquals(7, value(gas).getLevel());
        assertEquals(1, value(gas).getId());
    }
}
