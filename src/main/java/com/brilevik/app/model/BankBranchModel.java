/*
 * Gson model with a name and code pair, as in the sample; the nested Bank, Province and City types
 * each hold their own name and code strings.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BankBranchModel implements Serializable {
	/**
	 * "name":"中国工商银行","code":"102"
	 */
	@Expose
	public String name;
	@Expose
	public String code;
	// 银行数据
	public class Bank {
		@Expose
		public String bankName;
		@Expose
		public String bankCode;
	}

	// 省数据
	public class Province {
		@Expose
		public String provinceName;
		@Expose
		public String provinceCode;
	}

	// 市数据
	public class City {
		@Expose
		public String cityCode;
		@Expose
		public String cityName;
	}
}
