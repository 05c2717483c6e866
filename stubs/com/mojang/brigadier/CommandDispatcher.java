// Stand-in for Brigadier (Mojang's command library), which no registry here serves: a small working
// dispatcher that parses a typed line down the registered command tree, runs it and completes it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    /** A literal registered again under an existing name merges its children into that node. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Brigadier parses here and returns the nodes reached and any errors. This stub only stores
     * the line and source, so errors surface later in execute or in completion.
     */
    public ParseResults<S> parse(String command, S source) {
        return new ParseResults<>(command, source);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(parse.getReader(), parse.getReader().length(), parse.getSource(), arguments);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.getCommand().run(new CommandContext<>(parse.getSource(), arguments));
    }

    /** Completes the last, partly typed word from the literal names or the argument's provider. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader();
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        Set<String> texts = new LinkedHashSet<>();
        try {
            CommandNode<S> node = walk(input, start, parse.getSource(), arguments);
            CommandContext<S> context = new CommandContext<>(parse.getSource(), arguments);
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(parse.getSource())) continue;
                // The prefix match is case-sensitive here, whereas Brigadier lower-cases both the
                // literal and the typed text before comparing.
                if (child.getType() == null && child.getName().startsWith(input.substring(start))) {
                    texts.add(child.getName());
                } else if (child.getCustomSuggestions() != null) {
                    try {
                        for (Suggestion suggestion : child.getCustomSuggestions()
                                .getSuggestions(context, new SuggestionsBuilder(input, start)).join().getList()) {
                            texts.add(suggestion.getText());
                        }
                    } catch (CommandSyntaxException e) {
                        // this provider offers nothing to this source
                    }
                }
            }
        } catch (CommandSyntaxException e) {
            return Suggestions.empty();
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        texts.forEach(builder::suggest);
        return builder.buildFuture();
    }

    /** Follows input[0, end) from the root: a literal is tried before the arguments. */
    private CommandNode<S> walk(String input, int end, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = root;
        int pos = 0;
        while (pos < end) {
            int space = input.indexOf(' ', pos);
            String word = input.substring(pos, space < 0 || space >= end ? end : space);
            String token = word;
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child.getType() == null && child.getName().equals(word) && child.canUse(source)) {
                    next = child;
                    break;
                }
            }
            // The first argument child that parses this word wins, with no retry if a later word
            // then fails. Brigadier parses the rest of the line under each candidate and keeps the
            // best result.
            for (CommandNode<S> child : node.getChildren()) {
                if (next != null) break;
                if (child.getType() == null || !child.canUse(source)) continue;
                token = child.getType().greedy() ? input.substring(pos, end) : word;
                try {
                    arguments.put(child.getName(), child.getType().parse(token));
                    next = child;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) {
                throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command");
            }
            node = next;
            pos += token.length() + 1;
        }
        return node;
    }
}
