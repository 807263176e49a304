/*
 * Wraps any Throwable as a BaseException whose code field is set to -1001.
 */
package com.solrivel.qyxxcx.api.exception;

public class PostException extends BaseException{

	private static final long serialVersionUID = 5239311939122985538L;

	public PostException(Throwable e) {
		super(e);
		this.code = -1001;
	}

}
