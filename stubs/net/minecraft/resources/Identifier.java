// Stand-in for the host (Minecraft).
package net.minecraft.resources;

/**
 * Accepts any characters, unlike Minecraft, which throws on an invalid namespace or path.
 */
public record Identifier(String namespace, String path)
{
    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }
    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }
    public static Identifier parse(String id) { int colon = id.indexOf(':'); return colon < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, colon), id.substring(colon + 1)); }
    public String getPath() { return path; }
    public String getNamespace() { return namespace; }
    @Override public String toString() { return namespace + ":" + path; }
}
