package com.kotlin.trivialdrive.billingrepo.localdb;

import androidx.room.PrimaryKey;

/**
 * A row of the billing database: one entitlement or consumable of a type, kept under id 1.
 */
public abstract class BillingItem {

    @PrimaryKey
    private int id = 1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
