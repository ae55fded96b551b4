package app.account.dao;

import au.com.dortelio.entity.DbAccountEntity;

import java.util.List;

import l.a.h_2;

public interface AccountDao {
    void insert(DbAccountEntity account);

    h_2<List<DbAccountEntity>> getAccounts();

    void deleteById(String id);

    void deleteAll();
}
