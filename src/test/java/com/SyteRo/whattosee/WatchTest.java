/*
 * Drives the Watch activity under Robolectric and checks the coins it hands out. The countdown
 * only advances as wait() moves the main looper's clock forward. Each coin change is checked
 * twice: on screen through coins(), and in storage through added().
 */
package com.SyteRo.whattosee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    /**
     * Moves the main looper's clock forward by millis and runs every task due in that span; the
     * countdown's timing depends on this alone.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String coins(Watch watch) {
        return ((TextView) watch.findViewById(R.id.coin_count_text)).getText().toString();
    }

    /**
     * Sums the amounts stored in the addmoney table, so each assertion also proves the coins shown
     * were written to storage.
     */
    private static int added() {
        return ThemeShopTest.number("select total(_add) from addmoney");
    }

    /**
     * Searches the retry button's siblings for buttons whose text equals the given string resource
     * and clicks each match.
     */
    private static void click(Watch watch, int text) {
        ViewGroup buttons = (ViewGroup) watch.findViewById(R.id.retry_button).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (button instanceof Button && ((Button) button).getText().equals(watch.getString(text))) {
                button.performClick();
            }
        }
    }

    @Test
    public void moreOpensWatchWhereTheCountdownAndTheAdsGiveCoins() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.more, 0);
        assertEquals(Watch.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Watch watch = Robolectric.buildActivity(Watch.class).setup().get();
        View retry = watch.findViewById(R.id.retry_button);
        View video = watch.findViewById(R.id.show_video_button);
        assertEquals("0", coins(watch));
        // At 4 s into a countdown of about 5 s, retry is still hidden and no coin has been given.
        wait(4000);
        assertEquals(View.INVISIBLE, retry.getVisibility());
        wait(1000);
        assertEquals("1", coins(watch));
        assertEquals(1, added());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());

        // A reward with at most one countdown coin since the ad started adds a bonus of 25.
        video.performClick();
        // The reward takes the count from 1 to 76, a gain of 75.
        assertEquals("76", coins(watch));
        assertEquals(View.INVISIBLE, video.getVisibility());
        click(watch, R.string.add_coins);
        assertEquals("126", coins(watch));
        assertEquals(126, added());
        click(watch, R.string.buy_coins);
        assertEquals(ShopMoney.class.getName(), shadowOf(watch).getNextStartedActivity().getComponent().getClassName());

        // Retry hides itself and starts a fresh countdown, which adds one coin after 5 s: 126
        // becomes 127.
        retry.performClick();
        assertEquals(View.INVISIBLE, retry.getVisibility());
        wait(5000);
        assertEquals("127", coins(watch));
    }

    @Test
    public void theCountdownPausesWithTheScreenAndResumesWithIt() {
        ActivityController<Watch> controller = Robolectric.buildActivity(Watch.class).setup();
        wait(1800);
        controller.pause();
        // With 5 s − 1.8 s = 3.2 s left, the timer shows 4, so the remaining seconds are rounded
        // up.
        assertEquals(controller.get().getString(R.string.message5) + 4, ((TextView) controller.get().findViewById(R.id.timer)).getText().toString());
        wait(10000);
        assertEquals("0", coins(controller.get()));
        // The resumed countdown lasts the 3.2 s that were left.
        controller.resume();
        // 3150 ms is still short of the 3.2 s left; the next 100 ms pass it at 3250 ms.
        wait(3150);
        assertEquals("0", coins(controller.get()));
        wait(100);
        assertEquals("1", coins(controller.get()));

        // A finished countdown does not start again on return.
        controller.pause().resume();
        wait(10000);
        assertEquals("1", coins(controller.get()));
        assertEquals(1, added());
    }
}
