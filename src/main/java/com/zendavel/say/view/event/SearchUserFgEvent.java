/*
 * Carries a search keyword fixed at construction; it does not extend Event.
 */
package com.zendavel.say.view.event;

public class SearchUserFgEvent {

    private String keyWord;

    public SearchUserFgEvent(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
