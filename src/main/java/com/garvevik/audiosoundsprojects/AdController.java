package com.garvevik.audiosoundsprojects;

import com.kotlin.trivialdrive.billingrepo.StoreBilling;
import com.kotlin.trivialdrive.billingrepo.localdb.LocalBillingDb;
import com.kotlin.trivialdrive.billingrepo.localdb.RemoveAds;

/**
 * The remove-ads purchase of a screen, through the store's billing. A paid answer is kept as the
 * RemoveAds entitlement in the billing database and as the saved premium flag; the screen is then
 * rebuilt without ads.
 */
public class AdController {

    static final String REMOVE_ADS_SKU = "remove_ads";
    static final String PREMIUM_KEY = "premiumForever";

    private final AdActivity activity;

    public AdController(AdActivity activity) {
        this.activity = activity;
    }

    public void removeAds() {
        StoreBilling.purchase(activity, REMOVE_ADS_SKU, this::onPurchaseResult);
    }

    private void onPurchaseResult(String sku, boolean paid) {
        if (!paid) {
            return;
        }
        LocalBillingDb database = LocalBillingDb.create(activity);
        database.entitlementsDao().upsertAll(new RemoveAds(true));
        database.close();
        activity.setPremiumStatus(PREMIUM_KEY, true);
        activity.recreate();
    }
}
