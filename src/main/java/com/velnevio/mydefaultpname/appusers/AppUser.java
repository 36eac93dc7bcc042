package com.velnevio.mydefaultpname.appusers;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** An attendee of the event. */
@DatabaseTable(tableName = "app_users")
public class AppUser {
    @DatabaseField(id = true)
    private String accountID;
    @DatabaseField
    private String appEventID;
    @DatabaseField
    private String firstName;
    @DatabaseField
    private String lastName;
    /** "1" when the user has bookmarked this attendee, else "0". */
    @DatabaseField
    private String bookmarked;

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getAppEventID() {
        return appEventID;
    }

    public void setAppEventID(String appEventID) {
        this.appEventID = appEventID;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(String bookmarked) {
        this.bookmarked = bookmarked;
    }
}
