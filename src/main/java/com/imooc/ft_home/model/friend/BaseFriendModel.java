package com.imooc.ft_home.model.friend;

/**
 * Target type of RequestCenter's old OkHttp friend request; no caller reads any of its fields.
 */
public class BaseFriendModel {
}
