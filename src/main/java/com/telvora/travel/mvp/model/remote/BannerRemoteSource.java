/*
 * Implements BannerSource, but getBannerItem always returns null and saveBannerConfig has an empty
 * body.
 */
package com.telvora.travel.mvp.model.remote;

import com.telvora.travel.http.model.BannerList;
import com.telvora.travel.mvp.model.source.BannerSource;

import java.util.List;

public class BannerRemoteSource implements BannerSource {
    @Override
    public List<BannerList.Item> getBannerItem() {
        return null;
    }

    @Override
    public void saveBannerConfig() {

    }
}
