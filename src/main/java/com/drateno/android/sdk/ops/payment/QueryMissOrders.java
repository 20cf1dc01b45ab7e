/*
 * Carries the answer of a missed-order query as a Serializable bean: an error code and text, and a
 * list of orders that each name an order id and a product id.
 */
package com.drateno.android.sdk.ops.payment;

import java.io.Serializable;
import java.util.List;

/**
 * The server's list of a player's orders paid and not yet delivered.
 */
public class QueryMissOrders implements Serializable {
	private int error_code;
	private String error;
	private List<MissOrder> data;

	/**
	 * Serializable as well, since writing the outer object also writes each element of the list.
	 */
	public static class MissOrder implements Serializable {
		private String orderId;
		private String productId;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<MissOrder> getData() {
		return data;
	}

	public void setData(List<MissOrder> data) {
		this.data = data;
	}
}
