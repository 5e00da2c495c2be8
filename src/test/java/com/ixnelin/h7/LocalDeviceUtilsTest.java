package com.ixnelin.h7;

import static org.junit.Assert.assertEquals;

import com.ixnelin.h7.utils.LocalDeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalDeviceUtilsTest {

    @Test
    public void guestNumbersAreKeptOnceInOrderAndSurviveARestart() {
        LocalDeviceUtils.addDeviceNumber("S001");
        LocalDeviceUtils.addDeviceNumber("S002");
        LocalDeviceUtils.addDeviceNumber("S001");
        LocalDeviceUtils.addDeviceNumber("");
        assertEquals("S001,S002", LocalDeviceUtils.getDevicesStr());
        LocalDeviceUtils.init();
        assertEquals(Arrays.asList("S001", "S002"), LocalDeviceUtils.getDevice());
    }
}
