package com.imooc.lib_base.ft_audio.model;

import java.io.Serializable;

/**
 * One audio item handed to the audio service; no caller reads its fields yet.
 */
public class CommonAudioBean implements Serializable {
}
