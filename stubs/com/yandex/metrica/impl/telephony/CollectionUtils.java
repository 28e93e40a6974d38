// Stand-in for Yandex AppMetrica's collection helpers (com.yandex.metrica.impl.telephony.CollectionUtils).
package com.yandex.metrica.impl.telephony;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {

    public static final CollectionUtils instance = new CollectionUtils();

    private CollectionUtils() {
    }

    /** The size of the collection, or the default when there is none. */
    public int newListCapacity(Collection<?> collection, int defaultCapacity) {
        return collection == null ? defaultCapacity : collection.size();
    }

    public List<?> emptyList() {
        return new ArrayList<>();
    }
}
