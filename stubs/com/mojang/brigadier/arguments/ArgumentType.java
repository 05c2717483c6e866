// Stand-in for Brigadier (Mojang's command library): an argument reads its value from the typed
// word, or from the rest of the line where it is greedy.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String token) throws CommandSyntaxException;

    default boolean greedy() { return false; }
}
