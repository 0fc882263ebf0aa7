// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: fills the @ViewInject
// fields declared by the handler's own class (not its superclasses) with the views of those ids
// under the given root; an id the root does not hold leaves its field as it is.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View view) {
        for (Field field : handler.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View found = view.findViewById(inject.value());
            if (found == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, found);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
