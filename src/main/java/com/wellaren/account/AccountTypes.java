/*
 * Holder for the generic answer type that forum server calls return.
 */
package com.wellaren.account;

public final class AccountTypes {
	/** The answer to a call: its data on success, else the server's message. */
	public static final class AccountResult<T> {
		public boolean success;
		public T data;
		public String message;
	}
}
