// Stand-in for the vendor cloud video SDK's constants (com.videogo.constant), written from its
// callers, which size a thread pool with them.
package com.videogo.constant;

public class Constant {
    public static final int CPU_NUMS = Runtime.getRuntime().availableProcessors();
    public static final int POOL_SIZE = 2;
}
