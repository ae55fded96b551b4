/*
 * A Room row for a saved account; because the fields are final and have no setters, Room builds it
 * through the constructor whose parameter names match the fields.
 */
package au.com.dortelio.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A saved sign-in account, stored in the local tblAccount table. */
@Entity(tableName = "tblAccount")
public class DbAccountEntity {
    /**
     * Primary key, so two accounts with the same id cannot both be stored; it must be non-null.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    private final String id;

    @ColumnInfo(name = "FirstName")
    private final String firstName;

    @ColumnInfo(name = "SurName")
    private final String surName;

    @ColumnInfo(name = "Email")
    private final String email;

    /**
     * Stored as the text passed in; nothing in this class transforms it.
     */
    @ColumnInfo(name = "Password")
    private final String password;

    public DbAccountEntity(@NonNull String id, String firstName, String surName, String email, String password) {
        this.id = id;
        this.firstName = firstName;
        this.surName = surName;
        this.email = email;
        this.password = password;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurName() {
        return surName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
