/*
 * Exercises AccountDao through a Room database built on the Robolectric application. Main-thread
 * queries are allowed so that the Single results can be read with blockingGet. The one test
 * inserts two accounts, reads them back, deletes one by id and then clears the table.
 */
package app.account.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import au.com.dortelio.entity.DbAccountEntity;

@RunWith(RobolectricTestRunner.class)
public class AccountDaoTest {

    @Test
    public void savesReadsAndDeletesAccounts() {
        AccountDatabase database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AccountDatabase.class, "accounts.db")
                .allowMainThreadQueries().build();
        AccountDao dao = database.accountDao();
        dao.insert(new DbAccountEntity("p1", "Carol", "Brown", "carol@example.com", "carol123"));
        // The second account has a null fifth argument, so the insert must accept null there.
        dao.insert(new DbAccountEntity("p2", "Dan", "Green", "dan@example.com", null));

        List<DbAccountEntity> accounts = dao.getAccounts().blockingGet();
        assertEquals(2, accounts.size());
        // Index 0 is the account inserted first, so the test relies on getAccounts keeping
        // insertion order.
        assertEquals("Carol", accounts.get(0).getFirstName());
        assertEquals("carol@example.com", accounts.get(0).getEmail());

        dao.deleteById("p1");
        accounts = dao.getAccounts().blockingGet();
        assertEquals(1, accounts.size());
        assertEquals("Dan", accounts.get(0).getFirstName());

        dao.deleteAll();
        assertTrue(dao.getAccounts().blockingGet().isEmpty());
        database.close();
    }
}
