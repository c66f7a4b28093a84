/*
 * Marks a field for binding by view id, with optional handler method names. Runtime retention lets
 * the binder read it by reflection.
 */
package com.galravex.frame.libraries.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @描述内容： 控件注入注解，id为控件ID，click/itemClick为点击处理方法名
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	String click() default "";

	String itemClick() default "";
}
