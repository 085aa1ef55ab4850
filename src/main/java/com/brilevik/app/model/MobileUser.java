/*
 * Holds one process-wide User instance, created when the class loads and reached through
 * getInstance. convertToThis fills it from another User, and clean resets it.
 */
package com.brilevik.app.model;

import java.io.Serializable;

public class MobileUser extends User implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * Assigned only here and never reassigned, so every getInstance call returns this same object.
     */
    private static MobileUser mobileUser = new MobileUser();
    private MobileUser() {
    }
    public static MobileUser getInstance() {
        return mobileUser;
    }

    /**
     * Copies fields one by one from the given User and shares its String references. A null
     * argument throws at the first read, before any field of this instance changes.
     */
    public void convertToThis(User user) {
        this.user_id = user.user_id;
        this.user_name = user.user_name;
        this.tel = user.tel;
        this.imei = user.imei;
        this.Realname = user.Realname;
        this.banbenhao = user.banbenhao;
        
        this.banbenhaoandroid = user.banbenhaoandroid;
        
        this.nicheng = user.nicheng;
        this.shenfenzhenghao = user.shenfenzhenghao;
        this.touxiang = user.touxiang;
        this.android_apk_name= user.android_apk_name;
        
        this.guwen = user.guwen;
        this.testAccount = user.testAccount;
        this.dianzhang = user.dianzhang;
    }

    /**
     * Resets exactly the fields convertToThis copies, numbers to 0 and text to null. A field added
     * to one method needs adding to the other so a reset clears everything a copy sets.
     */
    public void clean() {
        this.user_id = 0;
        this.user_name = null;
        this.tel = null;
        this.imei = null;
        this.Realname = null;
        this.banbenhao = 0;
        this.banbenhaoandroid = 0;
        this.shenfenzhenghao = null;
        this.touxiang = null;
        this.nicheng = null;
        this.android_apk_name=null;
        this.guwen = 0;
        testAccount =0;
        dianzhang = 0;
    }
}
