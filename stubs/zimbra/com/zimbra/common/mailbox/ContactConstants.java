// Stand-in for the Zimbra server's API: the contact attribute names that SyncContacts uses.
package com.zimbra.common.mailbox;

public class ContactConstants {
    public static final String A_email = "email";
    public static final String A_firstName = "firstName";
    public static final String A_lastName = "lastName";
    public static final String A_jobTitle = "jobTitle";
    public static final String A_company = "company";
    public static final String A_homeStreet = "homeStreet";
    public static final String A_homeCity = "homeCity";
    public static final String A_homeState = "homeState";
    public static final String A_homePostalCode = "homePostalCode";
    public static final String A_homeCountry = "homeCountry";
    public static final String A_homePhone = "homePhone";
    public static final String A_mobilePhone = "mobilePhone";
    public static final String A_homeFax = "homeFax";
    public static final String A_homeURL = "homeURL";
}
