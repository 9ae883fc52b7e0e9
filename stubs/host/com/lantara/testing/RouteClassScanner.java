// Host stand-in (tests and the start only): part of the stand-in for the device ability ARouter needs, finding its
// generated route classes; here they are found on the JVM class path instead of in the APK's dex files.
package com.lantara.testing;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * What ARouter's ClassUtils finds in the APK's dex files, found on the JVM class path instead. Walks the class path
 * entries themselves: AAR classes.jar files have no directory entries, so ClassLoader.getResources("pkg/") misses them.
 */
public final class RouteClassScanner {
    private RouteClassScanner() {}

    public static Set<String> scan(ClassLoader loader, String packageName) {
        String path = packageName.replace('.', '/');
        Set<String> names = new TreeSet<>();
        for (File root : classPath(loader)) {
            try {
                if (root.isDirectory()) {
                    File[] files = new File(root, path).listFiles();
                    if (files == null) continue;
                    for (File f : files) {
                        String n = f.getName();
                        if (n.endsWith(".class")) names.add(packageName + "." + n.substring(0, n.length() - 6));
                    }
                } else if (root.isFile() && root.getName().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(root)) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String n = e.nextElement().getName();
                            // ARouter's ClassUtils keeps every class whose name starts with the
                            // package name, subpackages included; here only classes directly in
                            // the package are kept, and folders are not walked below it.
                            if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0) {
                                names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException("scanning " + root, e);
            }
        }
        return names;
    }

    private static Set<File> classPath(ClassLoader loader) {
        Set<File> roots = new LinkedHashSet<>();
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader) {
                for (URL u : ((URLClassLoader) l).getURLs()) {
                    if ("file".equals(u.getProtocol())) {
                        try { roots.add(new File(u.toURI())); } catch (Exception ignored) { }
                    }
                }
            }
        }
        List<String> props = new ArrayList<>();
        props.add(System.getProperty("java.class.path", ""));
        props.add(System.getProperty("surefire.test.class.path", ""));
        for (String p : props) for (String s : p.split(File.pathSeparator)) if (!s.isEmpty()) roots.add(new File(s));
        return roots;
    }
}
