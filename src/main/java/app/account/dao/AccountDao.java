/*
 * Declares the account table operations: insert one row, read all rows asynchronously, delete one
 * row or every row.
 */
package app.account.dao;

import au.com.dortelio.entity.DbAccountEntity;

import io.reactivex.Single;

import java.util.List;

public interface AccountDao {
    void insert(DbAccountEntity account);

    Single<List<DbAccountEntity>> getAccounts();

    void deleteById(String id);

    void deleteAll();
}
