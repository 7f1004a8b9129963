/*
 * Builds a pair of AES ciphers, one for encryption and one for decryption, both keyed from the
 * device's ANDROID_ID setting. The id is joined to itself and hex-decoded into key bytes by
 * hexToBytes, which reads two characters per byte through hexCharToValue.
 */
package app.telemetry.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeviceIdCipher {
	public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public Cipher encryptCipher;
    public Cipher decryptCipher;

	@SuppressLint("GetInstance")
	public DeviceIdCipher(final Context context) {
		// The key is the ANDROID_ID repeated twice, read as hex
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Each pair of hex characters gives one byte, so "a1" becomes 0xa1 and a 16-character id
		// doubled to 32 characters yields a 16-byte key.
		byte[] key = hexToBytes(androidId + androidId);

		SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        // If a cipher lookup or init throws, the exception is swallowed and the cipher fields not
        // yet set stay null.
        try {
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, encryptCipher.getParameters());
	        decryptCipher = Cipher.getInstance("AES");
	        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
        } catch (Exception e) {
        }
	}

	public final byte[] hexToBytes(final String hex) {
		// The byte count is length / 2 rounded down, so a trailing odd character is ignored.
		byte[] bytes = new byte[hex.length() / 2];

		for (int i = 0, j = 0; j < bytes.length; ++j) {
			int msb = hexCharToValue(hex.charAt(i++));
			int lsb = hexCharToValue(hex.charAt(i++));

			int value = (msb << 4) | lsb;

			bytes[j] = (byte)value;
		}

		return bytes;
	}

	public final int hexCharToValue(final int c) {
		// '0' .. '9'
		if (c >= 0x30 && c <= 0x39) {
			return c - 0x30;
		}

		// 'a' .. 'f'
		if (c >= 0x61 && c <= 0x66) {
			return (c - 0x61) + 0xa;
		}

		// 'A' .. 'F'
		if (c >= 0x41 && c <= 0x46) {
			return (c - 0x41) + 0xa;
		}

		return -1;
	}
}
