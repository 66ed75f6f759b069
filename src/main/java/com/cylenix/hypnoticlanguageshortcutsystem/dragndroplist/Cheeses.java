/*
 * Holds one constant array of sample names and has no other state or behaviour.
 */
package com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist;

/**
 * Sample entries for the drag-and-drop list demo.
 */
public class Cheeses {

    /**
     * 36 entries in alphabetical order; the array is shared, so writing an element changes it for
     * every reader.
     */
    public static final String[] sCheeseStrings = {
            "Abbaye de Belloc", "Appenzeller", "Asiago", "Bel Paese", "Brie", "Caerphilly",
            "Camembert", "Cantal", "Cheddar", "Cheshire", "Comte", "Danablu", "Edam", "Emmental",
            "Feta", "Fontina", "Gloucester", "Gorgonzola", "Gouda", "Gruyere", "Halloumi",
            "Havarti", "Jarlsberg", "Lancashire", "Manchego", "Mascarpone", "Mozzarella",
            "Parmesan", "Pecorino", "Provolone", "Reblochon", "Ricotta", "Roquefort", "Stilton",
            "Taleggio", "Wensleydale"
    };
}
