/* Stand-in for the Tencent Open SDK (QQ sign-in and share): a failed UI action. */
package com.tencent.tauth;

public class UiError {

	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
