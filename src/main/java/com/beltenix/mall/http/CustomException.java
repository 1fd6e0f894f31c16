package com.beltenix.mall.http;

/**
 * A failed call to the backend: the request could not be sent or the reply could not be read.
 */
public class CustomException extends Exception {
	private static final long serialVersionUID = 1L;

	public CustomException(String message) {
		super(message);
	}

	public CustomException(String message, Throwable cause) {
		super(message, cause);
	}
}
