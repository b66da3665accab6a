/*
 * Diary list callbacks: loaded diaries and a like result that carries a type and a diary id.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.DiaryBean;

public interface IDiaryListView {

    void onLoadDiary(DiaryBean diary);

    void onLike(int type, int diaryId);
}
