package io.nayuki.qrcodegen;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Reads QR code generation test cases from standard input and writes test results to standard
 * output. This is a helper program for testing the main library.
 */
public final class QrCodeGeneratorWorker {

	public static void main(String[] args) {
		try (Scanner sc = new Scanner(System.in, "US-ASCII")) {
			// Each value sits on its own line in any of the three line-ending styles.
			sc.useDelimiter("\r\n|\n|\r");
			while (processCase(sc));
		}
	}
	
	
	/**
	 * Reads one case and prints its result; returns false only when the data length is -1, ending
	 * the loop.
	 */
	private static boolean processCase(Scanner sc) {
		// Read parameters
		int dataLen = sc.nextInt();
		if (dataLen == -1)
			return false;
		// Caps input size; a longer byte count aborts the run instead of being encoded.
		if (dataLen > Short.MAX_VALUE)
			throw new RuntimeException();
		byte[] data = new byte[dataLen];
		boolean isAscii = true;
		for (int i = 0; i < data.length; i++) {
			int b = sc.nextInt();
			if (b < 0 || b > 0xFF)
				throw new RuntimeException();
			data[i] = (byte)b;
			// Remains true only if every byte is below 128, e.g. input 72 105 stays ASCII, while
			// 200 clears it.
			isAscii &= b < 128;
		}
		int eccLevel = sc.nextInt();
		int minVersion = sc.nextInt();
		int maxVersion = sc.nextInt();
		int mask = sc.nextInt();
		int boostEcc = sc.nextInt();
		// Accepts ECC 0 to 3, mask -1 to 7, boost 0 or 1, and versions with 1 <= min <= max <= 40;
		// anything else aborts.
		if (eccLevel < 0 || eccLevel > 3 || mask < -1 || mask > 7 || (boostEcc >>> 1) != 0 || !(1 <= minVersion && minVersion <= maxVersion && maxVersion <= 40))
			throw new RuntimeException();
		
		// Make segments or raw code
		List<QrSegment> segs;
		// ASCII data may use compact segment modes; other bytes go into one byte segment.
		if (isAscii)
			segs = QrSegment.makeSegments(new String(data, StandardCharsets.US_ASCII));
		else
			segs = Arrays.asList(QrSegment.makeBytes(data));
		
		// Make QR code and print its modules
		try {
			QrCode qr = QrCode.encodeSegments(segs, QrCode.Ecc.values()[eccLevel], minVersion, maxVersion, mask, boostEcc != 0);
			// Output is the version, then size*size module values row by row, each 1 for dark and
			// 0 for light.
			System.out.println(qr.version);
			for (int y = 0; y < qr.size; y++) {
				for (int x = 0; x < qr.size; x++)
					System.out.println(qr.getModule(x, y) ? 1 : 0);
			}
		} catch (DataTooLongException e) {
			// -1 marks data that does not fit within maxVersion, so the reader can continue to the
			// next case.
			System.out.println(-1);
		}
		System.out.flush();
		return true;
	}
	
}
