/*
 * Plain JUnit tests of the validator. Whole maps are compared with Map.of, so an extra or missing
 * key also fails.
 */
package com.fentavo.androidnativecom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class AndroidHardwareIdValidatorTest {
    @Test
    public void keepsUsableIdsAndTheFirstIsTheHid() {
        HashMap<String, String> ids = AndroidHardwareIdValidator.validate("356938035643809", "R58M12ABCDE", "a4:5e:60:c2:1f:0b", "3f2a9c1be4d07a65");
        assertEquals(Map.of("imei", "356938035643809", "serial", "R58M12ABCDE", "mac", "a4:5e:60:c2:1f:0b",
                "androidId", "3f2a9c1be4d07a65", "hid", "356938035643809"), ids);
    }

    @Test
    public void unusableIdsBecomeZeroAndTheHidFallsThrough() {
        // Applies each unusable rule in turn: all zeros, the "unknown" serial and the fixed mac.
        // androidId is the only survivor, so it becomes the hid.
        assertEquals(Map.of("imei", "0", "serial", "0", "mac", "0", "androidId", "3f2a9c1be4d07a65", "hid", "3f2a9c1be4d07a65"),
                AndroidHardwareIdValidator.validate("000000000000000", "unknown", "02:00:00:00:00:00", "3f2a9c1be4d07a65"));
        // null and empty both give "0". The shared androidId is dropped, so mac, third in
        // priority, becomes the hid.
        assertEquals(Map.of("imei", "0", "serial", "0", "mac", "a4:5e:60:c2:1f:0b", "androidId", "0", "hid", "a4:5e:60:c2:1f:0b"),
                AndroidHardwareIdValidator.validate(null, "", "a4:5e:60:c2:1f:0b", "9774d56d682e549c"));
        assertEquals("0", AndroidHardwareIdValidator.validate("0", "0", "0", null).get("hid"));
    }

    @Test
    public void macMustBeSixHexPairs() {
        for (String mac : new String[]{"a4:5e:60:c2:1f", "a4-5e-60-c2-1f-0b", "g4:5e:60:c2:1f:0b", "00:00:00:00:00:00"}) {
            // The message argument names the failing mac in the assertion report.
            assertEquals(mac, "0", AndroidHardwareIdValidator.validate("0", "0", mac, "0").get("mac"));
        }
    }
}
