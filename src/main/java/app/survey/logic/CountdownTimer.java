/*
 * Emits a countdown from the given number of seconds down to zero, one value per second, and then
 * completes.
 */
package app.survey.logic;

import java.util.concurrent.TimeUnit;

import app.survey.net.SchedulerTransformers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class CountdownTimer {
    /**
     * The first value comes at once: 3 gives 3, 2, 1, 0 over about three seconds, while a negative
     * input is clamped to 0 and gives a single 0.
     */
    public static Observable<Integer> countdown(int delta) {
        if (delta < 0) {
            delta = 0;
        }

        final int time = delta;

        return Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .compose(SchedulerTransformers.ioMain())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long i) {
                        // The tick index counts up from 0, so subtracting it from the start value
                        // counts down.
                        return time - i.intValue();
                    }
                })
                .take(delta + 1);
    }
}
