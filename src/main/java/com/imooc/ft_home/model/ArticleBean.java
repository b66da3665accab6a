/*
 * Holds one page of articles: total is the count the server reports and records carries the rows,
 * each a SubArticleBean whose tags reuse TagBean. Every field is private and has only a getter, so
 * once filled the data is read-only to the rest of the code.
 */
package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /article/api/article/findNewArticle, GET /article/api/article/findMyThumb and GET
 * /article/api/article/findMyVisits.
 */
public class ArticleBean {

    private int total;
    /**
     * No code here turns an absent list into an empty one, so callers must check for null before
     * iterating.
     */
    private List<SubArticleBean> records;

    public int getTotal() {
        return total;
    }

    public List<SubArticleBean> getRecords() {
        return records;
    }

    /**
     * Returned by POST /article/api/recommDay/getMyData.
     */
    public static class SubArticleBean {

        private String authorName;
        private String courseId;
        private String courseName;
        private String createTime;
        private int id;
        private String image;
        /**
         * Holds TagBean entries, the same tag type that CatalogueBean.SubCatalogueBean keeps under
         * the name tagList.
         */
        private List<TagBean> tags;
        private int thumb;
        private String title;
        private int visits;

        public String getAuthorName() {
            return authorName;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public List<TagBean> getTags() {
            return tags;
        }

        public int getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public int getVisits() {
            return visits;
        }
    }
}
