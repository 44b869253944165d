package app.survey.logic;

import java.util.concurrent.TimeUnit;

import app.survey.net.SchedulerTransformers;
import functions.Converter;
import io.reactivex.l_2;

public class CountdownTimer {
    public static l_2<Integer> countdown(int delta) {
        if (delta < 0) {
            delta = 0;
        }

        final int time = delta;

        return l_2
                .interval(0, 1, TimeUnit.SECONDS)
                .compose(SchedulerTransformers.ioMain())
                .map(new Converter<Long, Integer>() {
                    @Override
                    public Integer convert(Long i) {
                        return time - i.intValue();
                    }
                })
                .take(delta + 1);
    }
}
