/*
 * Injects views into an activity's annotated fields by reflection and wires optional click
 * handlers to named methods. It looks views up by id, so it must run after the activity's content
 * view is set.
 */
package com.zm.ahedy.annotation.view;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fills the activity's @ViewInject fields (its own class and superclasses) from its layout.
 */
public class AView {

    public static void initView(final Activity activity) {
        // Walks from the runtime class up to, but not including, Activity, because
        // getDeclaredFields returns only one class's own fields.
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                View view = activity.findViewById(inject.id());
                try {
                    field.setAccessible(true);
                    field.set(activity, view);
                    if (inject.click().length() > 0) {
                        // The handler is looked up as a public method taking a View on the runtime
                        // class. A missing method, or a null view with a click name, ends in a
                        // RuntimeException naming the field.
                        final Method method = activity.getClass().getMethod(inject.click(), View.class);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    method.invoke(activity, v);
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    throw new RuntimeException("@ViewInject " + field.getName(), e);
                }
            }
        }
    }
}
