/*
 * Declares the two banner operations shared by BannerRemoteSource and BannerRepository: read
 * banner items and save banner configuration.
 */
package com.telvora.travel.mvp.model.source;

import com.telvora.travel.http.model.BannerList;

import java.util.List;

public interface BannerSource {

    List<BannerList.Item> getBannerItem();

    void saveBannerConfig();
}
