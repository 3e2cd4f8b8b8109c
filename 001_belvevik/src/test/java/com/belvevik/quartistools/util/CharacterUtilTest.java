/*
 * Checks CharacterUtil's escape decoding, hex formatting and charset choice by language.
 */
package com.belvevik.quartistools.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CharacterUtilTest {

    @Test
    void escapeHexa() {
        // A backslash before another letter is dropped, a bad hex pair gives a space, and a
        // one-digit escape at the end is dropped.
        assertEquals("aAb", CharacterUtil.escapeHexa("a\\x41b"));
        assertEquals("n", CharacterUtil.escapeHexa("\\n"));
        assertEquals("a b", CharacterUtil.escapeHexa("a\\xzzb"));
        assertEquals("ab", CharacterUtil.escapeHexa("ab\\x4"));
    }

    @Test
    void toHexa() {
        assertEquals("ff", CharacterUtil.toHexa(255));
        assertEquals("a", CharacterUtil.toHexa(10));
        // Output is lowercase without padding, and negative numbers keep a minus sign.
        assertEquals("-1", CharacterUtil.toHexa(-1));
    }

    @Test
    void charsetByLang() {
        // FR gives ISO-8859-1 here; en and null fall back to UTF-8.
        assertEquals(StandardCharsets.ISO_8859_1, CharacterUtil.findCharsetByLang("FR"));
        assertEquals(StandardCharsets.UTF_8, CharacterUtil.findCharsetByLang("en"));
        assertEquals(StandardCharsets.UTF_8, CharacterUtil.findCharsetByLang(null));
    }
}
