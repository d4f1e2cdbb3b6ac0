/*
 * Factory contract: createHolder returns a ViewHolder, and Banner hands one to its pager adapter.
 */
package com.telvora.travel.ui.holder;

/**
 * Creator Interface
 *
 * 用于构建Holder
 */
public interface ViewHolderCreator<T extends ViewHolder> {

    T createHolder();
}
