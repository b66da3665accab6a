/*
 * Backend stand-in, the older article readers: their calls (article, extension, like, share,
 * visit, comments, poster) are those of the article service in CourseApi, and the read-to-the-end
 * report is TaskApi's compulsory-plan call. What this adds is content: the articles and the audio
 * the compulsory plans of the first grade name, which the plan opens in the older reader.
 */
package com.imooc.server;

import java.io.IOException;

class OldArticleApi {

    private OldArticleApi() {
    }

    static void register(StubServer s) throws IOException {
        s.seed("seed-oldarticle.json");
    }
}
