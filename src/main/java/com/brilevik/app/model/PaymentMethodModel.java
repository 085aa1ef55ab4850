/*
 * Pair of payment method code and display name, both Strings, filled by Gson.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class PaymentMethodModel {

	@Expose
	public String paymentMethod;

	@Expose
	public String paymentMethodName;
}
