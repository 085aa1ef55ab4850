/*
 * Orders strings by String.compareTo, with "#" after every other string; equal strings tie.
 */
package com.brilevik.app.view;

import java.util.Comparator;

/**
 * Orders side bar index letters A-Z, with "#" last.
 */
public class SideBarComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        if (o1.equals(o2)) {
            return 0;
        } else if (o1.equals("#")) {
            return 1;
        } else if (o2.equals("#")) {
            return -1;
        }
        return o1.compareTo(o2);
    }
}
