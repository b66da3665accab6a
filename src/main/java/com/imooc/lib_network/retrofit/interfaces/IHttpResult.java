package com.imooc.lib_network.retrofit.interfaces;

/**
 * A decoded server answer, handed to the callback next to its data.
 */
public interface IHttpResult {

    /**
     * An extra count some answers carry (e.g. a member count); 0 when absent.
     */
    int getResNum();
}
