package app.account.dao;

import android.database.Cursor;
import android.support.v4.media.session.MediaSessionCompat;

import au.com.dortelio.entity.DbAccountEntity;

import j.v.f_2;
import j.v.j_2;
import j.v.l_2;
import j.v.m_2;
import j.v.o_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import l.a.h_2;

public final class AccountDaoImpl implements AccountDao {
    public final j_2 database;

    public final f_2<DbAccountEntity> insertionAdapter;

    public final o_2 deleteByIdAdapter;

    public final o_2 deleteAllAdapter;

    public AccountDaoImpl(final j_2 database) {
        this.database = database;
        this.insertionAdapter = new f_2<DbAccountEntity>(database) {
            @Override
            public String c() {
                return "INSERT OR ABORT INTO `tblAccount` (`id`,`FirstName`,`SurName`,`Email`,`Password`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void e(j.x.a.f_2 statement,
                          DbAccountEntity value) {
                if (value.getId() == null) {
                    statement.R(1);
                } else {
                    statement.m(1, value.getId());
                }
                if (value.getFirstName() == null) {
                    statement.R(2);
                } else {
                    statement.m(2, value.getFirstName());
                }
                if (value.getSurName() == null) {
                    statement.R(3);
                } else {
                    statement.m(3, value.getSurName());
                }
                if (value.getEmail() == null) {
                    statement.R(4);
                } else {
                    statement.m(4, value.getEmail());
                }
                if (value.getPassword() == null) {
                    statement.R(5);
                } else {
                    statement.m(5, value.getPassword());
                }
            }
        };
        this.deleteByIdAdapter = new o_2(database) {
            @Override
            public String c() {
                final String query = "DELETE from tblAccount where id = ? ";
                return query;
            }
        };
        this.deleteAllAdapter = new o_2(database) {
            @Override
            public String c() {
                final String query = "DELETE FROM tblAccount";
                return query;
            }
        };
    }

    @Override
    public void insert(final DbAccountEntity account) {
        database.b();
        database.c();
        try {
            insertionAdapter.f(account);
            database.n();
        } finally {
            database.f();
        }
    }

    @Override
    public h_2<List<DbAccountEntity>> getAccounts() {
        final l_2 _statement = l_2.g("SELECT * FROM tblAccount", 0);
        return new l.a.q.e.c.a<>(new m_2(new Callable<List<DbAccountEntity>>() {
            @Override
            public List<DbAccountEntity> call() throws Exception {
                final Cursor _cursor = j.v.q.b.c(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = MediaSessionCompat.C(_cursor, "id");
                    final int _cursorIndexOfFirstName = MediaSessionCompat.C(_cursor, "FirstName");
                    final int _cursorIndexOfSurName = MediaSessionCompat.C(_cursor, "SurName");
                    final int _cursorIndexOfEmail = MediaSessionCompat.C(_cursor, "Email");
                    final int _cursorIndexOfPassword = MediaSessionCompat.C(_cursor, "Password");
                    final List<DbAccountEntity> _result = new ArrayList<DbAccountEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DbAccountEntity _item;
                        final String _tmpId;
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
                        _item = new DbAccountEntity(_tmpId,_tmpFirstName,_tmpSurName,_tmpEmail,_tmpPassword);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.i();
            }
        }));
    }

    @Override
    public void deleteById(final String id) {
        database.b();
        final j.x.a.f_2 _stmt = deleteByIdAdapter.a();
        int _argIndex = 1;
        _stmt.m(_argIndex, id);
        database.c();
        try {
            _stmt.o();
            database.n();
        } catch (Throwable e) {
            database.f();
            deleteByIdAdapter.d(_stmt);
            throw e;
        }
        database.f();
        // Hand the shared statement back to the adapter
        if (_stmt == deleteByIdAdapter.c) {
            deleteByIdAdapter.a_4.set(false);
        }
    }

    @Override
    public void deleteAll() {
        database.b();
        final j.x.a.f_2 _stmt = deleteAllAdapter.a();
        database.c();
        try {
            _stmt.o();
            database.n();
        } catch (Throwable e) {
            database.f();
            deleteAllAdapter.d(_stmt);
            throw e;
        }
        database.f();
        // Hand the shared statement back to the adapter
        if (_stmt == deleteAllAdapter.c) {
            deleteAllAdapter.a_4.set(false);
        }
    }
}
