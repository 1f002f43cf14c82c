package com.zalneno.smw;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives every test a new application, while the app's singletons live in static
 * fields: this clears them after a test, so that the next one starts as a new process would.
 */
public class TestSupport {

    public static void resetSingletons() throws Exception {
        ImageLoader.getInstance().destroy();
        File root = new File("target/classes/com/zalneno/smw");
        clear(root, "com.zalneno.smw");
    }

    private static void clear(File dir, String pkg) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                clear(f, pkg + "." + name);
            } else if (name.endsWith(".class")) {
                Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false,
                        TestSupport.class.getClassLoader());
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType() == c) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
