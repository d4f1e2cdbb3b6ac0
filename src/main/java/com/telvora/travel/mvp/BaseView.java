/*
 * View contract that receives its presenter and reports whether it is active.
 */
package com.telvora.travel.mvp;

public interface BaseView<T extends BasePresenter> {

    void setPresenter(T presenter);

    boolean isActive();
}
