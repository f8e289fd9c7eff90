/*
 * Builds a resource Identifier from a namespace and a path by handing both to
 * Identifier.fromNamespaceAndPath.
 */
package com.norrolin.tiertagger.fabric;

import net.minecraft.resources.Identifier;

public final class IdHelper {

    private IdHelper() {
    }

    public static Identifier of(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }
}
