package com.kotlin.trivialdrive.billingrepo.localdb;

import androidx.room.Entity;

/**
 * The level of the consumable the user has bought.
 */
@Entity(tableName = "gas_tank")
public class GasTank extends BillingItem {

    private final int level;

    public GasTank(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
