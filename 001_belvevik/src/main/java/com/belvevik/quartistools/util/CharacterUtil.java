/*
 * Helpers for text exchanged with the server: picking a charset from a language code, turning
 * "\xHH" escapes into characters, and printing an int in hexadecimal.
 */
package com.belvevik.quartistools.util;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class CharacterUtil {

    /**
     * Matches any two consecutive lower-case hexadecimal digits.
     */
    public static final Pattern hexaCharPattern = Pattern.compile("(?!\\\\x)[0-9a-f]{2}");   // convertit les charactere hexadecimal

    /**
     * Only "fr", in any case, gives ISO-8859-1; every other value, including null, gives UTF-8.
     */
    public static Charset findCharsetByLang(String lang){

        Charset charset = null;
        if ("fr".equalsIgnoreCase(lang)) {
            charset = Charset.forName("ISO-8859-1"); // $NON-NLS-1$
        } else {
            charset = Charset.forName("UTF-8"); // $NON-NLS-1$
        }

        return charset;


    }

    /**
     * A four-state machine: 0 copies text, 1 follows a backslash, 2 and 3 read two hex digits. For
     * example "a\x41b" gives "aAb". A backslash not followed by x is dropped and the next
     * character is kept, so "\q" gives "q". A pair that is not valid hex, such as "\xzz", becomes
     * a space. An escape cut short at the end of the text, such as "ab\x4", leaves only "ab".
     */
    public static String escapeHexa(String text) {

        int lg = text.length();
        int etat = 0;
        char c = ' ';
        char memc = ' ';
        String l_tmp = "";
        StringBuffer sbPrincipal = new StringBuffer();
        for (int i = 0; i < lg; i++) {
            // boucle sur la chaine

            c = text.charAt(i);

            switch (etat) {

                case 0:
                    if (c == '\\') {
                        etat = 1;

                    } else {
                        sbPrincipal.append(c);
                    }
                    break;

                case 1:
                    if (c == 'x') {
                        etat = 2;
                    } else {
                        etat = 0;
                        sbPrincipal.append(c);
                    }
                    break;

                case 2:
                    memc = c;
                    etat = 3;
                    break;

                case 3:
                    etat = 0;
                    l_tmp = "";
                    l_tmp += memc;
                    l_tmp += c;
                    char l_res;
                    try {
                        l_res = (char) Integer.parseInt(l_tmp, 16);
                    } catch (NumberFormatException e) {
                        l_res = ' ';
                    }
                    sbPrincipal.append(l_res);
                    break;

            }// switch

        }//for


        if (text != null) {
            text = sbPrincipal.toString();
        }


        return text;

    }

    /**
     * Lower-case and unpadded: 10 gives "a", 255 gives "ff", and -1 gives "-1".
     */
    public static String toHexa(int nb) {

        return Integer.toString(nb, 16);

    }

}
