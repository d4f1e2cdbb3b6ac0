/*
 * Reads banner items from the locally stored profile instead of from the network. The stored JSON
 * under BANNER_CONFIG is parsed as BaseResponse<BannerList.Data>, and its slideItem list is
 * returned.
 */
package com.telvora.travel.mvp.model.local;

import com.telvora.travel.common.Global;
import com.telvora.travel.http.helper.ResponseParser;
import com.telvora.travel.http.model.BannerList;
import com.telvora.travel.http.model.BaseResponse;
import com.telvora.travel.mvp.model.source.BannerSource;

import java.util.List;

public class BannerLocalSource implements BannerSource {

    @Override
    public List<BannerList.Item> getBannerItem() {
        String json = Global.getProfile().getString("BANNER_CONFIG", "");
        BaseResponse<BannerList.Data> response = ResponseParser.parseBaseResult(json, BannerList.Data.class);
        // Returns null when the key is absent, when parsing fails, or when result is missing, so
        // callers must handle null as well as an empty list.
        return response != null && response.result != null ? response.result.slideItem : null;
    }

    @Override
    public void saveBannerConfig() {

    }
}
