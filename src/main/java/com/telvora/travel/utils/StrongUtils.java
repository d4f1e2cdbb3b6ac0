package com.telvora.travel.utils;

import java.util.Collection;

public class StrongUtils {

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
