// Stand-in for Minecraft, which no registry here serves: only what the mod calls; no game is rebuilt.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface SharedSuggestionProvider {
    /** Keeps the candidates that start with what was typed. */
    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining();
        // This matches case-sensitive prefixes only; the game ignores case and also matches after
        // an underscore.
        candidates.filter(candidate -> candidate.startsWith(remaining)).forEach(builder::suggest);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        return suggest(StreamSupport.stream(candidates.spliterator(), false), builder);
    }
}
