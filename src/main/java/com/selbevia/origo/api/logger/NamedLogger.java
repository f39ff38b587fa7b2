/*
 * Adapts the SLF4J Logger interface to LogFacade. Each logging call forwards its message, format,
 * arguments or throwable to the facade method for the same level, with trace going to
 * LogFacade.verbose, and passes the LogMessage built from the logger name where a Marker would go.
 * Level checks without a marker go through checkEnabled, which asks LogFacade.isEnabled; the
 * Marker variants never consult the facade, and their only return value is false. Every method
 * except the constructor first updates two static counters, shared by all instances, by adding a
 * constant to one and storing the sum modulo 128 in the other, so a call's path depends on the
 * calls before it.
 */
package com.selbevia.origo.api.logger;

import org.slf4j.Logger;
import org.slf4j.Marker;

public final class NamedLogger implements Logger {
    // Counters updated on every call; their parity selects the branch taken.
    private static int cursor = 1;
    private static int offset;
    /**
     * Built once from the name and handed to every LogFacade call; it is the only per-instance
     * state besides the name.
     */
    private final LogMessage context;
    private final String loggerName;

    public NamedLogger(final String loggerName) {
        this.loggerName = loggerName;
        // Creating the context here means the forwarding methods reuse one LogMessage rather than
        // building one per message.
        this.context = new LogMessage(loggerName);
    }

    @Override
    public final String getName() {
        // Worked example with the initial cursor of 1: step is 108 and offset becomes 108. The
        // even step gives 16, which is not 94, so the branch that returns loggerName runs.
        int step = cursor + 108 - 1;
        offset = step % 128;
        String name;
        if ((step % 2 != 0 ? 94 : 16) != 94) {
            name = this.loggerName;
        } else {
            name = this.loggerName;
            try {
                int trap = 5 / 0;
            } catch (Throwable failure) {
                throw failure;
            }
        }
        return name;
    }

    @Override
    public final boolean isTraceEnabled() {
        int off = offset;
        // AND plus OR of the same two values equals their sum, so this is offset + 19. From offset
        // 108 it gives 127, which is stored in cursor, and the odd result takes the branch that
        // asks checkEnabled and can return its answer.
        int step = (off & 0x13) + (off | 0x13);
        cursor = step % 128;
        if ((step % 2 == 0 ? 1 : 0) == 0) {
            boolean enabled = checkEnabled();
            // Re-reads offset because checkEnabled has just rewritten it. The next steps add the
            // XOR part to twice the AND part, giving offset + 5; after checkEnabled leaves 118 the
            // sum is 123, which is odd, so the flag is returned.
            int off1 = offset;
            int step1 = off1 & 5;
            int step2 = (off1 | 5) & ~step1;
            int step3 = step1 << 1;
            int step4 = (step2 ^ step3) + ((step2 & step3) << 1);
            cursor = step4 % 128;
            if ((step4 % 2 == 0 ? 64 : 82) != 64) {
                return enabled;
            }
            try {
                ((Object) null).hashCode();
                throw null;
            } catch (Throwable failure) {
                throw failure;
            }
        }
        checkEnabled();
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void trace(String msg) {
        int cur = cursor;
        // Subtracting ~x and then 1 adds x, so this is cursor + 15. Both branches forward the same
        // verbose call, so parity changes only the counters here.
        int step = (cur ^ 0xf) - ~((cur & 0xf) << 1) - 1;
        offset = step % 128;
        if ((step % 2 != 0 ? 66 : 6) != 66) {
            LogFacade.verbose(this.context, msg);
        } else {
            LogFacade.verbose(this.context, msg);
        }
        int off = offset;
        // The XOR part plus the doubled AND part gives offset + 121, which is reduced into cursor
        // after the message has been forwarded.
        int step1 = off ^ 0x79;
        int step2 = -(-((off & 0x79) << 1));
        int step3 = (step1 ^ step2) + ((step2 & step1) << 1);
        cursor = step3 % 128;
        int step4 = step3 % 2;
    }

    @Override
    public final void trace(String format, Object arg) {
        int off = offset;
        // off & ~0x41 | ~off & 0x41 is off ^ 0x41, and adding the doubled AND part gives offset +
        // 65 in cursor. An odd sum forwards arg directly to verbose.
        int step = off & ~0x41 | ~off & 0x41;
        int step1 = -(-((off & 0x41) << 1));
        int step2 = (step ^ step1) + ((step1 & step) << 1);
        cursor = step2 % 128;
        if ((step2 % 2 == 0 ? 16 : 74) != 16) {
            LogFacade.verbose(this.context, format, arg);
        } else {
            LogMessage ctx = this.context;
            Object[] params = new Object[1];
            params[1] = arg;
            LogFacade.verbose(ctx, format, params);
        }
    }

    @Override
    public final void trace(String format, Object arg1, Object arg2) {
        // Stores offset + 15 in cursor. An odd sum forwards both arguments directly to verbose.
        int step = offset + 16 - 1;
        cursor = step % 128;
        if ((step % 2 == 0 ? 91 : 79) != 91) {
            LogFacade.verbose(this.context, format, arg1, arg2);
        } else {
            LogMessage ctx = this.context;
            Object[] params = new Object[5];
            params[0] = arg1;
            params[0] = arg2;
            LogFacade.verbose(ctx, format, params);
        }
    }

    @Override
    public final void trace(String format, Object... arguments) {
        int off = offset;
        // Works out to offset + 39: twice (offset | 0x27) minus (offset ^ 0x27) is their sum, and
        // step3 rearranges it into the same total. The varargs array is forwarded unchanged
        // whatever the parity.
        int step = off & 0x27;
        int step1 = (off ^ 0x27 | step) << 1;
        int step2 = -((off | 0x27) & ~step);
        int step3 = ((step1 | step2) << 1) - (step2 ^ step1);
        cursor = step3 % 128;
        int step4 = step3 % 2;
        LogFacade.verbose(this.context, format, arguments);
        int cur = cursor;
        // The second update writes cursor + 53 into offset, so one call moves both counters.
        int step5 = (cur ^ 0x35) + ((cur & 0x35) << 1);
        offset = step5 % 128;
        int step6 = step5 % 2;
    }

    @Override
    public final void trace(String msg, Throwable t) {
        int cur = cursor;
        // Builds cursor + 73 from the XOR part and the doubled AND part and stores it in offset.
        // An even sum takes the branch that forwards msg and t, sets offset to cursor + 35 and
        // returns.
        int step = cur & 0x49;
        int step1 = (cur | 0x49) & ~step;
        int step2 = -(-(step << 1));
        int step3 = (step1 ^ step2) + ((step1 & step2) << 1);
        offset = step3 % 128;
        if ((step3 % 2 != 0 ? 11 : 55) != 11) {
            LogFacade.verbose(this.context, msg, t);
            int cur1 = cursor;
            int step4 = (cur1 ^ 0x23) + ((cur1 & 0x23) << 1);
            offset = step4 % 128;
            int step5 = step4 % 2;
            return;
        }
        LogFacade.verbose(this.context, msg, t);
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final boolean isTraceEnabled(Marker marker) {
        int off = offset;
        // Stores offset + 95 in cursor, then replaces it with offset + 17: offset + 18 from twice
        // the OR minus the XOR, then one less because OR with all ones is -1. The marker is not
        // read and the result is false.
        int step = (0x5f & ~off | off & ~0x5f) - ~((off & 0x5f) << 1) - 1;
        cursor = step % 128;
        int step1 = step % 2;
        int step2 = ((off | 0x12) << 1) - (off ^ 0x12);
        int step3 = (step2 & ~0) + (step2 | 0xffffffff);
        cursor = step3 % 128;
        int step4 = step3 % 2;
        return false;
    }

    @Override
    public final void trace(Marker marker, String msg) {
        // Stores offset + 115 in cursor, forwards msg to verbose without the marker, then replaces
        // cursor with offset + 63 (twice the OR minus the XOR).
        int step = offset + 116 - 1;
        cursor = step % 128;
        int step1 = step % 2;
        LogFacade.verbose(this.context, msg);
        int off = offset;
        int step2 = ((off | 0x3f) << 1) - (~off & 0x3f | off & ~0x3f);
        cursor = step2 % 128;
        int step3 = step2 % 2;
    }

    @Override
    public final void trace(Marker marker, String format, Object arg) {
        int cur = cursor;
        // Stores cursor + 109 in offset. An even sum forwards arg directly to verbose.
        int step = (cur & 0x6d) + (cur | 0x6d);
        offset = step % 128;
        if ((step % 2 != 0 ? 99 : 91) != 99) {
            LogFacade.verbose(this.context, format, arg);
        } else {
            LogMessage ctx = this.context;
            Object[] params = new Object[1];
            params[1] = arg;
            LogFacade.verbose(ctx, format, params);
        }
    }

    @Override
    public final void trace(Marker marker, String format, Object arg1, Object arg2) {
        int off = offset;
        int step = off ^ 0x45;
        int step1 = 1;
        // Twice (offset | 0x45) minus (step - 1) minus 1 gives offset + 69, because ~-x equals x -
        // 1. An odd sum forwards both arguments directly; step1 holds 1 for the later check.
        int step2 = ((off & 0x45 | step) << 1) - ~-step - 1;
        cursor = step2 % 128;
        if ((step2 % 2 == 0 ? 1 : 0) != 0) {
            LogMessage ctx = this.context;
            Object[] params = new Object[5];
            params[0] = arg1;
            params[1] = arg2;
            LogFacade.verbose(ctx, format, params);
        } else {
            LogFacade.verbose(this.context, format, arg1, arg2);
        }
        // Stores offset + 43 in cursor. An odd sum makes the conditional yield 0 and the method
        // returns here.
        int step3 = offset + 44 - 1;
        cursor = step3 % 128;
        if ((step3 % 2 != 0 ? 0 : step1) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void trace(Marker marker, String format, Object... arguments) {
        int step = offset + 17 - 1;
        // (x & ~0) + (x | 0xffffffff) is x minus 1, so cursor becomes offset + 15. The varargs are
        // then forwarded with no parity test.
        int step1 = (step & ~0) + (step | 0xffffffff);
        cursor = step1 % 128;
        int step2 = step1 % 2;
        LogFacade.verbose(this.context, format, arguments);
        int step3 = cursor + 37 - 1;
        // ~x + 2x equals x - 1, so offset becomes cursor + 35. An even sum returns here.
        int step4 = ~step3 + ((step3 & ~0) << 1);
        offset = step4 % 128;
        if ((step4 % 2 != 0 ? 8 : 12) == 12) {
            return;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void trace(Marker marker, String msg, Throwable t) {
        int cur = cursor;
        int step = (cur ^ 0x60) + ((cur & 0x60) << 1);
        // Stores cursor + 95 in offset before the throwable is forwarded. Adding 0x60 through the
        // XOR and doubled AND gives cursor + 96, and adding the all-ones mask takes one off.
        int step1 = (step & ~0) + (step | 0xffffffff);
        offset = step1 % 128;
        int step2 = step1 % 2;
        LogFacade.verbose(this.context, msg, t);
        int cur1 = cursor;
        // Replaces offset with cursor + 97, since AND plus OR is the sum. An even sum makes the
        // method finish normally.
        int step3 = (cur1 & 0x61) + (cur1 | 0x61);
        offset = step3 % 128;
        if ((step3 % 2 != 0 ? 0 : 1) != 1) {
            try {
                int trap = 98 / 0;
                return;
            } catch (Throwable failure) {
                throw failure;
            }
        }
    }

    @Override
    public final boolean isDebugEnabled() {
        int cur = cursor;
        int step = (cur ^ 0x4a) + ((cur & 0x4a) << 1);
        // Stores cursor + 73 in offset, one less than the XOR-and-AND sum because ~x + 2x is x -
        // 1. checkEnabled then runs unconditionally.
        int step1 = ~step + ((step & ~0) << 1);
        offset = step1 % 128;
        int step2 = step1 % 2;
        boolean enabled = checkEnabled();
        // Re-reads offset after checkEnabled changed it. The XOR part OR the AND part is offset |
        // 5, and adding the AND part gives offset + 5 in cursor before the flag is returned.
        int off = offset;
        int step3 = off & 5;
        int step4 = -(-(off ^ 5 | step3));
        int step5 = (step3 ^ step4) + ((step4 & step3) << 1);
        cursor = step5 % 128;
        int step6 = step5 % 2;
        return enabled;
    }

    @Override
    public final void debug(String msg) {
        int cur = cursor;
        // Stores cursor + 123 in offset, forwards msg to debug, then stores offset + 69 in cursor.
        int step = (cur ^ 0x7b) + ((cur & 0x7b) << 1);
        offset = step % 128;
        int step1 = step % 2;
        LogFacade.debug(this.context, msg);
        int off = offset;
        int step2 = ((off | 0x45) << 1) - (off ^ 0x45);
        cursor = step2 % 128;
        int step3 = step2 % 2;
    }

    @Override
    public final void debug(String format, Object arg) {
        int cur = cursor;
        int step = cur & 0x51;
        // The XOR part plus the doubled AND part gives cursor + 81 in offset. An even sum forwards
        // arg directly to debug.
        int step1 = ((cur | 0x51) & ~step) + (step << 1);
        offset = step1 % 128;
        if ((step1 % 2 != 0 ? 1 : 0) != 1) {
            LogFacade.debug(this.context, format, arg);
        } else {
            LogMessage ctx = this.context;
            Object[] params = new Object[1];
            params[1] = arg;
            LogFacade.debug(ctx, format, params);
        }
    }

    @Override
    public final void debug(String format, Object arg1, Object arg2) {
        int cur = cursor;
        int step = (cur ^ 0x4a) + ((cur & 0x4a) << 1);
        // Stores cursor + 73 in offset. step3 holds 0 for the later check, and an even sum
        // forwards both arguments directly.
        int step1 = (step & ~0) + (step | 0xffffffff);
        offset = step1 % 128;
        int step2 = step1 % 2;
        int step3 = 0;
        if ((step2 != 0 ? 1 : 0) != 1) {
            LogFacade.debug(this.context, format, arg1, arg2);
        } else {
            LogMessage ctx = this.context;
            Object[] params = new Object[4];
            params[1] = arg1;
            params[0] = arg2;
            LogFacade.debug(ctx, format, params);
        }
        // Stores offset + 123 in cursor. An odd sum makes the conditional pick step3, which is 0,
        // so the method returns.
        int step4 = offset + 123;
        cursor = step4 % 128;
        if ((step4 % 2 == 0 ? 1 : step3) != 1) {
            return;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void debug(String format, Object... arguments) {
        // Stores offset + 13 in cursor; after the varargs are forwarded, offset becomes cursor +
        // 91, since AND minus ~OR minus 1 adds the OR.
        int step = offset + 14 - 1;
        cursor = step % 128;
        int step1 = step % 2;
        LogFacade.debug(this.context, format, arguments);
        int cur = cursor;
        int step2 = (cur & 0x5b) - ~(cur | 0x5b) - 1;
        offset = step2 % 128;
        int step3 = step2 % 2;
    }

    @Override
    public final void debug(String msg, Throwable t) {
        int off = offset;
        int step = (off | 0x2b) << 1;
        int step1 = -(~off & 0x2b | off & ~0x2b);
        // Twice (offset | 0x2b) minus (offset ^ 0x2b) gives offset + 43 in cursor. An odd sum
        // forwards msg and t and then sets cursor to offset + 101.
        int step2 = ((step | step1) << 1) - (step1 ^ step);
        cursor = step2 % 128;
        if ((step2 % 2 == 0 ? 50 : 29) != 29) {
            LogFacade.debug(this.context, msg, t);
            try {
                int trap = 32 / 0;
            } catch (Throwable failure) {
                throw failure;
            }
        } else {
            LogFacade.debug(this.context, msg, t);
        }
        int off1 = offset;
        int step3 = off1 & 0x65;
        int step4 = ((off1 | 0x65) & ~step3) - ~(step3 << 1) - 1;
        cursor = step4 % 128;
        int step5 = step4 % 2;
    }

    @Override
    public final boolean isDebugEnabled(Marker marker) {
        int off = offset;
        // Stores offset + 99 in cursor, then that remainder + 53 in offset. The marker is not read
        // and the answer is false.
        int step = (off & 0x63) + (off | 0x63);
        int step1 = step % 128;
        cursor = step1;
        int step2 = step % 2;
        int step3 = step1 & 0x35;
        int step4 = step1 ^ 0x35 | step3;
        int step5 = ((step3 | step4) << 1) - (step4 ^ step3);
        offset = step5 % 128;
        int step6 = step5 % 2;
        return false;
    }

    @Override
    public final void debug(Marker marker, String msg) {
        int off = offset;
        int step = off ^ 9;
        int step1 = -(-((off & 9) << 1));
        // Stores offset + 9 in cursor. An odd sum forwards msg alone; an even sum passes it with a
        // one-element array holding null.
        int step2 = (step & step1) + (step1 | step);
        cursor = step2 % 128;
        if ((step2 % 2 == 0 ? 1 : 0) != 1) {
            LogFacade.debug(this.context, msg);
        } else {
            LogFacade.debug(this.context, msg, new Object[1]);
        }
    }

    @Override
    public final void debug(Marker marker, String format, Object arg) {
        int off = offset;
        int step = off & 0x3b;
        int step1 = -(-(off ^ 0x3b | step));
        // The AND part plus offset | 0x3b gives offset + 59 in cursor. An odd sum forwards arg
        // directly, and offset then becomes cursor + 19.
        int step2 = ((step | step1) << 1) - (step1 ^ step);
        cursor = step2 % 128;
        if ((step2 % 2 == 0 ? 0 : 1) != 1) {
            LogMessage ctx = this.context;
            Object[] params = new Object[0];
            params[0] = arg;
            LogFacade.debug(ctx, format, params);
        } else {
            LogFacade.debug(this.context, format, arg);
        }
        int cur = cursor;
        int step3 = ((cur | 0x13) << 1) - (cur ^ 0x13);
        offset = step3 % 128;
        int step4 = step3 % 2;
    }

    @Override
    public final void debug(Marker marker, String format, Object arg1, Object arg2) {
        int off = offset;
        int step = off & 0x77;
        // Stores offset + 119 in cursor before the two arguments are forwarded with no parity
        // test.
        int step1 = ((off | 0x77) & ~step) - ~(step << 1) - 1;
        cursor = step1 % 128;
        int step2 = step1 % 2;
        LogFacade.debug(this.context, format, arg1, arg2);
        int off1 = offset;
        int step3 = off1 ^ 0x3f;
        int step4 = (off1 & 0x3f | step3) << 1;
        int step5 = -step3;
        // Twice the OR less the XOR gives offset + 63 in cursor. An odd sum returns here.
        int step6 = (step4 & step5) + (step4 | step5);
        cursor = step6 % 128;
        if ((step6 % 2 == 0 ? 96 : 90) != 96) {
            return;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void debug(Marker marker, String format, Object... arguments) {
        // Stores cursor + 107 in offset; after forwarding, cursor becomes offset + 33.
        int step = cursor + 107;
        offset = step % 128;
        int step1 = step % 2;
        LogFacade.debug(this.context, format, arguments);
        int off = offset;
        int step2 = off & 0x21;
        int step3 = step2 - ~(off ^ 0x21 | step2) - 1;
        cursor = step3 % 128;
        int step4 = step3 % 2;
    }

    @Override
    public final void debug(Marker marker, String msg, Throwable t) {
        int step = offset + 113 - 1;
        // Stores offset + 112, less one from the all-ones mask, in cursor, so offset + 111. After
        // forwarding, offset becomes cursor + 7.
        int step1 = (step & ~0) + (step | 0xffffffff);
        cursor = step1 % 128;
        int step2 = step1 % 2;
        LogFacade.debug(this.context, msg, t);
        int cur = cursor;
        int step3 = (cur & ~7 | ~cur & 7) + ((cur & 7) << 1);
        offset = step3 % 128;
        int step4 = step3 % 2;
    }

    @Override
    public final boolean isInfoEnabled() {
        // Stores cursor + 23 in offset before checkEnabled runs.
        int step = cursor + 23;
        offset = step % 128;
        int step1 = step % 2;
        boolean enabled = checkEnabled();
        // checkEnabled writes only offset, so cursor is unchanged here. The same cursor + 23 is
        // stored in offset again, replacing what checkEnabled left there, and the flag is
        // returned.
        int cur = cursor;
        int step2 = cur & ~0x17 | ~cur & 0x17;
        int step3 = (0x17 & cur) << 1;
        int step4 = ((step2 | step3) << 1) - (step3 ^ step2);
        offset = step4 % 128;
        int step5 = step4 % 2;
        return enabled;
    }

    @Override
    public final void info(String msg) {
        int cur = cursor;
        int step = cur | 0x43;
        // Twice (cursor | 0x43) minus (cursor ^ 0x43) gives cursor + 67 in offset. Both branches
        // forward msg to info the same way.
        int step1 = (step << 1) - (~(cur & 0x43) & step);
        offset = step1 % 128;
        if ((step1 % 2 != 0 ? 49 : 36) != 36) {
            LogFacade.info(this.context, msg);
        } else {
            LogFacade.info(this.context, msg);
        }
    }

    @Override
    public final void info(String format, Object arg) {
        int cur = cursor;
        int step = 1;
        // Stores cursor + 27 in offset; step holds 1 for the later check. An even sum forwards arg
        // directly to info.
        int step1 = (cur & ~0x1b | ~cur & 0x1b) - ~((cur & 0x1b) << 1) - 1;
        offset = step1 % 128;
        if ((step1 % 2 != 0 ? 0 : 1) != 1) {
            LogMessage ctx = this.context;
            Object[] params = new Object[0];
            params[0] = arg;
            LogFacade.info(ctx, format, params);
        } else {
            LogFacade.info(this.context, format, arg);
        }
        int cur1 = cursor;
        int step2 = cur1 ^ 0x39;
        int step3 = (cur1 & 0x39 | step2) << 1;
        int step4 = -step2;
        // Stores cursor + 57 in offset. An even sum makes the conditional yield step, which is 1,
        // so the method returns.
        int step5 = (step3 ^ step4) + ((step3 & step4) << 1);
        offset = step5 % 128;
        if ((step5 % 2 != 0 ? 0 : step) != 0) {
            return;
        }
        try {
            int trap = 8 / 0;
            return;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void info(String format, Object arg1, Object arg2) {
        int cur = cursor;
        // Stores cursor + 35 in offset; after forwarding, offset is replaced by cursor + 37, so
        // the first value never reaches another method.
        int step = ((cur | 0x23) << 1) - (cur ^ 0x23);
        offset = step % 128;
        int step1 = step % 2;
        LogFacade.info(this.context, format, arg1, arg2);
        int cur1 = cursor;
        int step2 = cur1 ^ 0x25;
        int step3 = (cur1 & 0x25 | step2) << 1;
        int step4 = -step2;
        int step5 = (step3 ^ step4) + ((step3 & step4) << 1);
        offset = step5 % 128;
        int step6 = step5 % 2;
    }

    @Override
    public final void info(String format, Object... arguments) {
        int off = offset;
        // Twice the OR less the XOR, less one, gives offset + 71 in cursor. An odd sum forwards
        // the varargs, after which offset becomes cursor + 19.
        int step = ((off | 0x48) << 1) - (off ^ 0x48) + 0 - 1;
        cursor = step % 128;
        if ((step % 2 == 0 ? 70 : 48) != 70) {
            LogFacade.info(this.context, format, arguments);
        } else {
            LogFacade.info(this.context, format, arguments);
            try {
                int trap = 27 / 0;
            } catch (Throwable failure) {
                throw failure;
            }
        }
        int step1 = cursor + 20 - 1;
        offset = step1 % 128;
        int step2 = step1 % 2;
    }

    @Override
    public final void info(String msg, Throwable t) {
        int off = offset;
        int step = off & 0x25;
        // Stores offset + 37 in cursor. An odd sum forwards msg and t and returns.
        int step1 = ((off | 0x25) & ~step) + (step << 1);
        cursor = step1 % 128;
        if ((step1 % 2 == 0 ? 1 : 0) != 1) {
            LogFacade.info(this.context, msg, t);
            return;
        }
        LogFacade.info(this.context, msg, t);
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final boolean isInfoEnabled(Marker marker) {
        int cur = cursor;
        // Stores cursor + 61 in offset; the chained assignment keeps the same remainder in step1.
        int step = (cur ^ 0x3e) + ((cur & 0x3e) << 1) - 1;
        int step1 = offset = step % 128;
        int step2 = step % 2;
        // That remainder plus 77 goes into cursor, so from cursor 0 the values are 61, then 138 %
        // 128 = 10. An odd sum returns false.
        int step3 = step1 + 79 - 1 - 0 - 1;
        cursor = step3 % 128;
        if ((step3 % 2 == 0 ? 0 : 1) == 1) {
            return false;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void info(Marker marker, String msg) {
        int cur = cursor;
        int step = cur & 0x4d;
        int step1 = (cur ^ 0x4d | step) << 1;
        int step2 = -((cur | 0x4d) & ~step);
        // Reaches cursor + 77 through the same twice-OR-minus-XOR rearrangement used for the trace
        // varargs overload.
        int step3 = ((step1 | step2) << 1) - (step2 ^ step1);
        offset = step3 % 128;
        int step4 = step3 % 2;
        LogFacade.info(this.context, msg);
        int cur1 = cursor;
        int step5 = cur1 & 0x6f;
        int step6 = -(-(cur1 | 0x6f));
        // cursor | 0x6f plus the AND part gives cursor + 111 in offset. An even sum returns here.
        int step7 = (step5 ^ step6) + ((step6 & step5) << 1);
        offset = step7 % 128;
        if ((step7 % 2 != 0 ? 64 : 17) != 64) {
            return;
        }
        try {
            int trap = 55 / 0;
            return;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void info(Marker marker, String format, Object arg) {
        int cur = cursor;
        // Stores cursor + 25 in offset. An even sum forwards arg directly, and the method ends
        // without a second counter update.
        int step = (cur ^ 0x19) + ((cur & 0x19) << 1);
        offset = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 1) {
            LogMessage ctx = this.context;
            Object[] params = new Object[0];
            params[0] = arg;
            LogFacade.info(ctx, format, params);
        } else {
            LogFacade.info(this.context, format, arg);
        }
    }

    @Override
    public final void info(Marker marker, String format, Object arg1, Object arg2) {
        int off = offset;
        // AND plus OR minus one gives offset + 19 in cursor. An odd sum forwards both arguments
        // directly.
        int step = (off & 0x14) + (off | 0x14) - 1;
        cursor = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            LogFacade.info(this.context, format, arg1, arg2);
        } else {
            LogMessage ctx = this.context;
            Object[] params = new Object[4];
            params[0] = arg1;
            params[1] = arg2;
            LogFacade.info(ctx, format, params);
        }
    }

    @Override
    public final void info(Marker marker, String format, Object... arguments) {
        int off = offset;
        // Stores offset + 31 in cursor, then offset + 71 after forwarding. Both updates write
        // cursor, so offset keeps its value across this call.
        int step = (off ^ 0x1f | off & 0x1f) << 1;
        int step1 = -(~off & 0x1f | off & ~0x1f);
        int step2 = (step ^ step1) + ((step1 & step) << 1);
        cursor = step2 % 128;
        int step3 = step2 % 2;
        LogFacade.info(this.context, format, arguments);
        int off1 = offset;
        int step4 = off1 & 0x47;
        int step5 = step4 - ~(off1 ^ 0x47 | step4) - 1;
        cursor = step5 % 128;
        int step6 = step5 % 2;
    }

    @Override
    public final void info(Marker marker, String msg, Throwable t) {
        int cur = cursor;
        // Stores cursor + 73 in offset. The next update computes cursor + 6, and ((x | -1) << 1) -
        // ~x reduces to x - 1, leaving cursor + 5.
        int step = ((cur ^ 0x49 | cur & 0x49) << 1) - (~cur & 0x49 | cur & ~0x49);
        offset = step % 128;
        int step1 = step % 2;
        LogFacade.info(this.context, msg, t);
        int cur1 = cursor;
        int step2 = (cur1 ^ 6) + ((cur1 & 6) << 1);
        int step3 = ((step2 | 0xffffffff) << 1) - ~step2;
        offset = step3 % 128;
        int step4 = step3 % 2;
    }

    @Override
    public final boolean isWarnEnabled() {
        int step = cursor + 8;
        // ((x | -1) << 1) - ~x is x - 1, so offset becomes cursor + 7 before checkEnabled runs.
        int step1 = ((step | 0xffffffff) << 1) - ~step;
        offset = step1 % 128;
        int step2 = step1 % 2;
        boolean enabled = checkEnabled();
        int cur = cursor;
        int step3 = cur & 0x41;
        // Twice the OR minus the XOR gives cursor + 65 in offset. An even sum returns the flag.
        int step4 = ((cur ^ 0x41 | step3) << 1) - ((cur | 0x41) & ~step3);
        offset = step4 % 128;
        if ((step4 % 2 != 0 ? 0 : 1) == 1) {
            return enabled;
        }
        try {
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void warn(String msg) {
        // Stores cursor + 107 in offset. After forwarding, cursor becomes offset + 19, because the
        // ~-(-(x)) term is -x - 1.
        int step = cursor + 107;
        offset = step % 128;
        int step1 = step % 2;
        LogFacade.warn(this.context, msg);
        int off = offset;
        int step2 = off & 0x13;
        int step3 = ((off | 0x13) & ~step2) - ~-(-(step2 << 1)) - 1;
        cursor = step3 % 128;
        // An odd sum returns here.
        if ((step3 % 2 == 0 ? 86 : 65) != 86) {
            return;
        }
        try {
            int trap = 28 / 0;
            return;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void warn(String format, Object arg) {
        // Stores offset + 81 in cursor. Both branches forward arg to warn the same way.
        int step = offset + 83 - 1 - 1;
        cursor = step % 128;
        if ((step % 2 == 0 ? 20 : 56) != 20) {
            LogFacade.warn(this.context, format, arg);
        } else {
            LogFacade.warn(this.context, format, arg);
        }
    }

    @Override
    public final void warn(String format, Object... arguments) {
        int cur = cursor;
        // Stores cursor + 99 in offset; ~-x is x - 1, which cancels the trailing - 1.
        int step = ((cur | 0x63) << 1) - ~-(~cur & 0x63 | cur & ~0x63) - 1;
        offset = step % 128;
        int step1 = step % 2;
        LogFacade.warn(this.context, format, arguments);
        int step2 = offset + 127 - 1;
        // Stores offset + 126, less one, in cursor, so offset + 125. An odd sum returns here.
        int step3 = ((step2 | 0xffffffff) << 1) - ~step2;
        cursor = step3 % 128;
        if ((step3 % 2 == 0 ? 17 : 62) != 17) {
            return;
        }
        try {
            int trap = 83 / 0;
            return;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void warn(String format, Object arg1, Object arg2) {
        // Stores cursor + 5 in offset, then offset + 91 in cursor. This overload has no parity
        // branch.
        int step = cursor + 5;
        offset = step % 128;
        int step1 = step % 2;
        LogFacade.warn(this.context, format, arg1, arg2);
        int step2 = offset + 92 - 1;
        cursor = step2 % 128;
        int step3 = step2 % 2;
    }

    @Override
    public final void warn(String msg, Throwable t) {
        int off = offset;
        // Stores offset + 109 in cursor. An odd sum forwards msg and t, sets offset to cursor + 67
        // and returns.
        int step = (off ^ 0x6d) + ((off & 0x6d) << 1);
        cursor = step % 128;
        if ((step % 2 == 0 ? 59 : 40) == 40) {
            LogFacade.warn(this.context, msg, t);
            int cur = cursor;
            int step1 = cur & 0x43;
            int step2 = ((cur ^ 0x43 | step1) << 1) - ~-((cur | 0x43) & ~step1) - 1;
            offset = step2 % 128;
            int step3 = step2 % 2;
            return;
        }
        LogFacade.warn(this.context, msg, t);
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final boolean isWarnEnabled(Marker marker) {
        int cur = cursor;
        // Stores cursor + 71 in offset, then that remainder + 91 in cursor. The answer is false
        // whatever the marker.
        int step = (cur ^ 0x47) + ((cur & 0x47) << 1);
        int step1 = step % 128;
        offset = step1;
        int step2 = step % 2;
        int step3 = step1 ^ 0x5b;
        int step4 = (step1 & 0x5b) << 1;
        int step5 = (step3 & step4) + (step4 | step3);
        cursor = step5 % 128;
        int step6 = step5 % 2;
        return false;
    }

    @Override
    public final void warn(Marker marker, String msg) {
        int off = offset;
        // Stores offset + 83 in cursor; after forwarding, cursor is replaced with offset + 117. An
        // odd final sum returns.
        int step = (off ^ 0x53 | off & 0x53) << 1;
        int step1 = -(~off & 0x53 | off & ~0x53);
        int step2 = (step ^ step1) + ((step1 & step) << 1);
        cursor = step2 % 128;
        int step3 = step2 % 2;
        LogFacade.warn(this.context, msg);
        int off1 = offset;
        int step4 = (off1 ^ 0x75) + ((off1 & 0x75) << 1);
        cursor = step4 % 128;
        if ((step4 % 2 != 0 ? 1 : 0) == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void warn(Marker marker, String format, Object arg) {
        int off = offset;
        // Stores offset + 3 in cursor, then offset + 69 after forwarding, so only cursor moves.
        int step = (off ^ 3 | off & 3) << 1;
        int step1 = -(~off & 3 | off & ~3);
        int step2 = (step & step1) + (step1 | step);
        cursor = step2 % 128;
        int step3 = step2 % 2;
        LogFacade.warn(this.context, format, arg);
        int off1 = offset;
        int step4 = off1 ^ 0x45;
        int step5 = -(-((off1 & 0x45) << 1));
        int step6 = (step4 ^ step5) + ((step5 & step4) << 1);
        cursor = step6 % 128;
        int step7 = step6 % 2;
    }

    @Override
    public final void warn(Marker marker, String format, Object arg1, Object arg2) {
        int cur = cursor;
        // Stores cursor + 103 in offset. After forwarding, the AND part plus offset | 0xb gives
        // offset + 11 in cursor.
        int step = ((cur ^ 0x67 | cur & 0x67) << 1) - (~cur & 0x67 | cur & ~0x67);
        offset = step % 128;
        int step1 = step % 2;
        LogFacade.warn(this.context, format, arg1, arg2);
        int off = offset;
        int step2 = off & 0xb;
        int step3 = off ^ 0xb | step2;
        int step4 = (step2 ^ step3) + ((step3 & step2) << 1);
        cursor = step4 % 128;
        int step5 = step4 % 2;
    }

    @Override
    public final void warn(Marker marker, String format, Object... arguments) {
        int off = offset;
        int step = off & 0x11;
        int step1 = off | 0x11;
        // Stores offset + 17 in cursor; after forwarding, offset becomes cursor + 63.
        int step2 = ((step | step1) << 1) - (step1 ^ step);
        cursor = step2 % 128;
        int step3 = step2 % 2;
        LogFacade.warn(this.context, format, arguments);
        int cur = cursor;
        int step4 = (cur & ~0x3f | ~cur & 0x3f) - ~((cur & 0x3f) << 1) - 1;
        offset = step4 % 128;
        int step5 = step4 % 2;
    }

    @Override
    public final void warn(Marker marker, String msg, Throwable t) {
        int cur = cursor;
        int step = cur ^ 0x47;
        int step1 = (cur & 0x47 | step) << 1;
        int step2 = -step;
        int step3 = (step1 ^ step2) + ((step1 & step2) << 1);
        offset = step3 % 128;
        // The parity is captured before forwarding and tested after it. An even cursor + 71
        // returns once the throwable has been passed to warn.
        int step4 = step3 % 2 != 0 ? 0 : 1;
        LogFacade.warn(this.context, msg, t);
        if (step4 != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final boolean isErrorEnabled() {
        int off = offset;
        int step = off & ~0x11 | ~off & 0x11;
        int step1 = (off & 0x11) << 1;
        // Stores offset + 17 in cursor. After checkEnabled, offset becomes cursor + 19, replacing
        // what checkEnabled stored, and the flag is returned.
        int step2 = (step & step1) + (step1 | step);
        cursor = step2 % 128;
        int step3 = step2 % 2;
        boolean enabled = checkEnabled();
        int step4 = cursor + 19;
        offset = step4 % 128;
        int step5 = step4 % 2;
        return enabled;
    }

    @Override
    public final void error(String msg) {
        int off = offset;
        int step = off & 0x1b;
        int step1 = ((off | 0x1b) & ~step) - ~-(-(step << 1)) - 1;
        cursor = step1 % 128;
        // Stores offset + 27 in cursor. Both branches forward msg to error the same way.
        if ((step1 % 2 == 0 ? 9 : 81) != 81) {
            LogFacade.error(this.context, msg);
        } else {
            LogFacade.error(this.context, msg);
        }
        int cur = cursor;
        int step2 = cur & 0x2b;
        int step3 = (cur | 0x2b) & ~step2;
        int step4 = step2 << 1;
        // Stores cursor + 43 in offset. An even sum returns here.
        int step5 = (step3 & step4) + (step3 | step4);
        offset = step5 % 128;
        if ((step5 % 2 != 0 ? 19 : 41) != 19) {
            return;
        }
        try {
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void error(String format, Object arg) {
        // Stores cursor + 73 in offset, then offset + 25 in cursor after forwarding. An odd final
        // sum returns.
        int step = cursor + 75 - 1 - 1;
        offset = step % 128;
        int step1 = step % 2;
        LogFacade.error(this.context, format, arg);
        int off = offset;
        int step2 = ((off | 0x19) << 1) - (off ^ 0x19);
        cursor = step2 % 128;
        if ((step2 % 2 == 0 ? 42 : 21) == 21) {
            return;
        }
        try {
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void error(String format, Object arg1, Object arg2) {
        int off = offset;
        int step = (off ^ 9 | off & 9) << 1;
        int step1 = -(~off & 9 | off & ~9);
        int step2 = (step & step1) + (step1 | step);
        cursor = step2 % 128;
        // Stores offset + 9 in cursor. An odd sum forwards both arguments directly, and cursor
        // then becomes offset + 93.
        if ((step2 % 2 == 0 ? 43 : 1) != 43) {
            LogFacade.error(this.context, format, arg1, arg2);
        } else {
            LogMessage ctx = this.context;
            Object[] params = new Object[3];
            params[0] = arg1;
            params[1] = arg2;
            LogFacade.error(ctx, format, params);
        }
        int off1 = offset;
        int step3 = off1 & 0x5d;
        int step4 = off1 ^ 0x5d | step3;
        int step5 = ((step3 | step4) << 1) - (step4 ^ step3);
        cursor = step5 % 128;
        int step6 = step5 % 2;
    }

    @Override
    public final void error(String format, Object... arguments) {
        int off = offset;
        int step = off & 0x19;
        // AND minus ~OR minus 1 gives offset + 25 in cursor. An odd sum forwards the varargs, sets
        // offset to cursor + 99 and returns.
        int step1 = step - ~(off ^ 0x19 | step) - 1;
        cursor = step1 % 128;
        if ((step1 % 2 == 0 ? 18 : 35) != 18) {
            LogFacade.error(this.context, format, arguments);
            int cur = cursor;
            int step2 = cur ^ 0x63;
            int step3 = ((cur & 0x63 | step2) << 1) - ~-step2 - 1;
            offset = step3 % 128;
            int step4 = step3 % 2;
            return;
        }
        LogFacade.error(this.context, format, arguments);
        try {
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    @Override
    public final void error(String msg, Throwable t) {
        int off = offset;
        int step = (off & 0xd) + (off | 0xd);
        cursor = step % 128;
        // Stores offset + 13 in cursor. An odd sum forwards msg and t to error.
        if ((step % 2 == 0 ? 2 : 93) != 2) {
            LogFacade.error(this.context, msg, t);
        } else {
            LogFacade.error(this.context, msg, t);
            try {
                int trap = 74 / 0;
            } catch (Throwable failure) {
                throw failure;
            }
        }
    }

    @Override
    public final boolean isErrorEnabled(Marker marker) {
        int off = offset;
        int step = off & 0x61;
        int step1 = (off | 0x61) & ~step;
        int step2 = -(-(step << 1));
        // Stores offset + 97 in cursor, then that remainder + 95 in offset. The answer is false.
        int step3 = ((step1 | step2) << 1) - (step1 ^ step2);
        int step4 = step3 % 128;
        cursor = step4;
        int step5 = step3 % 2;
        int step6 = step4 & 0x5f;
        int step7 = ((step4 | 0x5f) & ~step6) - ~(step6 << 1) - 1;
        offset = step7 % 128;
        int step8 = step7 % 2;
        return false;
    }

    @Override
    public final void error(Marker marker, String msg) {
        int cur = cursor;
        // Stores cursor + 93 in offset; after forwarding, cursor becomes offset + 93 through the
        // rearranged sum.
        int step = ((cur | 0x5e) << 1) - (cur ^ 0x5e) - 1;
        offset = step % 128;
        int step1 = step % 2;
        LogFacade.error(this.context, msg);
        int off = offset;
        int step2 = off & 0x5d;
        int step3 = (off ^ 0x5d | step2) << 1;
        int step4 = -((off | 0x5d) & ~step2);
        int step5 = (step3 ^ step4) + ((step4 & step3) << 1);
        cursor = step5 % 128;
        int step6 = step5 % 2;
    }

    @Override
    public final void error(Marker marker, String format, Object arg) {
        int step = cursor + 104;
        int step1 = (step & ~0) + (step | 0xffffffff);
        offset = step1 % 128;
        // Adding the all-ones mask subtracts one, so offset becomes cursor + 103. An even sum
        // forwards arg directly.
        if ((step1 % 2 != 0 ? 8 : 77) != 77) {
            LogMessage ctx = this.context;
            Object[] params = new Object[1];
            params[1] = arg;
            LogFacade.error(ctx, format, params);
        } else {
            LogFacade.error(this.context, format, arg);
        }
    }

    @Override
    public final void error(Marker marker, String format, Object arg1, Object arg2) {
        int off = offset;
        int step = off & 0x53;
        int step1 = step + (off ^ 0x53 | step);
        cursor = step1 % 128;
        int step2 = step1 % 2;
        int step3 = 1;
        // AND plus OR gives offset + 83 in cursor; step3 holds 1 for the later check. An odd sum
        // forwards both arguments directly.
        if ((step2 == 0 ? 1 : 0) != 0) {
            LogMessage ctx = this.context;
            Object[] params = new Object[5];
            params[0] = arg1;
            params[0] = arg2;
            LogFacade.error(ctx, format, params);
        } else {
            LogFacade.error(this.context, format, arg1, arg2);
        }
        int step4 = offset + 14 - 1;
        cursor = step4 % 128;
        // Stores offset + 13 in cursor. An odd sum makes the conditional yield 0, and the method
        // ends normally.
        if ((step4 % 2 != 0 ? 0 : step3) != 0) {
            try {
                int trap = 21 / 0;
                return;
            } catch (Throwable failure) {
                throw failure;
            }
        }
    }

    @Override
    public final void error(Marker marker, String format, Object... arguments) {
        int off = offset;
        int step = (off ^ 0x30) + ((off & 0x30) << 1);
        // ~x + 2x is x - 1, so cursor becomes offset + 47. An odd sum forwards the varargs to
        // error.
        int step1 = ~step + ((step & ~0) << 1);
        cursor = step1 % 128;
        if ((step1 % 2 == 0 ? 51 : 17) != 17) {
            LogFacade.error(this.context, format, arguments);
            try {
                int trap = 28 / 0;
            } catch (Throwable failure) {
                throw failure;
            }
        } else {
            LogFacade.error(this.context, format, arguments);
        }
    }

    @Override
    public final void error(Marker marker, String msg, Throwable t) {
        int cur = cursor;
        int step = cur & 0x47;
        int step1 = -(-(cur | 0x47));
        // AND plus OR gives cursor + 71 in offset. After forwarding, cursor becomes offset + 81,
        // and an odd sum returns.
        int step2 = (step & step1) + (step1 | step);
        offset = step2 % 128;
        int step3 = step2 % 2;
        LogFacade.error(this.context, msg, t);
        int step4 = offset + 83 - 1 - 0 - 1;
        cursor = step4 % 128;
        if ((step4 % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            int trap = 17 / 0;
            return;
        } catch (Throwable failure) {
            throw failure;
        }
    }

    /**
     * Queries LogFacade.isEnabled and is reached only through the marker-free level checks. It
     * writes offset only, first cursor + 93 and then cursor + 119, so the first value is replaced.
     * From cursor 127: 220 % 128 = 92, then 246 % 128 = 118, and the even 246 returns the flag.
     */
    private static boolean checkEnabled() {
        int cur = cursor;
        int step = (cur ^ 0x5d) + ((cur & 0x5d) << 1);
        offset = step % 128;
        int step1 = step % 2;
        boolean enabled = LogFacade.isEnabled();
        int cur1 = cursor;
        int step2 = ((cur1 | 0x77) << 1) - (cur1 ^ 0x77);
        offset = step2 % 128;
        if ((step2 % 2 != 0 ? 1 : 0) != 1) {
            return enabled;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable failure) {
            throw failure;
        }
    }
}
