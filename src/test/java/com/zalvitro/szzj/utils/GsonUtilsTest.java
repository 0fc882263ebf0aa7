/*
 * Checks that GsonUtils.json2Bean and JsonToBean map JSON onto FidsBean's fields, including the
 * list under datas. An empty string yields null, and malformed input throws JsonSyntaxException to
 * the caller.
 */
package com.zalvitro.szzj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonSyntaxException;
import com.zalvitro.szzj.bean.FidsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonUtilsTest {

    @Test
    public void jsonBecomesBean() {
        FidsBean bean = GsonUtils.json2Bean(
                "{\"code\":\"200\",\"datas\":[{\"fact_fid\":\"36\",\"home_fid\":\"2\"}]}", FidsBean.class);
        assertEquals("200", bean.code);
        assertEquals("36", bean.datas.get(0).fact_fid);
        assertEquals("2", GsonUtils.JsonToBean(
                "{\"datas\":[{\"home_fid\":\"2\"}]}", FidsBean.class).datas.get(0).home_fid);
        // Gson's fromJson returns null for empty input.
        assertNull(GsonUtils.json2Bean("", FidsBean.class));
    }

    @Test(expected = JsonSyntaxException.class)
    public void badJsonReachesTheCaller() {
        GsonUtils.json2Bean("<html>502 Bad Gateway</html>", FidsBean.class);
    }
}
