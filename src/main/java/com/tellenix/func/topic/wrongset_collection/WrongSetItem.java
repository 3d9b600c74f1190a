/*
 * Holds one row of the favorites or notes list: the display title, the prefixed answer text and
 * the topic id used for deleting and clearing.
 */
package com.tellenix.func.topic.wrongset_collection;

/*package*/class WrongSetItem {
    final String title;

    final String answer;

    final int id;

    WrongSetItem(String title, String answer, int id) {
        this.title = title;
        this.answer = answer;
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
