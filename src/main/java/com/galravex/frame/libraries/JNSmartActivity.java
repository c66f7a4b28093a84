/*
 * Binds annotated fields to views by reflection and sends their click and item-click events to
 * methods named in the annotation. The activity runs the binder after setting a content view.
 * Other classes, such as fragments, call the static method with their own root view.
 */
package com.galravex.frame.libraries;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.galravex.frame.libraries.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @描述内容： 支持@ViewInject注入的基础Activity
 */
public class JNSmartActivity extends FragmentActivity {

	/**
	 * 设置视图后在整个窗口中查找并注入控件
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// The decor view covers the whole window, so fields can bind to any view in it.
		initInjectedView(this, getWindow().getDecorView());
	}

	/**
	 * 注入target中所有@ViewInject字段（含父类），控件在sourceView中查找
	 */
	public static void initInjectedView(Object target, View sourceView) {
		// Walks up to Object but not into it, so annotated fields declared in superclasses are
		// bound as well.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = sourceView.findViewById(inject.id());
				// An id that is not found in sourceView leaves the field untouched and sets no
				// listener.
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (inject.click().length() > 0) {
					view.setOnClickListener(new EventListener(target, inject.click()));
				}
				// Item clicks are wired only on AbsListView instances; on any other view the name
				// is ignored.
				if (inject.itemClick().length() > 0 && view instanceof AbsListView) {
					((AbsListView) view).setOnItemClickListener(new EventListener(target, inject.itemClick()));
				}
			}
		}
	}

	/**
	 * 把点击事件转给注解中指定名称的方法
	 */
	private static class EventListener implements View.OnClickListener, AdapterView.OnItemClickListener {
		private final Object target;
		private final String methodName;

		EventListener(Object target, String methodName) {
			this.target = target;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			invoke(new Class<?>[] { View.class }, v);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			invoke(new Class<?>[] { AdapterView.class, View.class, int.class, long.class }, parent, view, position, id);
		}

		private void invoke(Class<?>[] types, Object... args) {
			// Searches declared methods up the hierarchy, private ones included, with exact
			// parameter types. A click handler must take (View), and an item handler must take
			// (AdapterView, View, int, long). If no method matches, the event does nothing.
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Method method = c.getDeclaredMethod(methodName, types);
					method.setAccessible(true);
					method.invoke(target, args);
					return;
				} catch (NoSuchMethodException e) {
					// 在父类中继续查找
				} catch (Exception e) {
					// Exceptions thrown by the handler itself arrive wrapped by reflection and are
					// rethrown unchecked.
					throw new RuntimeException(e);
				}
			}
		}
	}
}
