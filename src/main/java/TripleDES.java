import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import org.apache.commons.codec.binary.Base64;

/**
 * Encrypts the passwords kept in the config files with DESede, under the key in config/authCode.
 * The encrypted text is Base64 on one line, so it fits a key:value line.
 */
public class TripleDES {

    /** Reads the key from the first 24 bytes of the file. */
    public static SecretKey readKey(File f) throws IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException {
        byte[] raw = new byte[24];
        FileInputStream in = new FileInputStream(f);
        try {
            if (in.read(raw) != raw.length) {
                throw new InvalidKeyException("Key file too short: " + f);
            }
        } finally {
            in.close();
        }
        return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(raw));
    }

    public static String encrypt(SecretKey key, String text) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeBase64String(cipher.doFinal(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    public static String decrypt(SecretKey key, String text) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decodeBase64(text)), java.nio.charset.StandardCharsets.UTF_8);
    }
}
