package com.imooc.ft_home.model.discory;

import java.util.List;

/**
 * Body of RequestCenter's old OkHttp recommend request: the discovery list's head (its grid of new
 * items) and its rows.
 */
public class BaseRecommandModel {

    public RecommandHeadValue head;
    public List<RecommandBodyValue> list;
}
