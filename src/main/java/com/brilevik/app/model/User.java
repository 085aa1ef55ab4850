/*
 * Carries one user's identity, profile and app version data as parsed from JSON. GsonUtil maps
 * only @Expose fields and takes each key from the field name, so Realname must arrive with that
 * exact capitalisation.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 用户信息
 * 
 */
public class User  implements Serializable{
	/**
	 * Fixed at 1 so serialized User objects stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	// 客户端唯一标识
	@Expose
	public String imei;
	//用户唯一标识
	@Expose
	public int user_id;
	// 用户手机号码
    @Expose
	public String tel;
    //用户名
    @Expose
	public String user_name;
    //用户昵称
    @Expose
	public String nicheng;
    //真实姓名
    @Expose
	public String Realname;
    //身份证号码
    @Expose
	public String shenfenzhenghao;
    //头像
    @Expose
	public String touxiang;
    //顾问
    @Expose
	public int guwen;
    //点长
    @Expose
	public int dianzhang;
    //当前手机版本号码
    @Expose
	public int banbenhao;
    //安卓当前版本号
    @Expose
	public int banbenhaoandroid;
    //安卓地址
    @Expose
    public String android_apk_name;
  //   0:正常用户；1:测试账号
    @Expose
    public int testAccount;
   
}
