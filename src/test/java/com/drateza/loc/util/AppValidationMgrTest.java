package com.drateza.loc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppValidationMgrTest {
    @Test
    public void phoneIsElevenDigitsFrom13To19AndPasswordOnlyLettersAndDigits() {
        String[] phones = {"13800138000", "19912345678", null, "", "12800138000", "1380013800", "138001380000",
                "1380013800a", "+8613800138", " 13800138000"};
        for (int i = 0; i < phones.length; i++) {
            assertEquals(String.valueOf(phones[i]), i < 2, AppValidationMgr.isPhone(phones[i]));
        }
        String[] passwords = {"abc 123", "abc_123", "密码123", "pass!", null, "", "abc123", "ABCxyz09"};
        for (int i = 0; i < passwords.length; i++) {
            assertEquals(String.valueOf(passwords[i]), i < 4, AppValidationMgr.hasSpecialCharacter(passwords[i]));
        }
    }
}
