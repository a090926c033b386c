// Stands in for the Bukkit API's ChatColor: the colour codes that chat messages carry.
package org.bukkit;

public enum ChatColor {
    RED('c'), GREEN('a'), GOLD('6'), GRAY('7');

    public static final char COLOR_CHAR = '\u00A7';

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /** Turns altColorChar followed by a colour or format code into the section sign and that code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-Fa-fK-Ok-oRr])", String.valueOf(COLOR_CHAR));
    }

    @Override
    public String toString() {
        return String.valueOf(COLOR_CHAR) + code;
    }
}
