/*
 * Computes an MD5 hash incrementally: the update methods pack input bytes low byte first into
 * 32-bit words in m_block, and each time 16 words (64 bytes) are filled, calcBlock mixes them into
 * the four registers m_a to m_d. digest() appends the padding byte, zeros and the bit length, runs
 * the last one or two blocks, and writes the registers out as 16 bytes. Every addition uses a
 * split form that adds the low 31 bits and xors the sign bits, which gives the same result as
 * wrapping 32-bit addition. digest() leaves the registers and buffer in their final state, so
 * reset() must run before another message is hashed.
 */
package com.yahoo.mobile.client.share.util;

/**
 * MD5 digest computation class, implemented according to the MD5 description in RFC 1321.
 */
public final class MD5Digest {

    /**
     * Bitwise select: each result bit comes from y where x has a 1 and from z where x has a 0.
     */
    private static final int F(int x, int y, int z) {
        return ((x & y) | (((~x)) & z));
    }

    /**
     * Bitwise select keyed on z: bits come from x where z is 1 and from y where z is 0.
     */
    private final static int G(final int x, final int y, final int z) {
        return ((x & z) | (y & (~z)));
    }

    /**
     * Bitwise parity of the three inputs.
     */
    private final static int H(final int x, final int y, final int z) {
        return (x ^ y ^ z);
    }

    private final static int I(final int x, final int y, final int z) {
        return (y ^ (x | (~z)));
    }

    /**
     * m_digest is the 16-byte output buffer, reused and returned by every digest() call; m_block
     * holds the current 64-byte block as 16 words.
     */
    private byte[] m_digest = new byte[16];
    private int[] m_block = new int[16];

    /**
     * Starting register values; reset() writes the same four constants, so both places must change
     * together.
     */
    private int m_a = 0x67452301;
    private int m_b = 0xEFCDAB89;
    private int m_c = 0x98BADCFE;
    private int m_d = 0x10325476;

    /**
     * m_currentInt collects the bytes of a word not yet complete, m_currentIntCount counts them (0
     * to 3), and m_blockIndex counts complete words already in m_block (0 to 15 between calls).
     */
    private int m_currentInt;
    private int m_currentIntCount;
    private int m_blockIndex;
    private int m_length; // number of bytes

    /**
     * Constructs a new instance of <tt>MD5Digest</tt>.
     */
    public MD5Digest() {
    }

    /**
     * Resets the digest computation.
     */
    public final void reset() {
        m_a = 0x67452301;
        m_b = 0xEFCDAB89;
        m_c = 0x98BADCFE;
        m_d = 0x10325476;
        m_currentInt = 0;
        m_currentIntCount = 0;
        m_blockIndex = 0;
        m_length = 0;
    }

    /**
     * Updates the digest using a single byte.
     *
     * @param b the input byte
     */
    public final void updateByte(int b) {
        // Places byte b at bit offset 8*s, so bytes enter a word low byte first; for example 0x61
        // then 0x62 give 0x00006261. b must be in 0 to 255, since it is ORed in unmasked and
        // higher bits would overlap the next byte's position.
        int u = m_currentInt;
        int s = m_currentIntCount;
        u |= b << (s << 3);
        m_currentInt = u;
        m_length++;

        // The fourth byte completes a word; it is stored, and a 16th stored word triggers
        // calcBlock and restarts the block at index 0.
        if (s == 3) { // current int is full
            m_block[m_blockIndex++] = m_currentInt;
            if (m_blockIndex == m_block.length) {
                calcBlock();
                m_blockIndex = 0;
            }
            m_currentIntCount = 0;
            m_currentInt = 0;
        } else {
            m_currentIntCount = s + 1;
        }
    }

    /**
     * Updates the digest using an array of bytes.
     *
     * @param b the byte array
     */
    public final void updateBytes(byte[] b) {
        // Passes b.length as the exclusive end, so the whole array is hashed.
        updateBytes(b, 0, b.length);
    }

    /**
     * Updates the digest using a subarray of bytes.
     *
     * @param b the byte array
     * @param offset the start position of the subarray
     * @param end the end position (exclusive) of the subarray
     */
    public final void updateBytes(byte[] b, int offset, int end) {

        // optimize a simple case
        if (m_currentIntCount == 0) {
            // The fast path runs only when no partial word is pending, because then four input
            // bytes line up exactly with one word; otherwise every byte goes through updateByte.
            // end is an exclusive index, not a count.
            while (end-offset >= 4) { // fill up a block
                // Masking with 0xFF turns signed bytes into 0 to 255 before shifting, so a
                // negative byte does not set higher bits by sign extension.
                m_block[m_blockIndex++] = (b[offset++] & 0xFF) |
                                        ((b[offset++] & 0xFF) << 8) |
                                        ((b[offset++] & 0xFF) << 16) |
                                        ((b[offset++] & 0xFF) << 24);
                if (m_blockIndex == m_block.length) {
                    calcBlock();
                    m_blockIndex = 0;
                }
                // m_length is counted here directly, since this path bypasses updateByte.
                m_length += 4;
            }
        }

        // The leftover 0 to 3 bytes, or all bytes when a partial word was pending, go one at a
        // time.
        for (int i = offset; i < end; i++) {
            updateByte(b[i] & 0xFF);
        }
    }

    /**
     * Updates the digest using a String.
     * Each char is interpreted as byte
     *
     * @param s the string
     */
    public final void updateString(String s) {

        // each char is interpreted as a byte,
        // so length is the number of chars.
        int len = s.length();

        int i = 0;

        // optimize a simple case
        if (m_currentIntCount == 0) {
            // Same word-aligned fast path as updateBytes, with each char's value used directly as
            // the byte.
            while (len-i >= 4) { // fill up a block
                m_block[m_blockIndex++] = s.charAt(i++) |
                                        (s.charAt(i++) << 8) |
                                        (s.charAt(i++) << 16) |
                                        (s.charAt(i++) << 24);
                if (m_blockIndex == m_block.length) {
                    calcBlock();
                    m_blockIndex = 0;
                }
                m_length += 4;
            }
        }

        // The remaining chars continue from i wherever the fast path stopped.
        for (; i < len; i++) {
            updateByte(s.charAt(i));
        }
    }

    /**
     * Returns the digest value.
     *
     * @return the digest value
     */
    public final byte[] digest() {

        int[] block = m_block;

        // add the padding
        int k = m_blockIndex;
        // The padding byte 0x80 goes into the next free byte of the pending word; for example,
        // with 3 bytes pending it lands in bits 24 to 31.
        int u = m_currentInt;
        u |= 0x80 << (m_currentIntCount << 3);
        block[k++] = u;
        // Clears the words after the padding word so data left from earlier blocks is not hashed.
        zeroBlock(block, k);
        // Words 14 and 15 hold the length, so it fits only if k is 14 or less after the padding
        // word. Example: 55 bytes leave 13 full words and 3 pending bytes, so k becomes 14 and one
        // block suffices; 56 bytes leave 14 full words, k becomes 15, and an extra zeroed block
        // carries the length.
        if (k <= 14) {
            // The length is stored in bits (bytes times 8); word 15 stays zero from zeroBlock.
            block[14] = m_length << 3;
        } else { // block length is not enough
            calcBlock();
            zeroBlock(block, 0);
            block[14] = m_length << 3;
        }
        calcBlock();

        byte[] digest = m_digest;

        // Each register is written low byte first, in the order a, b, c, d.
        u = m_a;
        digest[0] = (byte)(u & 0xFF);
        digest[1] = (byte)((u >> 8) & 0xFF);
        digest[2] = (byte)((u >> 16) & 0xFF);
        digest[3] = (byte)((u >> 24) & 0xFF);
        u = m_b;
        digest[4] = (byte)(u & 0xFF);
        digest[5] = (byte)((u >> 8) & 0xFF);
        digest[6] = (byte)((u >> 16) & 0xFF);
        digest[7] = (byte)((u >> 24) & 0xFF);
        u = m_c;
        digest[8] = (byte)(u & 0xFF);
        digest[9] = (byte)((u >> 8) & 0xFF);
        digest[10] = (byte)((u >> 16) & 0xFF);
        digest[11] = (byte)((u >> 24) & 0xFF);
        u = m_d;
        digest[12] = (byte)(u & 0xFF);
        digest[13] = (byte)((u >> 8) & 0xFF);
        digest[14] = (byte)((u >> 16) & 0xFF);
        digest[15] = (byte)((u >> 24) & 0xFF);

        return digest;
    }

    /**
     * Runs the four 16-step rounds over the buffered block and adds the result into the registers.
     */
    private final void calcBlock() {

        final int[] block = m_block;

        // The block words are copied to locals once, since each is read in every round and each
        // round takes them in a different order.
        final int t0 = block[0],
            t1 = block[1],
            t2 = block[2],
            t3 = block[3],
            t4 = block[4],
            t5 = block[5],
            t6 = block[6],
            t7 = block[7],
            t8 = block[8],
            t9 = block[9],
            t10 = block[10],
            t11 = block[11],
            t12 = block[12],
            t13 = block[13],
            t14 = block[14],
            t15 = block[15];

        // The entering register values are kept so they can be added back at the end.
        final int oldA = m_a;
        final int oldB = m_b;
        final int oldC = m_c;
        final int oldD = m_d;

        int a = oldA;
        int b = oldB;
        int c = oldC;
        int d = oldD;

        // Round 1
        // Let [abcd k s i] denote the operation
        //     a = b + ((a + F(b,c,d) + X[k] + T[i]) <<< s)
        a = ff(a, b, c, d, t0, 7, -680876936);
        d = ff(d, a, b, c, t1, 12, -389564586);
        c = ff(c, d, a, b, t2, 17, 606105819);
        b = ff(b, c, d, a, t3, 22, -1044525330);
        a = ff(a, b, c, d, t4, 7, -176418897);
        d = ff(d, a, b, c, t5, 12, 1200080426);
        c = ff(c, d, a, b, t6, 17, -1473231341);
        b = ff(b, c, d, a, t7, 22, -45705983);
        a = ff(a, b, c, d, t8, 7, 1770035416);
        d = ff(d, a, b, c, t9, 12, -1958414417);
        c = ff(c, d, a, b, t10, 17, -42063);
        b = ff(b, c, d, a, t11, 22, -1990404162);
        a = ff(a, b, c, d, t12, 7, 1804603682);
        d = ff(d, a, b, c, t13, 12, -40341101);
        c = ff(c, d, a, b, t14, 17, -1502002290);
        b = ff(b, c, d, a, t15, 22, 1236535329);

        // Round 2
        // Let [abcd k s i] denote the operation
        //   a = b + ((a + G(b,c,d) + X[k] + T[i]) <<< s).
        a = gg(a, b, c, d, t1, 5, -165796510);
        d = gg(d, a, b, c, t6, 9, -1069501632);
        c = gg(c, d, a, b, t11, 14, 643717713);
        b = gg(b, c, d, a, t0, 20, -373897302);
        a = gg(a, b, c, d, t5, 5, -701558691);
        d = gg(d, a, b, c, t10, 9, 38016083);
        c = gg(c, d, a, b, t15, 14, -660478335);
        b = gg(b, c, d, a, t4, 20, -405537848);
        a = gg(a, b, c, d, t9, 5, 568446438);
        d = gg(d, a, b, c, t14, 9, -1019803690);
        c = gg(c, d, a, b, t3, 14, -187363961);
        b = gg(b, c, d, a, t8, 20, 1163531501);
        a = gg(a, b, c, d, t13, 5, -1444681467);
        d = gg(d, a, b, c, t2, 9, -51403784);
        c = gg(c, d, a, b, t7, 14, 1735328473);
        b = gg(b, c, d, a, t12, 20, -1926607734);

        // Round 3
        // Let [abcd k s t] denote the operation
        //   a = b + ((a + H(b,c,d) + X[k] + T[i]) <<< s).
        a = hh(a, b, c, d, t5, 4, -378558);
        d = hh(d, a, b, c, t8, 11, -2022574463);
        c = hh(c, d, a, b, t11, 16, 1839030562);
        b = hh(b, c, d, a, t14, 23, -35309556);
        a = hh(a, b, c, d, t1, 4, -1530992060);
        d = hh(d, a, b, c, t4, 11, 1272893353);
        c = hh(c, d, a, b, t7, 16, -155497632);
        b = hh(b, c, d, a, t10, 23, -1094730640);
        a = hh(a, b, c, d, t13, 4, 681279174);
        d = hh(d, a, b, c, t0, 11, -358537222);
        c = hh(c, d, a, b, t3, 16, -722521979);
        b = hh(b, c, d, a, t6, 23, 76029189);
        a = hh(a, b, c, d, t9, 4, -640364487);
        d = hh(d, a, b, c, t12, 11, -421815835);
        c = hh(c, d, a, b, t15, 16, 530742520);
        b = hh(b, c, d, a, t2, 23, -995338651);

        // Round 4
        // Let [abcd k s t] denote the operation
        //   a = b + ((a + I(b,c,d) + X[k] + T[i]) <<< s).
        a = ii(a, b, c, d, t0, 6, -198630844);
        d = ii(d, a, b, c, t7, 10, 1126891415);
        c = ii(c, d, a, b, t14, 15, -1416354905);
        b = ii(b, c, d, a, t5, 21, -57434055);
        a = ii(a, b, c, d, t12, 6, 1700485571);
        d = ii(d, a, b, c, t3, 10, -1894986606);
        c = ii(c, d, a, b, t10, 15, -1051523);
        b = ii(b, c, d, a, t1, 21, -2054922799);
        a = ii(a, b, c, d, t8, 6, 1873313359);
        d = ii(d, a, b, c, t15, 10, -30611744);
        c = ii(c, d, a, b, t6, 15, -1560198380);
        b = ii(b, c, d, a, t13, 21, 1309151649);
        a = ii(a, b, c, d, t4, 6, -145523070);
        d = ii(d, a, b, c, t11, 10, -1120210379);
        c = ii(c, d, a, b, t2, 15, 718787259);
        b = ii(b, c, d, a, t9, 21, -343485551);

        // additions are done on the low 31 bits, the sign bits are combined by xor
        m_a = (a & Integer.MIN_VALUE) ^ ((a & 0x7FFFFFFF) + (oldA & 0x7FFFFFFF)) ^ (oldA & Integer.MIN_VALUE);
        // Example of the split addition: 0x80000001 plus 0x80000001 gives a low sum of 2 and sign
        // bits 1 xor 1 = 0, so 2, which matches the wrapped 32-bit sum.
        m_b = (b & Integer.MIN_VALUE) ^ ((b & 0x7FFFFFFF) + (oldB & 0x7FFFFFFF)) ^ (oldB & Integer.MIN_VALUE);
        m_c = ((c & 0x7FFFFFFF) + (oldC & 0x7FFFFFFF)) ^ (c & Integer.MIN_VALUE) ^ (oldC & Integer.MIN_VALUE);
        m_d = ((d & 0x7FFFFFFF) + (oldD & 0x7FFFFFFF)) ^ (d & Integer.MIN_VALUE) ^ (oldD & Integer.MIN_VALUE);
    }

    /**
     * Zeros block words from offset up to 15; an offset of 16 changes nothing.
     */
    private final static void zeroBlock(int[] block, int offset) {
        for (int i = offset; i < 16; i++) { // 16 ints is a block
            block[i] = 0;
        }
    }

    /**
     * Computes b + rotateLeft(a + F(b,c,d) + x + t, s) with 32-bit wraparound; x + t is formed
     * first, which gives the same result because the additions are modular.
     */
    private static final int ff(int a, int b, int c, int d, int x, int s, int t) {
        int f = F(b, c, d);
        // Each of these lines adds the low 31 bits and xors both sign bits into bit 31, so a carry
        // out of bit 30 is combined correctly and a carry out of bit 31 is dropped; 0x7FFFFFFF
        // plus 1 gives 0x80000000.
        int xt = (x & Integer.MIN_VALUE) ^ ((x & 0x7FFFFFFF) + (t & 0x7FFFFFFF)) ^ (t & Integer.MIN_VALUE);
        int sum = (a & Integer.MIN_VALUE) ^ ((a & 0x7FFFFFFF) + (f & 0x7FFFFFFF)) ^ (f & Integer.MIN_VALUE);
        sum = (sum & Integer.MIN_VALUE) ^ ((sum & 0x7FFFFFFF) + (xt & 0x7FFFFFFF)) ^ (xt & Integer.MIN_VALUE);
        // Left rotation by s: the top s bits move to the bottom; the shift amounts passed in run
        // from 4 to 23, so neither shift is zero.
        int rotated = (sum >>> (32 - s)) | (sum << s);
        return (rotated & Integer.MIN_VALUE) ^ ((rotated & 0x7FFFFFFF) + (0x7FFFFFFF & b)) ^ (b & Integer.MIN_VALUE);
    }

    /**
     * Same step as ff, with G as the mixing function.
     */
    private static final int gg(int a, int b, int c, int d, int x, int s, int t) {
        int g = G(b, c, d);
        int xt = (x & Integer.MIN_VALUE) ^ ((x & 0x7FFFFFFF) + (t & 0x7FFFFFFF)) ^ (t & Integer.MIN_VALUE);
        int sum = (a & Integer.MIN_VALUE) ^ ((a & 0x7FFFFFFF) + (g & 0x7FFFFFFF)) ^ (g & Integer.MIN_VALUE);
        sum = (sum & Integer.MIN_VALUE) ^ ((sum & 0x7FFFFFFF) + (xt & 0x7FFFFFFF)) ^ (xt & Integer.MIN_VALUE);
        int rotated = (sum >>> (32 - s)) | (sum << s);
        return (rotated & Integer.MIN_VALUE) ^ ((rotated & 0x7FFFFFFF) + (0x7FFFFFFF & b)) ^ (b & Integer.MIN_VALUE);
    }

    /**
     * Same step as ff, with H as the mixing function.
     */
    private static final int hh(int a, int b, int c, int d, int x, int s, int t) {
        int h = H(b, c, d);
        int xt = (x & Integer.MIN_VALUE) ^ ((x & 0x7FFFFFFF) + (t & 0x7FFFFFFF)) ^ (t & Integer.MIN_VALUE);
        int sum = (a & Integer.MIN_VALUE) ^ ((a & 0x7FFFFFFF) + (h & 0x7FFFFFFF)) ^ (h & Integer.MIN_VALUE);
        sum = (sum & Integer.MIN_VALUE) ^ ((sum & 0x7FFFFFFF) + (xt & 0x7FFFFFFF)) ^ (xt & Integer.MIN_VALUE);
        int rotated = (sum >>> (32 - s)) | (sum << s);
        return (rotated & Integer.MIN_VALUE) ^ ((rotated & 0x7FFFFFFF) + (0x7FFFFFFF & b)) ^ (b & Integer.MIN_VALUE);
    }

    private static final int ii(int a, int b, int c, int d, int x, int s, int t) {
        int i = I(b, c, d);
        int xt = (x & Integer.MIN_VALUE) ^ ((x & 0x7FFFFFFF) + (t & 0x7FFFFFFF)) ^ (t & Integer.MIN_VALUE);
        int sum = (a & Integer.MIN_VALUE) ^ ((a & 0x7FFFFFFF) + (i & 0x7FFFFFFF)) ^ (i & Integer.MIN_VALUE);
        sum = (sum & Integer.MIN_VALUE) ^ ((sum & 0x7FFFFFFF) + (xt & 0x7FFFFFFF)) ^ (xt & Integer.MIN_VALUE);
        int rotated = (sum >>> (32 - s)) | (sum << s);
        return (rotated & Integer.MIN_VALUE) ^ ((rotated & 0x7FFFFFFF) + (0x7FFFFFFF & b)) ^ (b & Integer.MIN_VALUE);
    }
}
