/*
 * Room schema version 1 with a single entity table and no schema export; its DAO comes from
 * AccountDatabase_Impl.
 */
package app.account.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import au.com.dortelio.entity.DbAccountEntity;

/** The app's local database: the saved sign-in accounts (tblAccount). */
@Database(entities = {DbAccountEntity.class}, version = 1, exportSchema = false)
public abstract class AccountDatabase extends RoomDatabase {
    public abstract AccountDao accountDao();
}
