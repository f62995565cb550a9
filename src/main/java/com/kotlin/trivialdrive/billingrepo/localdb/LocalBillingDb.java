package com.kotlin.trivialdrive.billingrepo.localdb;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The billing database; Room generates its implementation. Its writes are single small rows, so
 * they may run on the main thread.
 */
@Database(entities = {GoldStatus.class, RemoveAds.class, GasTank.class}, version = 1, exportSchema = false)
public abstract class LocalBillingDb extends RoomDatabase {

    public static LocalBillingDb create(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(), LocalBillingDb.class, "purchase_db")
                .allowMainThreadQueries()
                .build();
    }

    public EntitlementDao entitlementsDao() {
        return new BillingDao(this);
    }
}
