package com.imooc.ft_home.model.discory;

import java.util.List;

/**
 * The discovery list's head; footer holds the cells of its grid.
 */
public class RecommandHeadValue {

    public List<RecommandFooterValue> footer;
}
