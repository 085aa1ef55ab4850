/*
 * Turns integer product, repayment and status codes into Chinese display labels with switch
 * statements. Unknown codes give an empty string from the first two lookups and a fixed default
 * label from the status lookup.
 */
package com.brilevik.app.util;

/**
 * 债权转让助手
 * 
 */
public class BondHelper {


	public static final int RETURN_TYPE_EQUQL = 1;
	public static final int RETURN_TYPE_BY_MONTH = 2;
	
	public static String getProType(int type) {
		String str = "";
		switch (type) {
		case 0:
			str = "定时";
			break;
		case 1:
			str = "定量";
			break;
		case 2:
			str = "新手";
			break;

		default:
			break;
		}
		return str;
	}
	
	public static String getReturnType(int type) {
		String str = "";
		switch (type) {
		case RETURN_TYPE_EQUQL:
			str = "等额本息";
			break;
		case RETURN_TYPE_BY_MONTH:
			str = "每月还息到期还本息";
			break;

		default:
			break;
		}
		return str;
	}
	
	/**
	 * Only 4 and 8 get their own labels; 6 and every other value fall back to the initial default
	 * label. The label for 8 embeds a newline, so it renders on two lines.
	 */
	public static String getProTypeStatus(int p){
		String status="售罄" ;
		switch(p) {
		 case 4:
			 status="满标";
			 break;
		 case 8:
			 status="还款\n完成";
			 break;
		 case 6:
			 status="售罄";
			 break;	 					 					 					 					 					 					 
	 }
		return status;
	}

	 
	
}
