// Stand-in for Brigadier (Mojang's command library): one node of the command tree, a literal
// (no argument type) or an argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final SuggestionProvider<S> customSuggestions;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, SuggestionProvider<S> customSuggestions, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.customSuggestions = customSuggestions;
        this.command = command;
    }

    /** A child under a name that exists is merged into it, recursively. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> child = children.get(node.name);
        if (child == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) child.command = node.command;
        node.children.values().forEach(child::addChild);
    }

    public String getName() { return name; }

    public ArgumentType<?> getType() { return type; }

    public SuggestionProvider<S> getCustomSuggestions() { return customSuggestions; }

    public Command<S> getCommand() { return command; }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public boolean canUse(S source) { return requirement.test(source); }
}
