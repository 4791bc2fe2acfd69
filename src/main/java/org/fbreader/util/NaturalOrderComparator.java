/*
 * Walks both strings with separate indexes, because digit runs of different lengths advance them
 * unevenly. Non-digit characters compare by char value, and digit runs compare by significant
 * length, then lexically. Leftover length, and finally plain compareTo, break the remaining ties.
 */
package org.fbreader.util;

import java.util.Comparator;

/**
 * Natural order of strings: runs of digits compare by numeric value ("file2" before "file10").
 */
public class NaturalOrderComparator implements Comparator<String> {
    @Override
    public int compare(String s1, String s2) {
        int i = 0, j = 0;
        final int n1 = s1.length(), n2 = s2.length();
        while (i < n1 && j < n2) {
            final char c1 = s1.charAt(i), c2 = s2.charAt(j);
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                int e1 = i, e2 = j;
                while (e1 < n1 && Character.isDigit(s1.charAt(e1))) e1++;
                while (e2 < n2 && Character.isDigit(s2.charAt(e2))) e2++;
                // Leading zeros are skipped, but the last digit of a run is kept, so "007" and "0"
                // become "7" and "0" rather than empty.
                int b1 = i, b2 = j;
                while (b1 < e1 - 1 && s1.charAt(b1) == '0') b1++;
                while (b2 < e2 - 1 && s2.charAt(b2) == '0') b2++;
                // A longer run of significant digits is the larger number: "123" against "45"
                // gives 3-2=1. No parsing happens, so runs of any length never overflow.
                final int len = (e1 - b1) - (e2 - b2);
                if (len != 0) {
                    return len;
                }
                // With equal lengths, lexical order matches numeric order, e.g. "45" < "47".
                final int cmp = s1.substring(b1, e1).compareTo(s2.substring(b2, e2));
                if (cmp != 0) {
                    return cmp;
                }
                i = e1;
                j = e2;
            } else {
                if (c1 != c2) {
                    return c1 - c2;
                }
                i++;
                j++;
            }
        }
        if (i < n1 || j < n2) {
            // If one string still has text left, it sorts after the other: "a1" against "a1b"
            // gives 0-1=-1.
            return (n1 - i) - (n2 - j);
        }
        // Strings that are equal in natural order, such as "a07" and "a7", fall back to compareTo,
        // so 0 comes back only for identical strings.
        return s1.compareTo(s2);
    }
}
