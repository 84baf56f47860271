/*
 * Assigns each ViewInject field declared on target's own class the view that activity.findViewById
 * returns for the annotation's id, using reflection.
 */
package com.belreno.annotation.framwork;

import android.app.Activity;

import com.belreno.annotation.view.ViewInject;

import java.lang.reflect.Field;

/**
 * 为 target 类中声明的 @ViewInject 字段赋值 activity.findViewById(id)
 */
public class InjectedView {

	public static void initInjectedView(Activity activity, Object target) {
		// Only fields declared on the runtime class itself are scanned, so annotated fields of a
		// superclass stay unset.
		for (Field field : target.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject != null) {
				field.setAccessible(true);
				try {
					field.set(target, activity.findViewById(inject.id()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
