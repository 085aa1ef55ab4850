/*
 * Plain bean for one client row with getters and setters only and no checks; fields start as null
 * strings and zero ints, so a new row has type 0, unselected.
 */
package com.brilevik.app.view;

/**
 * One client row of the A-Z lists. type: 0 unselected, 1 selected, 2 selected before and locked.
 */
public class ContactSortModel {
    private String name;
    private String phone;
    private String kehuid;
    private int ischujie;
    private String sortLetters;
    /**
     * Only 0, 1 and 2 carry a meaning; nothing in this class restricts the int to them.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getKehuid() {
        return kehuid;
    }

    public void setKehuid(String kehuid) {
        this.kehuid = kehuid;
    }

    public int getIschujie() {
        return ischujie;
    }

    public void setIschujie(int ischujie) {
        this.ischujie = ischujie;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
