// Stand-in for FML's ModContainer: the loaded mod as the loader holds it.
package net.neoforged.fml;

public class ModContainer {
}
