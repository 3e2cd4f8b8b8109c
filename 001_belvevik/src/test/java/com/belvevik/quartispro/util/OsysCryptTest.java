/*
 * Checks three things: a generated token parses back into three parts that start with the two
 * strings given, cryptMD5 returns the lower-case hex MD5 of abc, and the password cipher
 * round-trips.
 */
package com.belvevik.quartispro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OsysCryptTest {

    @Test
    void tokenParsesBackToItsParts() throws Exception {
        String[] parts = OsysCrypt.parseToken(OsysCrypt.generateToken("bob", "42"));

        assertEquals(3, parts.length);
        assertEquals("bob", parts[0]);
        assertEquals("42", parts[1]);
    }

    @Test
    void md5() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", OsysCrypt.cryptMD5("abc"));
    }

    @Test
    void passwordCipherRoundTripsAndRefusesOddLengths() {
        String crypted = OsysCrypt.crypteChainePassWord("Secret&1~");

        assertEquals("Secret&1~", OsysCrypt.decrypteChainePassWord(crypted));
        // Dropping the first character of the cipher text makes decryption return an empty string.
        assertEquals("", OsysCrypt.decrypteChainePassWord(crypted.substring(1)));
    }
}
