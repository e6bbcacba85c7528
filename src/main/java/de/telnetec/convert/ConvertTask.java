/*
 * Wraps one conversion request as a Callable so an executor can run it later.
 */
package de.telnetec.convert;

import java.util.concurrent.Callable;

/**
 * Holds and processes a conversion request.
 *
 */
class ConvertTask implements Callable<byte[]> {
    final CachingConverter owner;
    final String key;
    final byte[] input;
    ConvertTask(CachingConverter owner, String key, byte[] input) {
        this.owner = owner;
        this.key = key;
        this.input = input;
    }

    /**
     * Returns the owner's disk-cached result for this key, or a fresh conversion of the input.
     */
    public byte[] compute() {
        return owner.loadOrConvert(key, input);
    }

    @Override
    public byte[] call() {
        return compute();
    }
}
