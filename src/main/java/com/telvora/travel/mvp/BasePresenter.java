/*
 * Presenter contract with a paired subscribe and unsubscribe.
 */
package com.telvora.travel.mvp;

public interface BasePresenter {

    void subscribe();

    void unsubscribe();
}
