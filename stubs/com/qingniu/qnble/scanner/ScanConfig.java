/*
 * Builds a settings object that holds nothing.
 */
package com.qingniu.qnble.scanner;

/**
 * Stand-in for the maker's scanner library: scan settings, built with the defaults.
 */
public class ScanConfig {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public ScanConfig build() {
            return new ScanConfig();
        }
    }
}
