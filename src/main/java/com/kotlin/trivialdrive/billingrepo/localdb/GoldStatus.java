package com.kotlin.trivialdrive.billingrepo.localdb;

import androidx.room.Entity;

/**
 * Whether the user owns the gold (subscription) status.
 */
@Entity(tableName = "gold_status")
public class GoldStatus extends BillingItem {

    private final boolean entitled;

    public GoldStatus(boolean entitled) {
        this.entitled = entitled;
    }

    public boolean isEntitled() {
        return entitled;
    }
}
