/*
 * Integer codes for UI-thread handler messages: the what type in WHAT and the subcategories in
 * ARG1.
 */
package com.calderel.media.proxy;

/**
 * 1.这里对UIthread的各种消息分类做出了定义
 * 2.它只是一个占位的数据
 *
 */
public class MessageArg {
	//ui线程的handler类型
	public static class WHAT{
		public final static int UI_MESSAGE = 0x0000;
	}
	
	//ui线程的各种消息分类
	public static class ARG1{
		/**
		 * Offsets from UI_MESSAGE keep these distinct, giving 1 and 2.
		 */
		public final static int TOAST_MESSAGE = WHAT.UI_MESSAGE+1;
		public final static int CALL_BACKMETHOD = WHAT.UI_MESSAGE + 2;
	}
}
