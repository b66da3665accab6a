/*
 * Holds a fixed login response as a JSON string: an ecode and emsg envelope around a data object
 * of user profile fields, such as userId, name, mobile and platform.
 */
package com.imooc.ft_login.api;

public class MockData {

    public static final String LOGIN_DATA = "{\n" +
            "  \"ecode\": 0,\n" +
            "  \"emsg\": \"\",\n" +
            "  \"data\": {\n" +
            "    \"userId\": \"0001\",\n" +
            "    \"photoUrl\": \"http://img1.imgtn.bdimg.com/it/u=2848169099,1045524542&fm=26&gp=0.jpg\",\n" +
            "    \"name\": \"王小明\",\n" +
            "    \"tick\": \"王小明\",\n" +
            "    \"mobile\": \"13800000000\",\n" +
            "    \"platform\": \"youku\"\n" +
            "  }\n" +
            "}";
}
