// Stand-in for afinal's net.tsz.afinal.annotation.view.ViewInject (afinal is served by no registry):
// marks an activity field to be filled with the view of the given id; click names the activity's
// method (taking a View) to set as that view's click listener.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();

	/**
	 * afinal's ViewInject also has longClick, itemClick, itemLongClick and select.
	 */
	String click() default "";
}
