package com.ms.util.cab;

/**
 * Stand-in for the exception of Microsoft's CAB library: a cabinet that cannot be read.
 */
public class CabException extends Exception {
	public CabException(String message) {
		super(message);
	}
}
