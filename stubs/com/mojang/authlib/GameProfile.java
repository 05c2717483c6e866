// Stand-in for Minecraft, which no registry here serves: only what the mod calls; no game is rebuilt.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
