/*
 * Groups a product id, token, order number and Google order number for an order request; all four
 * are plain strings set together by the constructor and replaceable one by one through setters.
 */
package com.seldenix.android.game.sdk.network.parameter;

public class PaymentGoogleOrderParameters {

	/**
	 * Nothing checks these for null or empty values.
	 */
	private String productId, token, orderNo, googleOrderNo;

	public PaymentGoogleOrderParameters(String productId, String token,
			String orderNo, String googleOrderNo) {
		super();
		this.productId = productId;
		this.token = token;
		this.orderNo = orderNo;
		this.googleOrderNo = googleOrderNo;
	}

	public String getGoogleOrderNo() {
		return googleOrderNo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getProductId() {
		return productId;
	}

	public String getToken() {
		return token;
	}

	public void setGoogleOrderNo(String googleOrderNo) {
		this.googleOrderNo = googleOrderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
