package com.selbevia.origo.api.favoriteReader.model;

/**
 * A favourite reader, stored as Gson JSON. Two entries are the same reader when their addresses
 * match, ignoring case.
 */
public class OrigoFavoriteReader {
    private final String name;
    public final String readerAddress;
    private final String productName;
    private final long blockCount;

    public OrigoFavoriteReader(String name, String readerAddress, String productName, long blockCount) {
        this.name = name;
        this.readerAddress = readerAddress;
        this.productName = productName;
        this.blockCount = blockCount;
    }

    /**
     * Only the address counts; the name, product name and block count are ignored.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof OrigoFavoriteReader
            && readerAddress.equalsIgnoreCase(((OrigoFavoriteReader) other).readerAddress);
    }

    /**
     * The address is lower-cased in the root locale so that addresses equal ignoring case hash
     * alike, as equals requires.
     */
    @Override
    public int hashCode() {
        return readerAddress.toLowerCase(java.util.Locale.ROOT).hashCode();
    }
}
