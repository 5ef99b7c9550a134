package com.calderel.video.module;

public class Fuli {
	/**
	 * Kept as a String, so test with "1" rather than as a boolean.
	 */
	private String isFuli;//1标志是福利

	/**
	 * @return isFuli
	 */
	public String getFuli() {
		return isFuli;
	}

	/**
	 * @param isFuli 要设置的 isFuli
	 */
	public void setFuli(String isFuli) {
		this.isFuli = isFuli;
	}
	
}
