/*
 * Immutable pair of int bounds with factories for open-ended ranges, a containment test and a
 * compact text form. Integer.MAX_VALUE marks an unbounded top and prints as empty, so atLeast(5)
 * shows as "5-" and atMost(10) as "0-10".
 */
package app.imagedecode;

import java.util.Locale;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

import com.facebook.common.internal.Preconditions;

@Immutable
public class IntRange {

    /**
     * Accepts zero or more; a negative lower bound fails the argument check.
     */
    public static IntRange atLeast(int lower) {
        Preconditions.checkArgument(lower >= 0);
        return new IntRange(lower, Integer.MAX_VALUE);
    }

    public static IntRange atMost(int upper) {
        // Requires a positive upper bound, so atMost(0) fails the check.
        Preconditions.checkArgument(upper > 0);
        return new IntRange(0, upper);
    }

    public final int lower;
    public final int upper;

    public IntRange(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }

    private static String formatBound(int value) {
        return value == Integer.MAX_VALUE ? "" : Integer.toString(value);
    }

    /**
     * A null range is never contained; otherwise both bounds must fall inside, e.g. 0-10 contains
     * 2-8 but not 2-12.
     */
    public boolean contains(@Nullable IntRange range) {
        if (range == null) {
            return false;
        }
        return this.lower <= range.lower && this.upper >= range.upper;
    }

    @Override
    public String toString() {
        return String.format(
                (Locale)null,
                "%s-%s",
                formatBound(lower),
                formatBound(upper));
    }
}
