/*
 * Holds the count in a nested DataBean whose field is named after its JSON key; the outer class
 * has no fields of its own.
 */
package com.ralrofen.wooplusmvvm.chat.vistor;

/**
 * The unread visitors count of the chat tab.
 */
public class UnreadVisitorJSON {

    public static class DataBean {
        private int total_visited_times;

        public int getTotal_visited_times() {
            return total_visited_times;
        }

        public void setTotal_visited_times(int total_visited_times) {
            this.total_visited_times = total_visited_times;
        }
    }
}
