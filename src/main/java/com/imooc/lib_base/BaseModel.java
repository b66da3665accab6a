/*
 * Serializable base class that User and UserContent both extend.
 */
package com.imooc.lib_base;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
