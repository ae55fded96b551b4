/*
 * Room's concrete database for tblAccount. createOpenHelper gives Room a delegate that creates or
 * drops the table and, on open, keeps the database handle and starts change tracking for that
 * table. The open helper is built from the builder's configuration (context, name, open-helper
 * factory), so Room decides when the file is opened. The DAO is built lazily, once per database
 * instance, and clearAllTables deletes the rows but keeps the table.
 */
package app.account.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The implementation of {@link AccountDatabase} that Room.databaseBuilder looks up by name: it
 * creates the tblAccount table and hands out the account DAO.
 */
public final class AccountDatabase_Impl extends AccountDatabase {
    /**
     * RoomOpenHelper stores this hash when it creates the database and compares it on each open; a
     * stored value that differs makes opening fail.
     */
    private static final String IDENTITY_HASH = "tblAccount-1";
    private static final String CREATE_ACCOUNTS = "CREATE TABLE IF NOT EXISTS `tblAccount` (`id` TEXT NOT NULL, "
            + "`FirstName` TEXT, `SurName` TEXT, `Email` TEXT, `Password` TEXT, PRIMARY KEY(`id`))";

    private volatile AccountDao accountDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // This number becomes the SQLite file version; raising it makes the helper run an upgrade,
        // which Room settles by migration or by dropAllTables.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_ACCOUNTS);
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `tblAccount`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, IDENTITY_HASH))
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "tblAccount");
    }

    @Override
    public void clearAllTables() {
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `tblAccount`");
    }

    @Override
    public AccountDao accountDao() {
        // Double-checked locking on the volatile field: once the DAO is set, the unlocked read
        // skips the lock, and the second check inside stops two threads each building an
        // AccountDaoImpl.
        if (accountDao == null) {
            synchronized (this) {
                if (accountDao == null) {
                    accountDao = new AccountDaoImpl(this);
                }
            }
        }
        return accountDao;
    }
}
