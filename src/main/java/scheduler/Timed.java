package scheduler;

import java.util.concurrent.TimeUnit;

/**
 * Container that stores the received item along with its timestamp
 * as well as the time unit in which the time was measured.
 * @param <T> the container value type
 */
public final class Timed<T> {
    final T value;
    final long time;
    final TimeUnit unit;

    /**
     * Constructs an instance with the given value, time and time unit.
     * @param value the value to associate the timestamp with
     * @param time the timestamp
     * @param unit the time unit
     */
    public Timed(T value, long time, TimeUnit unit) {
        this.value = value;
        this.time = time;
        // unit must be non-null; hashCode dereferences it without a check.
        this.unit = io.reactivex.internal.functions.ObjectHelper.requireNonNull(unit, "unit is null");
    }

    /**
     * Returns the timestamp associated with the value
     * @return the timestamp associated with the value
     */
    public long time() {
        return time;
    }

    /**
     * Returns the value associated with the timestamp.
     * @return the value associated with the timestamp
     */
    public T value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Value, time and unit must all match. For example, 1000 MILLISECONDS and 1 SECONDS are
        // not equal.
        if (o instanceof Timed) {
            @SuppressWarnings("unchecked")
            Timed<T> that = (Timed<T>)o;
            return io.reactivex.internal.functions.ObjectHelper.equals(this.value, that.value)
                    && this.time == that.time
                    && io.reactivex.internal.functions.ObjectHelper.equals(this.unit, that.unit);
        }
        return false;
    }

    @Override
    public int hashCode() {
        T value = this.value;
        // A null value hashes as 0. Instances equal under equals always get the same hash.
        int h = value != null ? value.hashCode() : 0;
        long time = this.time;
        h = h * 31 + (int)(time ^ (time >>> 31));
        h = h * 31 + this.unit.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }
}
