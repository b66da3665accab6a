/*
 * Holds six public string fields as one plain data record with no behavior.
 */
package com.imooc.lib_video.videoplayer.module;

public class VideoValue {
    public String type;
    public String clickUrl;
    public String resource;
    public String resourceID;
    public String thumb;
    public String adid;
}
