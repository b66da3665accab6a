/*
 * Groups permission name strings as constants under Manifest.permission, so code can refer to each
 * by field name rather than repeating the literal string.
 */
package com.imooc.imooc_voice;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.uda.edu.sunschool.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.uda.edu.sunschool.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.uda.edu.sunschool.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.uda.edu.sunschool.permission.PUSH_WRITE_PROVIDER";
        public static final String sunschool = "getui.permission.GetuiService.com.uda.edu.sunschool";
    }
}
