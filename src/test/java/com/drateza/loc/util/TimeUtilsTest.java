/*
 * Checks TimeUtils.formatTime at both ends: relative texts for past times under a week, and the
 * full yyyy-MM-dd HH:mm text otherwise; also checks the day offsets from today that
 * getMonthAndDayTimeFormat and getMonthAndDay count.
 */
package com.drateza.loc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

public class TimeUtilsTest {
    @Test
    public void relativeTimesStepUpToAWeekAndDayTextsCountFromToday() {
        long now = System.currentTimeMillis(), minute = 60_000L, hour = 60 * minute, day = 24 * hour;
        String[] expected = {"刚刚", "1分钟前", "59分钟前", "2小时前", "23小时前", "3天前", "6天前"};
        // Each offset sits inside one step, and the counts round down: 59.5 minutes reads 59分钟前,
        // 23 h 59 min reads 23小时前, and 7 days less an hour reads 6天前.
        long[] ago = {30_000, 90_000, hour - 30_000, 2 * hour + minute, day - minute, 3 * day + hour, 7 * day - hour};
        for (int i = 0; i < ago.length; i++) {
            assertEquals(expected[i], TimeUtils.formatTime(now - ago[i]));
        }
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Eight days back is past the week and an hour ahead lies in the future, so both fall back
        // to the full date-time text.
        for (long time : new long[]{now - 8 * day, now + hour}) {
            assertEquals(full.format(new Date(time)), TimeUtils.formatTime(time));
        }

        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), TimeUtils.getMonthAndDayTimeFormat(0));
        assertEquals(today.minusDays(2).toString(), TimeUtils.getMonthAndDayTimeFormat(-2));
        LocalDate yesterday = today.minusDays(1);
        // Month and day are not zero-padded here, unlike the ISO text above.
        assertEquals(yesterday.getMonthValue() + "月" + yesterday.getDayOfMonth() + "日", TimeUtils.getMonthAndDay(-1));
    }
}
