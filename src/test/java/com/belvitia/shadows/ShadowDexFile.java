/*
 * Replaces DexFile under Robolectric so that listing its entries yields the class names found in
 * class-path directories. The constructor ignores its file name, so every DexFile lists the same
 * names. entries walks each file-protocol root given by the class loader and collects .class files
 * recursively, turning their relative paths into dotted names. The TreeSet keeps the names sorted
 * and free of repeats, and roots that are not plain directories, such as jars, are skipped.
 */
package com.belvitia.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;

import dalvik.system.DexFile;

/**
 * Host adaptation: Sugar ORM lists the app's classes through DexFile, which has no dex under
 * Robolectric; this lists the .class files of the class path folders instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        Set<String> names = new TreeSet<>();
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources("");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                File dir = new File(root.toURI());
                // The prefix is the root path length plus one for the separator; for a root /out,
                // the file /out/com/a/B.class becomes com/a/B, then com.a.B.
                collect(dir, dir.getPath().length() + 1, names);
            }
        }
        return Collections.enumeration(names);
    }

    private static void collect(File file, int prefix, Set<String> names) {
        File[] children = file.listFiles();
        // listFiles gives null for anything that is not a directory, so such a file is a leaf, and
        // only names ending in .class are kept, with those 6 characters dropped.
        if (children == null) {
            String path = file.getPath();
            if (path.endsWith(".class")) {
                names.add(path.substring(prefix, path.length() - 6).replace(File.separatorChar, '.'));
            }
            return;
        }
        for (File child : children) {
            collect(child, prefix, names);
        }
    }
}
