package com.drateno.android.sdk.ops.payment;

import java.io.Serializable;
import java.util.List;

/**
 * Response holding an error code, an error message and the order lists under data. Every field
 * keeps its default (0 or null) until it is set.
 */
public class SyncMissOrdersResponse implements Serializable {
	private int error_code;
	private String error;
	private DataPairs data;

	/**
	 * Two lists of order ids. Each getter returns the stored list itself, so changes made through
	 * it also change this object.
	 */
	public static class DataPairs implements Serializable {
		private List<String> notExistOrders;
		private List<String> notPayOrders;

		public List<String> getNotExistOrders() {
			return notExistOrders;
		}

		public void setNotExistOrders(List<String> notExistOrders) {
			this.notExistOrders = notExistOrders;
		}

		public List<String> getNotPayOrders() {
			return notPayOrders;
		}

		public void setNotPayOrders(List<String> notPayOrders) {
			this.notPayOrders = notPayOrders;
		}
	}

	/**
	 * @return the error_code
	 */
	public int getError_code() {
		return error_code;
	}

	/**
	 * @param error_code
	 *            the error_code to set
	 */
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	/**
	 * @return the error
	 */
	public String getError() {
		return error;
	}

	/**
	 * @param error
	 *            the error to set
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * @return the data
	 */
	public DataPairs getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(DataPairs data) {
		this.data = data;
	}

}
