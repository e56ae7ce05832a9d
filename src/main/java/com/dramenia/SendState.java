/*
 * Per-message send states; Conversation reacts only to Fail and Sending.
 */
package com.dramenia;

public enum SendState {
	Sending, Fail, OK,
	
	Resending,
}
