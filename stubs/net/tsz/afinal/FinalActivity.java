// Stand-in for afinal's net.tsz.afinal.FinalActivity (afinal is served by no registry): after
// setContentView it fills every @ViewInject field of the activity's class and superclasses with
// findViewById(id) and, where click is given, sets that method of the activity as the view's
// click listener.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	/**
	 * Only this overload injects here; afinal's FinalActivity also injects after
	 * setContentView(View) and setContentView(View, LayoutParams).
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView();
	}

	private void initInjectedView() {
		for (Class<?> cls = getClass(); cls != null && cls != FinalActivity.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (view != null && inject.click().length() > 0)
					view.setOnClickListener(new MethodClickListener(this, inject.click()));
			}
		}
	}

	/** Calls the named method of the activity with the clicked view. */
	private static class MethodClickListener implements View.OnClickListener {
		private final Object handler;
		private final String methodName;

		MethodClickListener(Object handler, String methodName) {
			this.handler = handler;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			try {
				Method method = findMethod(handler.getClass(), methodName);
				method.setAccessible(true);
				method.invoke(handler, v);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException)
					throw (RuntimeException) cause;
				if (cause instanceof Error)
					throw (Error) cause;
				throw new RuntimeException(cause);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		private static Method findMethod(Class<?> cls, String name) throws NoSuchMethodException {
			for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
				try {
					return c.getDeclaredMethod(name, View.class);
				} catch (NoSuchMethodException e) {
					// look in the superclass
				}
			}
			throw new NoSuchMethodException(name + "(View)");
		}
	}
}
