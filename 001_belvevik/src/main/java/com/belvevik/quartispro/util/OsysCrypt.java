/*
 * Static helpers for tokens and passwords. generateToken joins its parameters and a millisecond
 * timestamp with ":", encrypts the result with Blowfish under a fixed key and encodes it as
 * Base64; parseToken reverses those steps and splits the fields apart again. cryptMD5 gives a
 * lowercase hex MD5 digest. getPassword builds a four-digit code from today's day and month, and
 * getCryptedPassword hashes it. crypteChainePassWord and decrypteChainePassWord map each 7-bit
 * character to two characters and back.
 */
package com.belvevik.quartispro.util;

import java.security.Key;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class OsysCrypt {
    private static final Logger logger = Logger.getLogger(OsysCrypt.class.getName());
    
    /**
     * Both encryptBlowfish and decryptBlowfish build their key from this string's UTF-8 bytes.
     * Changing it makes every token made before the change undecodable.
     */
    private static String BLOWFISH_KEY = "BLOWFISH_KEY_PLACEHOLDER";
    
    /**
     * In URL-safe mode the encoder uses '-' and '_' in place of '+' and '/'. This single instance
     * serves every encrypt call.
     */
    private static Base64 base64 = new Base64(true);
    
    /**
     * Generate a secure token
     * @param params
     * @return 
     */
    public static String generateToken(String... params) {
        // For the parameters ("u1", "42") the plaintext is "u1:42:" followed by the current epoch
        // millis. Two calls within the same millisecond therefore give the same token.
        StringBuilder sb = new StringBuilder();
        for ( String param : params ) {
            sb.append(param).append(":");
        }
        sb.append(System.currentTimeMillis());
        // trim removes trailing whitespace, such as a line separator the encoder may append.
        return encryptBlowfish(sb.toString()).trim();
    }
    
    /**
     * Parse a crypted token to array of strings
     * @param token
     * @return array of each parameter of the token
     * @throws Exception 
     */
    public static String[] parseToken(String token) throws Exception {
        String string = decryptBlowfish(token);
        // decryptBlowfish signals every failure with null, and here that becomes a checked
        // Exception.
        if (string == null) {
            throw new Exception("Invalid token");
        }
        // A token from generateToken("u1", "42") splits into "u1", "42" and the timestamp. A
        // parameter that contains ":" splits into extra fields and shifts every later index.
        return string.split(":");
    }
    
    /**
     * Chiffrement Blowfish
     *
     * @param password
     * @return
     */
    public static String encryptBlowfish(String password) {
        try {
            Key clef = new SecretKeySpec(BLOWFISH_KEY.getBytes("UTF8"), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, clef);
            // The ciphertext is encoded as Base64. Any exception makes this method return null
            // without logging.
            return base64.encodeToString(cipher.doFinal(password.getBytes("UTF8")));
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Déchiffrement Blowfish
     *
     * @param password
     * @return
     */
    public static String decryptBlowfish(String password) {
        try {
            // The static decoder reads both the standard and the URL-safe alphabets, so it accepts
            // what the URL-safe instance produced.
            byte[] encryptedData = Base64.decodeBase64(password);
            Key clef = new SecretKeySpec(BLOWFISH_KEY.getBytes("UTF8"), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, clef);
            return new String(cipher.doFinal(encryptedData), "UTF8");
        } catch (Exception ex) {
            // A bad Base64 input, a wrong key or bad padding is logged and reported as null.
            logger.log(Level.SEVERE, null, ex);
            return null;
        }
    }
    
    /**
    * Cryptage en MD5
    * @param texte Texte en clair
    * @return  Texte crypté
    * 
    * @throws java.lang.Exception
    */
    public static String cryptMD5(String texte) throws Exception {
        // "8859_1" is the Java alias for ISO-8859-1, so each character below 256 becomes exactly
        // one byte before hashing.
        final byte[] theTextToDigestAsBytes = texte.getBytes("8859_1");
        final MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(theTextToDigestAsBytes);
        final byte[] digest = md.digest();
        
        final StringBuilder sb = new StringBuilder();
        for (final byte b : digest) {
            // Without the mask a negative byte such as -1 would sign-extend to "ffffffff".
            String ss = Integer.toHexString(b & 0xff);
        
            // A byte such as 0x0a gives "a" and is padded to "0a". That keeps the result at 32 hex
            // characters.
            if (ss.length() == 1) {
                ss = "0" + ss;
            }
            sb.append(ss);
        }
        
        return sb.toString();
    }
        
    /**
     * Derives a four-digit code from the current day and month. With jour_mois "2503" the sorted
     * digits are "0235", and the run that starts at the second digit is "5678". The column sums
     * are 2+0+5=7, 5+2+6=13, 0+3+7=10 and 3+5+8=16, and their last digits give "7306". The code
     * changes every day.
     */
    private static String getPassword() {
        String password = null;
        try {
            /* Création password */
            Date d = new Date();
            // Always four digits, day first and then month, so every charAt index below is in
            // range.
            String jour_mois = new SimpleDateFormat("ddMM").format(d);
            List<Integer> number_list = new ArrayList<Integer>();
            for (int i = 0; i < jour_mois.length(); i++) {
                char s = jour_mois.charAt(i);
                Integer number = Integer.parseInt(String.valueOf(s));
                number_list.add(number);
            }

            // Ascending order, so jour_mois_order holds the same four digits from smallest to
            // largest.
            Collections.sort(number_list, new Comparator<Integer>() {

                @Override
                public int compare(Integer o1, Integer o2) {
                    return o1.compareTo(o2);
                }
            });
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < number_list.size(); i++) {
                sb.append(number_list.get(i));
            }
            String jour_mois_order = sb.toString();
        
            String second_char = String.valueOf(jour_mois.charAt(1));

            // Each increment wraps from 10 back to 0, so with second digit 8 the run is "8901".
            int incremt1 = Integer.parseInt(second_char) + 1;
            if (incremt1 == 10) {
                incremt1 = 0;
            }

            int incremt2 = incremt1 + 1;
            if (incremt2 == 10) {
                incremt2 = 0;
            }

            int incremt3 = incremt2 + 1;
            if (incremt3 == 10) {
                incremt3 = 0;
            }
            sb = new StringBuffer();
            sb.append(second_char).append(incremt1).append(incremt2).append(incremt3);
            String jour_mois_increment = sb.toString();
            int somme1 = Integer.parseInt(String.valueOf(jour_mois.charAt(0)))
                    + Integer.parseInt(String.valueOf(jour_mois_order.charAt(0)))
                    + Integer.parseInt(String.valueOf(jour_mois_increment.charAt(0)));

            int somme2 = Integer.parseInt(String.valueOf(jour_mois.charAt(1)))
                    + Integer.parseInt(String.valueOf(jour_mois_order.charAt(1)))
                    + Integer.parseInt(String.valueOf(jour_mois_increment.charAt(1)));

            int somme3 = Integer.parseInt(String.valueOf(jour_mois.charAt(2)))
                    + Integer.parseInt(String.valueOf(jour_mois_order.charAt(2)))
                    + Integer.parseInt(String.valueOf(jour_mois_increment.charAt(2)));

            int somme4 = Integer.parseInt(String.valueOf(jour_mois.charAt(3)))
                    + Integer.parseInt(String.valueOf(jour_mois_order.charAt(3)))
                    + Integer.parseInt(String.valueOf(jour_mois_increment.charAt(3)));

            String somme1s = String.valueOf(somme1);
            String somme2s = String.valueOf(somme2);
            String somme3s = String.valueOf(somme3);
            String somme4s = String.valueOf(somme4);

            // Each sum is between 0 and 27, so its last character is the sum modulo 10.
            String char1 = String.valueOf(somme1s.charAt(somme1s.length() - 1));
            String char2 = String.valueOf(somme2s.charAt(somme2s.length() - 1));
            String char3 = String.valueOf(somme3s.charAt(somme3s.length() - 1));
            String char4 = String.valueOf(somme4s.charAt(somme4s.length() - 1));

            password = char1 + char2 + char3 + char4;
        } catch (Exception ex) {
           // Any failure is logged, and the method then returns null.
           logger.log(Level.SEVERE, null, ex);
        }

        return password;
    }

    /**
     * MD5 hex of today's code, so the value changes when the date changes.
     */
    public static String getCryptedPassword() throws Exception {
        String pwd = getPassword();
        return cryptMD5(pwd);
    }

    /**
     * Prints the plain daily code next to its MD5 hash.
     */
    public static void main(String[] args) throws Exception {
        System.out.println("> " + getPassword() + " - " + getCryptedPassword());
    }

    public static String crypteChainePassWord(String p_chaine) {
        // On est parti du principe que toutes les valeurs du code Unicode vont de #0 à #127.
        // Donc tous les octets commencent par un bit à 0.
        // On en profite pour l'écraser avec les 2 bits de poids faible (carry),
        // il sera reconstitué dans la fonction de décryptage.
        // 
        // Le modulo 16 va passer cette valeur en quartet (moitié d'octet) ;
        // chaque quartet est ensuite décalé de la base 32.
        if (p_chaine == null) {
            return null;
        }
        
        // Each input character adds two characters to the output, so the result is twice as long
        // as the input.
        String strChaineCrypte = "";
        
        int l_longueur = p_chaine.length();
        int l_indice;
        char l_caractere;
        char l_quartet1, l_quartet2;
        int l_carry;

        for (l_indice = 0; l_indice < l_longueur; l_indice++) {
            l_caractere = p_chaine.charAt(l_indice);
            l_carry = l_caractere & 3; // masquage des bits des poids faibles
            l_caractere = (char) (l_caractere >> 2); // décalage de 2 bits
            l_caractere += (l_carry * 64); // recalage des bits des poids faibles 000000XX en début d'octet XX000000
            // For 'A' (65) the carry is 1, 65>>2 is 16 and adding 64 gives 80. The quartets 5 and
            // 0 then become the characters 37 '%' and 32 ' '. For any input below 128 the output
            // characters lie between 32 and 47.
            l_quartet1 = (char) (l_caractere / 16);
            l_quartet2 = (char) (l_caractere % 16);
            l_quartet1 = (char) (l_quartet1 + 32);
            l_quartet2 = (char) (l_quartet2 + 32);
            
            strChaineCrypte = strChaineCrypte + l_quartet1;
            strChaineCrypte = strChaineCrypte + l_quartet2;
        }

        return (strChaineCrypte);
    }
    
    /**
     * Decrypte une chaine de caractère
     * pour plus d'information sur l'agorithme, consulter crypteChainePassWord
     * @param p_chaine
     * @return
     */
    public static String decrypteChainePassWord(String p_chaine) {
        
        // Reverses crypteChainePassWord two characters at a time.
        String p_resultat = "";
        int l_longueur, l_indice;
        char l_octet, l_octet1, l_octet2, l_carry;

        l_longueur = p_chaine.length();
        // An odd length cannot come from the encoder, so the method returns an empty string.
        if (0 != (l_longueur % 2)) {
            return (p_resultat);
        }
        
        for (l_indice = 0; l_indice < l_longueur; l_indice = l_indice + 2) {
            l_octet1 = p_chaine.charAt(l_indice);
            l_octet2 = p_chaine.charAt(l_indice + 1);
            // char is unsigned, so a character below 32 wraps to a large value and also fails the
            // check below.
            l_octet1 -= 32; // retrait de la base
            l_octet2 -= 32;
            
            // Returns the characters decoded before the first bad pair. It is not always an empty
            // string.
            if ((l_octet1 >= 16) || (l_octet2 >= 16)) {
                return (p_resultat);
            }
            
            l_octet = (char) (l_octet1 * 16 + l_octet2);
            
            l_carry = 0;
            // Bits 7 and 6 hold the two low bits that the encoder moved up. For "% " the value is
            // 80, so bit 6 gives carry 1 and 80<<2 plus 1 masked to 127 is 65, 'A'.
            if ((l_octet & 0x80) != 0) {
                l_carry += 2;
            }
            if ((l_octet & 0x40) != 0) {
                l_carry += 1;
            }
            l_octet = (char) (l_octet << 2);
            l_octet = (char) (l_octet + l_carry);
            l_octet = (char) (l_octet & 127); // RAZ du premier bit inutile
            
            p_resultat = p_resultat + l_octet;
        }

        return (p_resultat);
    }
}
