package com.imooc.ft_home.constant;

/**
 * App-wide addresses and switches. init must run before HttpManager is created, because that
 * call reads API_BASE_URL and DEBUG.
 */
public class Constant {

    /**
     * The backend's root. It comes from the "api.base.url" setting (a system property), so that a
     * run points it at the server it uses.
     */
    public static String API_BASE_URL;

    public static boolean DEBUG;

    /**
     * True selects the test channel: the test H5 host, the trial mini program and the test
     * update channel.
     */
    public static boolean isTest;

    /**
     * Hosts of the H5 pages (evaluations, feedback, article pages).
     */
    public static String H5_URL;
    public static String H5_URL_TEST;

    /**
     * Pictures the server keeps for posters and shares: the mini-program code, the share
     * picture, the official tag, the poster text, and the two pact pictures.
     */
    public static String codeUrl;
    public static String picUrl;
    public static String tagUrl;
    public static String textUrl;
    public static String gongyueUrl;
    public static String gongyueUrl1;

    public static void init(boolean isTest) {
        Constant.isTest = isTest;
        DEBUG = isTest;
        API_BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:8080/");
        if (!API_BASE_URL.endsWith("/")) {
            API_BASE_URL = API_BASE_URL + "/";
        }
        H5_URL = API_BASE_URL + "h5";
        H5_URL_TEST = API_BASE_URL + "h5-test";
        String assets = API_BASE_URL + "public/assets/";
        codeUrl = assets + "code.png";
        picUrl = assets + "share.png";
        tagUrl = assets + "tag.png";
        textUrl = assets + "text.png";
        gongyueUrl = assets + "gongyue.png";
        gongyueUrl1 = assets + "gongyue1.png";
    }
}
