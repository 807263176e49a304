package com.solrivel.qyxxcx.api.exception;

/**
 * A failed request: code is the HTTP status, or -1001 for a URL or I/O failure.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = -3046236430520713316L;

	public int code;

	public BaseException(int code) {
		super("code " + code);
		this.code = code;
	}

	public BaseException(int code, Throwable cause) {
		super(cause);
		this.code = code;
	}

	public BaseException(Throwable cause) {
		super(cause);
	}
}
