package com.peltario.epubreader.util;

public final class NameUtils {

    /** A path or href as one file name: "OEBPS/Images/a b.png" gives "OEBPS_Images_a_b.png". */
    public static String toFileName(String name) {
        return name.replaceAll("[^\\w.-]", "_");
    }
}
