/*
 * A row of the remove_ads table, under BillingItem's id 1; AdController writes it with true once
 * the store answers paid.
 */
package com.kotlin.trivialdrive.billingrepo.localdb;

import androidx.room.Entity;

/**
 * Whether the user owns the remove-ads purchase.
 */
@Entity(tableName = "remove_ads")
public class RemoveAds extends BillingItem {

    private final boolean entitled;

    public RemoveAds(boolean entitled) {
        this.entitled = entitled;
    }

    public boolean isEntitled() {
        return entitled;
    }
}
