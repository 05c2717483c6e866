// Stand-in for Brigadier (Mojang's command library): a typed line with its source, parsed when it runs.
package com.mojang.brigadier;

public class ParseResults<S> {
    private final String reader;
    private final S source;

    public ParseResults(String reader, S source) {
        this.reader = reader;
        this.source = source;
    }

    /**
     * Brigadier returns a string reader here, not the raw String.
     */
    public String getReader() { return reader; }

    public S getSource() { return source; }
}
