/*
 * Compares contacts by their sort letters with String.compareTo. "#" sorts after every other
 * letter, and equal letters tie.
 */
package com.brilevik.app.view;

import java.util.Comparator;

/**
 * Orders rows by sort letter A-Z, with the "#" group last.
 */
public class PinyinComparator implements Comparator<ContactSortModel> {

    @Override
    public int compare(ContactSortModel o1, ContactSortModel o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("#")) {
            return 1;
        } else if (o2.getSortLetters().equals("#")) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
