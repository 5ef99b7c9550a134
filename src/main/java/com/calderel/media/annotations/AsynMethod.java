/*
 * Declares a method-level annotation kept at runtime, so reflection can read each marked method's
 * methodType, which is normal when unset.
 */
package com.calderel.media.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记方法的注解,运行时可读取
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AsynMethod {

	/**方法类型,默认为normal*/
	ArgeType methodType() default ArgeType.normal;
	
	public enum ArgeType{
		normal,atom
	}
}
