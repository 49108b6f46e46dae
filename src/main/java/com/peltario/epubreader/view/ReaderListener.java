/*
 * Receives what ReaderController reports about the book and the page. Every method has an empty
 * default, so an implementer overrides only the events it uses.
 */
package com.peltario.epubreader.view;

import android.graphics.Canvas;

import nl.siegmann.epublib.domain.Book;

/**
 * What ReaderController tells the screen that shows the book.
 */
public interface ReaderListener {

    default void onBookReady(Book book) {
    }

    default void onIntEvent(int type) {
    }

    default void onStringEvent(String event) {
    }

    default void onMessage(String message) {
    }

    default void onPageChanged(int chapter, int page, int total) {
    }

    default void onPageStart() {
    }

    default void onPageEnd() {
    }

    default void onFrameDone() {
    }

    default void onPageReady() {
    }

    default void onDraw(Canvas canvas) {
    }
}
