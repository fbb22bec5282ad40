package com.hikvision.ivms8720.common.utils;

import java.util.List;

public class ListUtil {
    /**
     * 安全获取list中的下标元素
     *
     * @param list
     * @param index
     * @param <E>
     * @return
     */
    public static <E> E get(List<E> list, int index, E defaultValue) {
        // Both bounds are checked; an out-of-range index yields the default value.
        if (list != null && index >= 0 && list.size() - 1 >= index) {
            return list.get(index);
        } else {
            return defaultValue;
        }
    }

    /**
     * 获取list的size大小
     *
     * @param list
     * @return
     */
    public static int size(List list) {
        // A null list counts as size 0.
        return (list == null) ? 0 : list.size();
    }
}
