/*
 * Room database implementation for a single table, BlockingModel, keyed by a text phone_number and
 * holding an integer added_date. createOpenHelper builds a RoomOpenHelper delegate that creates,
 * drops, opens and validates that schema, then passes it as the callback to the configured SQLite
 * helper factory. createInvalidationTracker registers the same table so observers hear of writes
 * to it. clearAllTables empties the table off the main thread and then shrinks the file.
 */
package callid.name.announcer.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class BlockingRoomDatabase_Impl extends BlockingRoomDatabase {
  @Override
  public void clearAllTables() {
    // Deleting rows blocks on disk I/O, so calls from the main thread are rejected here.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BlockingModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM sit in finally, after the transaction has ended, so they run
      // even if the delete throws. The checkpoint copies the write-ahead log into the main file.
      // VACUUM is skipped while an outer transaction is still open, because SQLite refuses to
      // vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views exist, so BlockingModel is the only name the tracker watches.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BlockingModel");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version this helper creates and validates
    // against.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BlockingModel` (`phone_number` TEXT NOT NULL, `added_date` INTEGER NOT NULL, PRIMARY KEY(`phone_number`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This identity hash is compared on open with the first hash given to RoomOpenHelper
        // below, so the two strings must stay equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'adaad4c3941161d936786fd60e12d92b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `BlockingModel`");
        // The callback list may be absent, so it is null-checked before each loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and tracking started before user callbacks run, so those
        // callbacks already see a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before a migration; this schema defines no
        // FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsBlockingModel = new HashMap<String, TableInfo.Column>(2);
        // The arguments are name, type, not-null, primary-key position (1 for phone_number, 0
        // meaning added_date is not part of the key) and default value.
        _columnsBlockingModel.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlockingModel.put("added_date", new TableInfo.Column("added_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlockingModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlockingModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlockingModel = new TableInfo("BlockingModel", _columnsBlockingModel, _foreignKeysBlockingModel, _indicesBlockingModel);
        final TableInfo _existingBlockingModel = TableInfo.read(_db, "BlockingModel");
        // Any difference in columns, keys or indices between the expected table and the one read
        // from disk fails validation. For example, a database lacking added_date would show it
        // only under Expected.
        if (! _infoBlockingModel.equals(_existingBlockingModel)) {
          return new RoomOpenHelper.ValidationResult(false, "BlockingModel(callid.name.announcer.db.BlockingModel).\n"
                  + " Expected:\n" + _infoBlockingModel + "\n"
                  + " Found:\n" + _existingBlockingModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "adaad4c3941161d936786fd60e12d92b", "2ab3e9215e745394d3d0570b0a4f7433");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name).callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
