package com.drateno.android.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AccountHelperTest {

    @Test
    public void aPaymentWithNobodySignedInSignsInThroughThe4399ChannelFirst() throws Exception {
        Host.launch();
        Host.call("UnityYodo1SDK", "initSDK", "SkiSafari4399");
        List<ResultCode> results = new ArrayList<>();
        Yodo1AccountHelper.getInstance().loginBeforePay(Host.top(), "", (resultCode, msg) -> results.add(resultCode));
        assertTrue(Host.until(() -> !results.isEmpty()));
        assertEquals(ResultCode.Success, results.get(0));
        assertEquals("4399", Yodo1UserCenter.getUser().getFrom());
        assertTrue(Yodo1UserCenter.isLogin());
    }
}
