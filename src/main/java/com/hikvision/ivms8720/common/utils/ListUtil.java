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
        // Only the upper bound is checked; a negative index still reaches list.get and throws.
        if (list != null && list.size() - 1 >= index) {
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
