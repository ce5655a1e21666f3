/*
 * Turns an encrypted byte array into a string by AES/CBC/PKCS5Padding decryption, using a key
 * built from the embedded int array. Any failure in building the key or decrypting is printed, and
 * `enigmatization` then returns null.
 */
package com.garvalix.enigma;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EnigmaUtils {

    private final static int[] data = new int[]{
    };
    public static String enigmatization(byte[] data){
        try {
            // The parameter shadows the static array, so the key source is named through the
            // class.
            data = decrypt(keyToBytes(EnigmaUtils.data), data);
            return new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private static byte [] decrypt (byte [] raw, byte [] encrypted) throws Exception {
       SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
       Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
       byte[] iv = new byte[cipher.getBlockSize()];
       cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
       return cipher.doFinal(encrypted);
    }
    private static byte [] keyToBytes (int [] data){
        // Only whole 16-element groups are used. For example, 35 ints give 35/16 = 2, times 16 =
        // 32 characters.
        int count = (data.length/16)*16;
        StringBuilder s = new StringBuilder();
        for(int i = 0; i <count;++i){
            s.append((char)data[i]);
        }
        // Each int is cast to a char, and the resulting string is encoded with the platform
        // default charset to form the AES key bytes.
        byte [] output = s.toString().getBytes();
        return output;
    }
}
