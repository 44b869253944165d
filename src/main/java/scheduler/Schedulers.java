/*
 * Sets up three shared Scheduler instances once, when the class is first initialized, and hands
 * them out through three static accessors. Scheduler a is passed the b_2 callable, b the c_2
 * callable, and c comes straight from n_2.f().
 */
package scheduler;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.m_2;
import io.reactivex.internal.schedulers.n_2;

import java.util.concurrent.Callable;

/**
 * Holds the shared {@link Scheduler} instances.
 */
public final class Schedulers {
    static final Scheduler a;

    static final Scheduler b;

    static final Scheduler c;

    static {
        // The scheduler returned here is not kept in a field.
        g2.a_2.h(new h_2());

        a = g2.a_2.e(new b_2());

        b = g2.a_2.f(new c_2());

        c = n_2.f();

        g2.a_2.g(new f_2());
    }

    /**
     * a() and b() pass their field through a g2.a_2 method on every call, while c() returns its
     * field directly.
     */
    public static Scheduler a() {
        return g2.a_2.r(a);
    }

    public static Scheduler b() {
        return g2.a_2.t(b);
    }

    public static Scheduler c() {
        return c;
    }

    /**
     * Each callable reaches its holder class only when call() runs, and Java initializes a holder
     * on first access, so no holder's scheduler is built before that.
     */
    static final class b_2 implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return a_3.a;
        }
    }

    static final class h_2 implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return g_2.a;
        }
    }

    static final class f_2 implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return e_2.a;
        }
    }

    static final class c_2 implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return d_2.a;
        }
    }

    static final class e_2 {
        static final Scheduler a = new io.reactivex.internal.schedulers.e_2();
    }

    static final class d_2 {
        static final Scheduler a = new io.reactivex.internal.schedulers.d_2();
    }

    static final class a_3 {
        static final Scheduler a = new io.reactivex.internal.schedulers.b_2();
    }

    static final class g_2 {
        static final Scheduler a = new m_2();
    }
}
