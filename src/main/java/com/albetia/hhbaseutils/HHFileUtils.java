package com.albetia.hhbaseutils;

import java.io.File;

/** File helpers. */
public class HHFileUtils {

    /** Creates the folder and its parents. */
    public static void createDir(String path) {
        new File(path).mkdirs();
    }
}
