/*
 * Defines three int status codes: SUCCESS 0, FAILED 1 and FANINT 2.
 */
package com.brilevik.app.http;

public class NetCode {

	public static final int SUCCESS = 0;
	public static final int FAILED = 1;
	public static final int FANINT = 2;

}
