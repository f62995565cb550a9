package com.kotlin.trivialdrive.billingrepo.localdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.concurrent.Callable;

public final class BillingDao implements EntitlementDao {
  private final androidx.room.j __db;

  private final androidx.room.c_2<GoldStatus> __insertionAdapterOfGoldStatus;

  private final androidx.room.c_2<RemoveAds> __insertionAdapterOfRemoveAds;

  private final androidx.room.c_2<GasTank> __insertionAdapterOfGasTank;

  private final androidx.room.b_2<GasTank> __updateAdapterOfGasTank;

  public BillingDao(androidx.room.j __db) {
    this.__db = __db;
    this.__insertionAdapterOfGoldStatus = new androidx.room.c_2<GoldStatus>(__db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `gold_status` (`entitled`,`id`) VALUES (?,?)";
      }

      @Override
      public void g(c.p.a.f_2 statement, GoldStatus entity) {
        final int _tmp = entity.isEntitled() ? 1 : 0;
        statement.E(1, _tmp);
        statement.E(2, entity.getId());
      }
    };
    this.__insertionAdapterOfRemoveAds = new androidx.room.c_2<RemoveAds>(__db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `remove_ads` (`entitled`,`id`) VALUES (?,?)";
      }

      @Override
      public void g(c.p.a.f_2 statement, RemoveAds entity) {
        final int _tmp = entity.isEntitled() ? 1 : 0;
        statement.E(1, _tmp);
        statement.E(2, entity.getId());
      }
    };
    this.__insertionAdapterOfGasTank = new androidx.room.c_2<GasTank>(__db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `gas_tank` (`level`,`id`) VALUES (?,?)";
      }

      @Override
      public void g(c.p.a.f_2 statement, GasTank entity) {
        statement.E(1, entity.getLevel());
        statement.E(2, entity.getId());
      }
    };
    // The deletion adapters and the gold status / remove ads update adapters are built but never kept.
    new androidx.room.b_2<GoldStatus>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `gold_status` WHERE `id` = ?";
      }

      @Override
      public void g(c.p.a.f_2 statement, GoldStatus entity) {
        statement.E(1, entity.getId());
      }
    };
    new androidx.room.b_2<RemoveAds>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `remove_ads` WHERE `id` = ?";
      }

      @Override
      public void g(c.p.a.f_2 statement, RemoveAds entity) {
        statement.E(1, entity.getId());
      }
    };
    new androidx.room.b_2<GasTank>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `gas_tank` WHERE `id` = ?";
      }

      @Override
      public void g(c.p.a.f_2 statement, GasTank entity) {
        statement.E(1, entity.getId());
      }
    };
    new androidx.room.b_2<GoldStatus>(__db) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `gold_status` SET `entitled` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void g(c.p.a.f_2 statement, GoldStatus entity) {
        final int _tmp = entity.isEntitled() ? 1 : 0;
        statement.E(1, _tmp);
        statement.E(2, entity.getId());
        statement.E(3, entity.getId());
      }
    };
    new androidx.room.b_2<RemoveAds>(__db) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `remove_ads` SET `entitled` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void g(c.p.a.f_2 statement, RemoveAds entity) {
        final int _tmp = entity.isEntitled() ? 1 : 0;
        statement.E(1, _tmp);
        statement.E(2, entity.getId());
        statement.E(3, entity.getId());
      }
    };
    this.__updateAdapterOfGasTank = new androidx.room.b_2<GasTank>(__db) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `gas_tank` SET `level` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void g(c.p.a.f_2 statement, GasTank entity) {
        statement.E(1, entity.getLevel());
        statement.E(2, entity.getId());
        statement.E(3, entity.getId());
      }
    };
  }

  @Override
  public void insertGasTank(final GasTank gasTank) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfGasTank.h(gasTank);
      __db.t();
    } finally {
      __db.g();
    }
  }

  @Override
  public void updateGasTank(final GasTank gasTank) {
    __db.b();
    __db.c();
    try {
      __updateAdapterOfGasTank.h(gasTank);
      __db.t();
    } finally {
      __db.g();
    }
  }

  @Override
  public void insertRemoveAds(final RemoveAds removeAds) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfRemoveAds.h(removeAds);
      __db.t();
    } finally {
      __db.g();
    }
  }

  @Override
  public void insertGoldStatus(final GoldStatus goldStatus) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfGoldStatus.h(goldStatus);
      __db.t();
    } finally {
      __db.g();
    }
  }

  @Override
  public LiveData<GasTank> observeGasTank() {
    final String _sql = "SELECT * FROM gas_tank LIMIT 1";
    final androidx.room.m _statement = androidx.room.m.k(_sql, 0);
    return __db.i().d(new String[]{"gas_tank"}, false, new Callable<GasTank>() {
      @Override
      public GasTank call() throws Exception {
        final Cursor _cursor = androidx.room.t.c_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLevel = androidx.room.t.b_2.b(_cursor, "level");
          final int _cursorIndexOfId = androidx.room.t.b_2.b(_cursor, "id");
          final GasTank _result;
          if (_cursor.moveToFirst()) {
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            _result = new GasTank(_tmpLevel);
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
        _statement.u();
      }
    });
  }

  @Override
  public LiveData<GoldStatus> observeGoldStatus() {
    final String _sql = "SELECT * FROM gold_status LIMIT 1";
    final androidx.room.m _statement = androidx.room.m.k(_sql, 0);
    return __db.i().d(new String[]{"gold_status"}, false, new Callable<GoldStatus>() {
      @Override
      public GoldStatus call() throws Exception {
        final Cursor _cursor = androidx.room.t.c_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEntitled = androidx.room.t.b_2.b(_cursor, "entitled");
          final int _cursorIndexOfId = androidx.room.t.b_2.b(_cursor, "id");
          final GoldStatus _result;
          if (_cursor.moveToFirst()) {
            final boolean _tmpEntitled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEntitled);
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
        _statement.u();
      }
    });
  }

  @Override
  public LiveData<RemoveAds> observeRemoveAds() {
    final String _sql = "SELECT * FROM remove_ads LIMIT 1";
    final androidx.room.m _statement = androidx.room.m.k(_sql, 0);
    return __db.i().d(new String[]{"remove_ads"}, false, new Callable<RemoveAds>() {
      @Override
      public RemoveAds call() throws Exception {
        final Cursor _cursor = androidx.room.t.c_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEntitled = androidx.room.t.b_2.b(_cursor, "entitled");
          final int _cursorIndexOfId = androidx.room.t.b_2.b(_cursor, "id");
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
        _statement.u();
      }
    });
  }

  @Override
  public void upsertAll(final BillingItem... item) {
    __db.c();
    try {
      EntitlementDao.DefaultImpls.upsertAll(BillingDao.this, item);
      __db.t();
    } finally {
      __db.g();
    }
  }
}
