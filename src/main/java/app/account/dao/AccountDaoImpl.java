/*
 * Implements the account table operations on a Room database, writing through prepared statements
 * and reading through a cursor. The constructor builds one insertion adapter and two reusable
 * delete statements, all bound to the same database. Each write method first asserts that no
 * suspending transaction is open, then wraps its statement in its own transaction and ends that
 * transaction on both success and failure. getAccounts returns a Single that runs the SELECT each
 * time it is subscribed and maps every row into a DbAccountEntity, keeping null columns as null.
 */
package app.account.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import au.com.dortelio.entity.DbAccountEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AccountDaoImpl implements AccountDao {
    public final RoomDatabase database;

    /**
     * Binds entity fields to the INSERT placeholders; one adapter is reused for every insert.
     */
    public final EntityInsertionAdapter<DbAccountEntity> insertionAdapter;

    /**
     * Shared statements are compiled once and handed out through acquire and release, so every
     * acquire must be matched by a release.
     */
    public final SharedSQLiteStatement deleteByIdStatement;

    public final SharedSQLiteStatement deleteAllStatement;

    public AccountDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DbAccountEntity>(database) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation throws out of insert;
                // setTransactionSuccessful is then skipped, so the transaction rolls back.
                return "INSERT OR ABORT INTO `tblAccount` (`id`,`FirstName`,`SurName`,`Email`,`Password`) VALUES (?,?,?,?,?)";
            }

            // Placeholder indexes are 1-based and follow the column order in the INSERT above; a
            // null field binds SQL NULL rather than a string.
            @Override
            public void bind(SupportSQLiteStatement statement,
                          DbAccountEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getFirstName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFirstName());
                }
                if (value.getSurName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSurName());
                }
                if (value.getEmail() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getEmail());
                }
                if (value.getPassword() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPassword());
                }
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE from tblAccount where id = ? ";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM tblAccount";
            }
        };
    }

    @Override
    public void insert(final DbAccountEntity account) {
        // Throws before any work starts if the caller is inside a suspending transaction, because
        // this method blocks.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(account);
            // Without this mark endTransaction rolls back, so an exception from the adapter leaves
            // no partial row behind.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Single<List<DbAccountEntity>> getAccounts() {
        // Zero is the count of bound arguments, since the query has no placeholders; the statement
        // is acquired once here, outside the callable, and reused across subscriptions.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tblAccount", 0);
        return Single.fromCallable(new Callable<List<DbAccountEntity>>() {
            @Override
            public List<DbAccountEntity> call() throws Exception {
                // Runs on whatever thread subscribes; false asks for no copied cursor, and no
                // cancellation signal is passed.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column indexes are looked up by name once per query; a missing column throws
                    // before any row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FirstName");
                    final int _cursorIndexOfSurName = CursorUtil.getColumnIndexOrThrow(_cursor, "SurName");
                    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "Email");
                    final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "Password");
                    // The list is presized to the row count, so an empty table yields an empty
                    // list, never null.
                    final List<DbAccountEntity> _result = new ArrayList<DbAccountEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DbAccountEntity _item;
                        final String _tmpId;
                        // Each column is checked for SQL NULL before reading, so null database
                        // values stay null in the entity.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpFirstName;
                        if (_cursor.isNull(_cursorIndexOfFirstName)) {
                            _tmpFirstName = null;
                        } else {
                            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                        }
                        final String _tmpSurName;
                        if (_cursor.isNull(_cursorIndexOfSurName)) {
                            _tmpSurName = null;
                        } else {
                            _tmpSurName = _cursor.getString(_cursorIndexOfSurName);
                        }
                        final String _tmpEmail;
                        if (_cursor.isNull(_cursorIndexOfEmail)) {
                            _tmpEmail = null;
                        } else {
                            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        }
                        final String _tmpPassword;
                        if (_cursor.isNull(_cursorIndexOfPassword)) {
                            _tmpPassword = null;
                        } else {
                            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                        }
                        // Constructor argument order must match id, first name, surname, email,
                        // password.
                        _item = new DbAccountEntity(_tmpId,_tmpFirstName,_tmpSurName,_tmpEmail,_tmpPassword);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The finally block closes the cursor even when mapping throws.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public void deleteById(final String id) {
        database.assertNotSuspendingTransaction();
        // All callers share the same compiled statement, and the id is bound before the
        // transaction begins.
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        _stmt.bindString(1, id);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            database.endTransaction();
            deleteByIdStatement.release(_stmt);
            throw e;
        }
        // Reached only on success, so the delete is committed here.
        database.endTransaction();
        // Hand the statement back for reuse
        deleteByIdStatement.release(_stmt);
    }

    @Override
    public void deleteAll() {
        // Follows the same acquire, transact, release pattern as deleteById but binds nothing,
        // emptying the table in one statement.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // The affected row count is discarded; an empty table is not an error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
            throw e;
        }
        database.endTransaction();
        // Hand the statement back for reuse
        deleteAllStatement.release(_stmt);
    }
}
