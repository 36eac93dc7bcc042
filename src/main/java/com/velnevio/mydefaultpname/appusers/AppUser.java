/*
 * Stores one attendee per row of "app_users", keyed by accountID, with profile fields, the ribbons
 * they wear and a bookmark flag kept as a string. As a ListItem it supplies sortKey, which joins
 * the first and last names.
 */
package com.velnevio.mydefaultpname.appusers;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velnevio.mydefaultpname.config.list.ListItem;
import java.util.Objects;

/** An attendee of the event. */
@DatabaseTable(tableName = "app_users")
public class AppUser implements ListItem {
    /**
     * The primary key, so each account id identifies at most one attendee row.
     */
    @DatabaseField(id = true)
    private String accountID;
    /**
     * appEventID and appClientID tie the attendee to an event app; LeadEntity's constructor copies
     * them into the lead's eventId and clientId.
     */
    @DatabaseField
    private String appEventID;
    @DatabaseField
    private String firstName;
    @DatabaseField
    private String lastName;
    @DatabaseField
    private String appClientID;
    @DatabaseField
    private String email;
    @DatabaseField
    private String regID;
    @DatabaseField
    private String memberID;
    @DatabaseField
    private String position;
    @DatabaseField
    private String organization;
    /** The ribbons the attendee wears (comma-separated ribbon ids). */
    @DatabaseField
    private String ribbonIDs;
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

    /**
     * AppUserDetailsActivity passes this value to AppUtils.isTrueFlag to set its bookmark
     * checkbox.
     */
    public String getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(String bookmarked) {
        this.bookmarked = bookmarked;
    }

    public String getAppClientID() {
        return appClientID;
    }

    public void setAppClientID(String appClientID) {
        this.appClientID = appClientID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRegID() {
        return regID;
    }

    public void setRegID(String regID) {
        this.regID = regID;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getRibbonIDs() {
        return ribbonIDs;
    }

    public void setRibbonIDs(String ribbonIDs) {
        this.ribbonIDs = ribbonIDs;
    }

    /** The name the attendee list shows: first and last name. */
    @Override
    public String sortKey() {
        // Objects.toString turns a null name into an empty string, so the key never contains
        // "null". The space is always added: a null first name with last name "Lee" gives " Lee",
        // and two null names give a single space.
        return Objects.toString(firstName, "") + " " + Objects.toString(lastName, "");
    }
}
