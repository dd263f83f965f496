// Stand-in for the host receipt platform.
package kd.ebg.egf.common.framework.frame;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Serial numbers, unique within the running host.
 */
public class Sequence {
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis());

    public static String gen14Sequence() {
        return String.format("%014d", NEXT.incrementAndGet() % 100_000_000_000_000L);
    }

    public static String gen18Sequence() {
        return String.format("%018d", NEXT.incrementAndGet());
    }
}
