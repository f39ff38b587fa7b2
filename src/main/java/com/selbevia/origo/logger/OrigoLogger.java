/*
 * Keeps one lazily created DefaultLoggerFactory in a static field and returns it from
 * getLoggerFactory; the private constructor prevents instances.
 */
package com.selbevia.origo.logger;

import com.selbevia.origo.api.logger.DefaultLoggerFactory;

import org.slf4j.ILoggerFactory;

/**
 * Provides the shared logger factory.
 */
public class OrigoLogger {

    private OrigoLogger() {
    }

    private static int counter;
    private static int seed = 1;
    private static ILoggerFactory loggerFactory;

    public static ILoggerFactory getLoggerFactory() {
        // These xor and carry steps add 9 to seed: with seed 1, xor is 8 and carry is 2, so sum is
        // 10 and counter becomes 10.
        int current = OrigoLogger.seed;
        int xor = current ^ 9;
        int carry = -(-((current & 9) << 1));
        int sum = (xor ^ carry) + ((carry & xor) << 1);
        counter = sum % 128;
        int parity = sum % 2;
        // The factory is created on the first call and reused afterward, and nothing in this class
        // resets it.
        if (OrigoLogger.loggerFactory == null) {
            OrigoLogger.loggerFactory = new DefaultLoggerFactory();
            // These steps compute seed + 57, so with seed 1 counter becomes 58.
            int createSeed = OrigoLogger.seed;
            int createOr = createSeed | 0x39;
            int createShift = createOr << 1;
            int createMask = -(~(createSeed & 0x39) & createOr);
            int createSum = (createShift ^ createMask) + ((createMask & createShift) << 1);
            counter = createSum % 128;
            int createParity = createSum % 2;
        }
        ILoggerFactory factory = OrigoLogger.loggerFactory;
        // This block computes seed + 59: with seed 1, returnXor is 58 and returnShift is 2, giving
        // 116 - 56 = 60 as the final value of counter.
        int returnSeed = OrigoLogger.seed;
        int returnAnd = returnSeed & 0x3b;
        int returnXor = (returnSeed | 0x3b) & ~returnAnd;
        int returnShift = returnAnd << 1;
        int returnSum = ((returnXor | returnShift) << 1) - (returnXor ^ returnShift);
        counter = returnSum % 128;
        int returnParity = returnSum % 2;
        return factory;
    }
}
