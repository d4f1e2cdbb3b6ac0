package com.telvora.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.telvora.travel.app.activity.HomeActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void homeOpensWithFiveTabsAndSectionsFromTheServer() throws Exception {
        HomeActivity home = launchHome();
        assertEquals(Arrays.asList("首页", "攻略", "商城", "分享", "我的"), texts(home.findViewById(R.id.tab)));
        RecyclerView list = home.findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("美宿", "古镇", "千亩香雪海景美翻天", "杭州", "乌镇", "茶人老李", "去看一片油菜花", "敬请期待")));
    }
}
