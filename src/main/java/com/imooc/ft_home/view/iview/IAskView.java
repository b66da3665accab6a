/*
 * Callbacks for posting a question, editing one with a title and content, or failing.
 */
package com.imooc.ft_home.view.iview;

public interface IAskView {
    void onAsk();

    void onEdit(String title,String content);

    void onFail();
}
