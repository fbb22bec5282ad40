package com.hikvision.ivms8720.chart;

import java.util.ArrayList;
import java.util.List;

public class DataMocker {

    /**
     * 获取  模拟的 整型数据 列表  (范围内  [1,10)
     * @param size 数据空间大小
     * @return  数据列表
     */
    public static List<Integer> getRandomIntegerList(int size){
        return getRandomIntegerList(size,1,10);
    }

    /**
     * 获取  模拟的 整型数据列表
     * @param size 数据空间大小
     * @param minValue 最小值  ( >= )
     * @param maxValue 最大值  ( < )
     * @return 数据列表
     */
    public static List<Integer> getRandomIntegerList(int size, int minValue, int maxValue){
        List<Integer> list = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            // Truncating to int keeps results in [minValue, maxValue) when maxValue is greater than
            // minValue. For example, with 1 and 10 a draw of 0.999 gives 9.
            int val = (int)(Math.random()*(maxValue - minValue)+minValue);
            list.add(val);
        }
        return list;
    }

    /**
     * 获取  模拟的 浮点型数据 列表  (范围内  [1,10)
     * @param size 数据空间大小
     * @return 数据列表
     */
    public static List<Float> getRandomFloatList(int size){
        return getRandomFloatList(size,1,10);
    }

    /**
     * 获取  模拟的 浮点型 数据列表
     * @param size 数据空间大小
     * @param minValue 最小值  ( >= )
     * @param maxValue 最大值  ( < )
     * @return 数据列表
     */
    public static List<Float> getRandomFloatList(int size, int minValue, int maxValue){
        List<Float> list = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            float val = defRan()*(maxValue - minValue)+minValue;
            list.add(val);
        }
        return list;
    }

    /**
     * 模拟的时间刻度数据
     * @param size 刻度数量 (如12代表 0:00 2:00 4:00 ... 22:00
     * @return 数据列表
     */
    public static List<String> getTimeList(int size){
        List<String> list = new ArrayList<>();
        // The step is 24/size, so size 12 gives "0:00", "2:00", up to "22:00". A size above 24
        // makes the step 0 and the loop never ends, and size 0 throws ArithmeticException.
        for(int i=0;i<24;i+=24/size){
            list.add(i+":00");
        }
        return list;
    }

    private static float defRan() {
        return  (float) Math.random();
    }
}
