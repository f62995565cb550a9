/*
 * Gives Room data access to three entitlement tables, gold_status, remove_ads and gas_tank, each
 * read as a single row. Inserts use INSERT OR REPLACE, so writing an entity with an existing id
 * overwrites that row, while gas tank updates only change a row already present. Each write runs
 * in its own transaction on __db. Each observe method returns LiveData that reruns its query
 * whenever the invalidation tracker reports a change to that table. upsertAll hands a batch to the
 * interface's default implementation inside one transaction.
 */
package com.kotlin.trivialdrive.billingrepo.localdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.concurrent.Callable;

public final class BillingDao implements EntitlementDao {
  /**
   * The database that every adapter, transaction and query here is bound to.
   */
  private final androidx.room.RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<GoldStatus> __insertionAdapterOfGoldStatus;

  private final androidx.room.EntityInsertionAdapter<RemoveAds> __insertionAdapterOfRemoveAds;

  private final androidx.room.EntityInsertionAdapter<GasTank> __insertionAdapterOfGasTank;

  private final androidx.room.EntityDeletionOrUpdateAdapter<GasTank> __updateAdapterOfGasTank;

  public BillingDao(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGoldStatus = new androidx.room.EntityInsertionAdapter<GoldStatus>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `gold_status` (`entitled`,`id`) VALUES (?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, GoldStatus entity) {
        // SQLite has no boolean column type, so entitlement is stored as 1 or 0, and
        // observeGoldStatus reads any nonzero value back as true.
        final int _tmp = entity.isEntitled() ? 1 : 0;
        statement.bindLong(1, _tmp);
        statement.bindLong(2, entity.getId());
      }
    };
    this.__insertionAdapterOfRemoveAds = new androidx.room.EntityInsertionAdapter<RemoveAds>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `remove_ads` (`entitled`,`id`) VALUES (?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, RemoveAds entity) {
        // Same 1/0 encoding as gold status; observeRemoveAds decodes it with != 0.
        final int _tmp = entity.isEntitled() ? 1 : 0;
        statement.bindLong(1, _tmp);
        statement.bindLong(2, entity.getId());
      }
    };
    this.__insertionAdapterOfGasTank = new androidx.room.EntityInsertionAdapter<GasTank>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `gas_tank` (`level`,`id`) VALUES (?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, GasTank entity) {
        // The level is bound as a long, and observeGasTank reads it back with getInt.
        statement.bindLong(1, entity.getLevel());
        statement.bindLong(2, entity.getId());
      }
    };
    // The deletion adapters and the gold status / remove ads update adapters are built but never kept.
    new androidx.room.EntityDeletionOrUpdateAdapter<GoldStatus>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `gold_status` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, GoldStatus entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    new androidx.room.EntityDeletionOrUpdateAdapter<RemoveAds>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `remove_ads` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, RemoveAds entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    new androidx.room.EntityDeletionOrUpdateAdapter<GasTank>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `gas_tank` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, GasTank entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    new androidx.room.EntityDeletionOrUpdateAdapter<GoldStatus>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `gold_status` SET `entitled` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, GoldStatus entity) {
        final int _tmp = entity.isEntitled() ? 1 : 0;
        statement.bindLong(1, _tmp);
        statement.bindLong(2, entity.getId());
        statement.bindLong(3, entity.getId());
      }
    };
    new androidx.room.EntityDeletionOrUpdateAdapter<RemoveAds>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `remove_ads` SET `entitled` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, RemoveAds entity) {
        final int _tmp = entity.isEntitled() ? 1 : 0;
        statement.bindLong(1, _tmp);
        statement.bindLong(2, entity.getId());
        statement.bindLong(3, entity.getId());
      }
    };
    this.__updateAdapterOfGasTank = new androidx.room.EntityDeletionOrUpdateAdapter<GasTank>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once as the new value and once as the WHERE key, so the row keeps
        // its id. With UPDATE OR ABORT a constraint conflict aborts the statement, and an entity
        // whose id has no row changes nothing.
        return "UPDATE OR ABORT `gas_tank` SET `level` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, GasTank entity) {
        statement.bindLong(1, entity.getLevel());
        statement.bindLong(2, entity.getId());
        statement.bindLong(3, entity.getId());
      }
    };
  }

  @Override
  public void insertGasTank(final GasTank gasTank) {
    // Room's check that this blocking write is not made inside a suspending transaction; it runs
    // before the transaction opens.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert returns normally; on an exception,
    // endTransaction in finally rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGasTank.insert(gasTank);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateGasTank(final GasTank gasTank) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE above; unlike insertGasTank, it never creates a missing row.
      __updateAdapterOfGasTank.handle(gasTank);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRemoveAds(final RemoveAds removeAds) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRemoveAds.insert(removeAds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertGoldStatus(final GoldStatus goldStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGoldStatus.insert(goldStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<GasTank> observeGasTank() {
    // Only the first row is read; an empty table makes the LiveData emit null.
    final String _sql = "SELECT * FROM gas_tank LIMIT 1";
    // Acquired once per LiveData and reused by every rerun of call(); it goes back to Room's pool
    // only when finalize runs.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // Reruns whenever gas_tank is invalidated; false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"gas_tank"}, false, new Callable<GasTank>() {
      @Override
      public GasTank call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // The column lookup throws if the result lacks level or id, rather than reading a wrong
          // column.
          final int _cursorIndexOfLevel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final GasTank _result;
          if (_cursor.moveToFirst()) {
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            // The id is not a constructor argument, so it is set after construction from the id
            // column.
            _result = new GasTank(_tmpLevel);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally so that a failed row read does not leak the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<GoldStatus> observeGoldStatus() {
    final String _sql = "SELECT * FROM gold_status LIMIT 1";
    // Same pattern as observeGasTank: one pooled statement per LiveData, released in finalize.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"gold_status"}, false, new Callable<GoldStatus>() {
      @Override
      public GoldStatus call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEntitled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final GoldStatus _result;
          if (_cursor.moveToFirst()) {
            final boolean _tmpEntitled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEntitled);
            // Any nonzero stored value counts as entitled, matching the 1/0 written by the insert
            // adapter.
            _tmpEntitled = _tmp != 0;
            _result = new GoldStatus(_tmpEntitled);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<RemoveAds> observeRemoveAds() {
    final String _sql = "SELECT * FROM remove_ads LIMIT 1";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // Emits again on every remove_ads change, including the replace done by insertRemoveAds.
    return __db.getInvalidationTracker().createLiveData(new String[]{"remove_ads"}, false, new Callable<RemoveAds>() {
      @Override
      public RemoveAds call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEntitled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final RemoveAds _result;
          if (_cursor.moveToFirst()) {
            final boolean _tmpEntitled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEntitled);
            _tmpEntitled = _tmp != 0;
            _result = new RemoveAds(_tmpEntitled);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void upsertAll(final BillingItem... item) {
    // One transaction wraps the whole batch. If the default implementation throws partway,
    // endTransaction runs without setTransactionSuccessful and rolls back every item already
    // written.
    __db.beginTransaction();
    try {
      EntitlementDao.DefaultImpls.upsertAll(BillingDao.this, item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
