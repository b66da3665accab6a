package com.imooc.ft_home.utils;

/**
 * The home module's name for the login module's ResourceUtil: resources looked up by name in the
 * app's package.
 */
public class ResourceUtil extends com.imooc.ft_login.utils.ResourceUtil {
}
