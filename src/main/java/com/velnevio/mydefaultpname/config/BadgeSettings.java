package com.velnevio.mydefaultpname.config;

import androidx.annotation.Nullable;

import java.util.List;

/** How the event's badge barcodes are read: cleaned by the formatting tokens, split and looked up. */
public class BadgeSettings {
    public List<FormattingToken> eventSearchBarcodeFormatting;
    /** "1" keeps only the digits of the code; often absent. */
    @Nullable
    public String eventSearchBarcodeUseOnlyNumbersForLookup;
    /** "AccountID", "MemberID", "RegID", "Email" or fields joined by "+" (e.g. "firstname+lastname"). */
    public String eventSearchLookupField;
    public String eventSearchBarcodeDelimiter;
    /** The badge's fields, e.g. "@AccountID@|@Email@", split by the delimiter. */
    public String eventSearchBarcodeFormat;

    /** A replacement of [find] by [replacement], before or after the digits-only cleanup. */
    public static class FormattingToken {
        public boolean applyBeforeCleanup;
        public String find;
        public String replacement;
    }
}
