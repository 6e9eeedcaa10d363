package com.vallazo.cometwelcome;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallazo.cometwelcome.Utils.Centering.CenteredMessages;
import com.vallazo.cometwelcome.Utils.ColorUtils;

import org.junit.jupiter.api.Test;

class FormattingTest {

    private static int padding(String message) {
        return CenteredMessages.sendCenteredString(message).length() - message.length();
    }

    @Test
    void centeringMeasuresTheDefaultFont() {
        // 8 characters of 5 px, each with its 1 px gap: (154 - 48 / 2) / 4 px spaces, rounded up.
        assertEquals(33, padding("aaaaaaaa"));
        assertEquals(37, padding("i!,.:;|'"));
        assertEquals(36, padding("l`l`l`l`"));
        assertEquals(35, padding("It[]\" It"));
        assertEquals(34, padding("fk<>(){}"));
        assertEquals(32, padding("@~@~@~@~"));
        // Color codes take no room; bold adds 1 px a character until §r or a color code.
        assertEquals(24, padding("§6aaaaaaaaaa§oaaaaaaaaaa"));
        assertEquals(21, padding("§laaaaaaaaaa§oaaaaaaaaaa"));
        assertEquals(23, padding("§laaaaaaaaaa§caaaaaaaaaa"));
        assertEquals(23, padding("§laaaaaaaaaa§raaaaaaaaaa"));
        assertEquals(39, padding(""));
    }

    @Test
    void hexColorsBecomeSectionXCodes() {
        assertEquals("§x§F§F§8§8§0§0Hi §x§a§b§c§d§e§fthere #12345: #GGGGGG: #FF8800",
                new ColorUtils().translateHexColorCodes("#", ":", "#FF8800:Hi #abcdef:there #12345: #GGGGGG: #FF8800"));
    }
}
