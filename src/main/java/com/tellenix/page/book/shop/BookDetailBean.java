package com.tellenix.page.book.shop;

/**
 * Answer of the book detail request: the book on sale, or no detail when the book is unknown.
 */
public class BookDetailBean {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        private int id;
        private String name;
        /**
         * In yuan.
         */
        private double price;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }
    }
}
