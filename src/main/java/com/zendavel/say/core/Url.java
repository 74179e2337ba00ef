package com.zendavel.say.core;

/**
 * Builds the API urls that carry an id in their path.
 */
public class Url {

    public static final String BASE_URL = "https://app.example";

    private Url() {
    }

    public static String getPostDetailUrl(int postId) {
        return BASE_URL + "/api/v2/stick/" + postId + "/answers/";
    }

    public static String getIsLastShowFaceUrl(int answerId) {
        return BASE_URL + "/api/v2/answer/" + answerId + "/is_last_show_face/";
    }
}
