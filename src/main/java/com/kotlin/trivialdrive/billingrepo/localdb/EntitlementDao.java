/*
 * Declares the reads and writes of the billing database's three entitlement rows, one per table.
 * upsertAll takes any mix of items, and DefaultImpls routes each item to the insert for its type,
 * so a caller such as AdController needs no type checks.
 */
package com.kotlin.trivialdrive.billingrepo.localdb;

import androidx.lifecycle.LiveData;

/**
 * The billing database's entitlements; BillingDao implements it.
 */
public interface EntitlementDao {

    void insertGasTank(GasTank gasTank);

    void updateGasTank(GasTank gasTank);

    void insertRemoveAds(RemoveAds removeAds);

    void insertGoldStatus(GoldStatus goldStatus);

    LiveData<GasTank> observeGasTank();

    LiveData<GoldStatus> observeGoldStatus();

    LiveData<RemoveAds> observeRemoveAds();

    void upsertAll(BillingItem... item);

    final class DefaultImpls {

        private DefaultImpls() {
        }

        /**
         * Each item replaces the row of its own type.
         */
        public static void upsertAll(EntitlementDao dao, BillingItem... items) {
            // Items are applied in argument order, so a later item of the same type wins. An item
            // of any other BillingItem subclass falls through all three branches and is skipped.
            for (BillingItem item : items) {
                if (item instanceof GoldStatus) {
                    dao.insertGoldStatus((GoldStatus) item);
                } else if (item instanceof RemoveAds) {
                    dao.insertRemoveAds((RemoveAds) item);
                } else if (item instanceof GasTank) {
                    dao.insertGasTank((GasTank) item);
                }
            }
        }
    }
}
