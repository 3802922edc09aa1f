/*
 * Computes MD5 incrementally. update feeds bytes through updateWith, which buffers partial 64-byte
 * blocks in an Md5State and runs transformBlock on each full block. digestBytes pads a copy of the
 * state, so the running state is left intact and more data can follow. The padded result is cached
 * in finalState until the next updateWith clears it. readWords and writeWords convert between
 * bytes and 32-bit words, least significant byte first.
 */
package com.telrerix.internals.tools.digest;

import com.telrerix.util.StringUtils;

/**
 * Computes the message digest for a sequence of octets.
 */
public class Md5Digest {

	/**
	 * Running state that update advances; it is the caller's own object when one was passed to the
	 * constructor.
	 */
	private Md5State state;
	/**
	 * Padded copy of state from the last digestBytes call, or null once more data has been added;
	 * lets repeated digest calls skip padding.
	 */
	private Md5State finalState;

	/*
	* Constants for transform
	*/
	static private final int S11 = 7;
	static private final int S12 = 12;
	static private final int S13 = 17;
	static private final int S14 = 22;
	static private final int S21 = 5;
	static private final int S22 = 9;
	static private final int S23 = 14;
	static private final int S24 = 20;
	static private final int S31 = 4;
	static private final int S32 = 11;
	static private final int S33 = 16;
	static private final int S34 = 23;
	static private final int S41 = 6;
	static private final int S42 = 10;
	static private final int S43 = 15;
	static private final int S44 = 21;

	/*
	* Padding block: 0x80 followed by zeros, 64 bytes in total
	*/
	static private byte[] padding = { -128, // 0x80
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};

	/**
	* Creates a new digest, continuing from the given state or starting fresh if it is null.
	*/
	public Md5Digest(Md5State init_state) {
		// The given state is kept by reference, so later updates also change the caller's
		// Md5State.
		if (init_state != null)
			state = init_state;
		else
			reset();
	}

	/**
	 * Reads 16 words (64 bytes) from buf starting at in, least significant byte first: bytes 01 02
	 * 03 04 give 0x04030201. The lower three bytes are masked with 0xFF to stop sign extension;
	 * the top byte needs no mask because its shift by 24 pushes the extension bits out.
	 */
	private void readWords(byte[] buf, int in, int[] out) {
		out[0] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[1] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[2] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[3] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[4] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[5] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[6] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[7] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[8] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[9] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[10] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[11] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[12] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[13] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[14] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in++] << 24);
		out[15] = (buf[in++] & 0xFF | (buf[in++] & 0xFF) << 8 | (buf[in++] & 0xFF) << 16 | buf[in] << 24);
	}

	/**
	 * Convert array of unsigned ints into bytes.
	 * @param input That unsigned int[]
	 * @param bytes The number of bytes to produce
	 */
	private byte[] writeWords(int[] input, final int bytes) {

		// Writes each int least significant byte first: {24, 0} with bytes 8 gives 18 00 00 00 00
		// 00 00 00 in hex. bytes must be a multiple of 4, and input must hold bytes / 4 entries.
		byte[] out = new byte[bytes];

		for (int i = 0, j = 0; j < bytes; i++, j += 4) {
			out[j] = (byte) (input[i] & 0xFF);
			out[j + 1] = (byte) ((input[i] >>> 8) & 0xFF);
			out[j + 2] = (byte) ((input[i] >>> 16) & 0xFF);
			out[j + 3] = (byte) ((input[i] >>> 24) & 0xFF);
		}

		return out;
	}

	/**
	* The core of the MD5 algorithm.
	*/
	private void transformBlock(Md5State state, byte[] block, int base, int[] readWordsTmp) {

		// Steps work on local copies of A, B, C and D, so the incoming registers stay intact for
		// the final addition.
		int a = state.registers[0];
		int b = state.registers[1];
		int c = state.registers[2];
		int d = state.registers[3];

		readWords(block, base, readWordsTmp);

		/* Round 1 */
		int s0 = (b & c) | (~b & d);
		// Constants above 0x7fffffff appear as negative ints. Int addition wraps modulo 2^32, so
		// the value is the same: -680876936 + 2^32 = 3614090360.
		a += s0 + readWordsTmp[0] - 680876936; /* 0xd76aa478 // 3614090360 */
		// Rotates left by S11. Since minus binds tighter than shifts, this reads a >>> 25 | a <<
		// 7. The unsigned >>> keeps sign bits out of the low end; then b is added.
		a = (a >>> 32 - S11 | a << S11) + b;
		// Round 1 takes each bit from the second register where the first is 1 and from the third
		// where it is 0; register roles shift by one each step.
		s0 = (a & b) | (~a & c);
		d += s0 + readWordsTmp[1] - 389564586; /* 0xe8c7b756 // 3905402710 */
		d = (d >>> 32 - S12 | d << S12) + a;
		s0 = (d & a) | (~d & b);
		c += s0 + readWordsTmp[2] + 606105819; /* 0x242070db // 606105819 */
		c = (c >>> 32 - S13 | c << S13) + d;
		s0 = (c & d) | (~c & a);
		b += s0 + readWordsTmp[3] - 1044525330; /* 0xc1bdceee // 3250441966 */
		b = (b >>> 32 - S14 | b << S14) + c;
		s0 = (b & c) | (~b & d);
		a += s0 + readWordsTmp[4] - 176418897; /* 0xf57c0faf // 4118548399 */
		a = (a >>> 32 - S11 | a << S11) + b;
		s0 = (a & b) | (~a & c);
		d += s0 + readWordsTmp[5] + 1200080426; /* 0x4787c62a // 1200080426 */
		d = (d >>> 32 - S12 | d << S12) + a;
		s0 = (d & a) | (~d & b);
		c += s0 + readWordsTmp[6] - 1473231341; /* 0xa8304613 // 2821735955 */
		c = (c >>> 32 - S13 | c << S13) + d;
		s0 = (c & d) | (~c & a);
		b += s0 + readWordsTmp[7] - 45705983; /* 0xfd469501 // 4249261313 */
		b = (b >>> 32 - S14 | b << S14) + c;
		s0 = (b & c) | (~b & d);
		a += s0 + readWordsTmp[8] + 1770035416; /* 0x698098d8 // 1770035416 */
		a = (a >>> 32 - S11 | a << S11) + b;
		s0 = (a & b) | (~a & c);
		d += s0 + readWordsTmp[9] - 1958414417; /* 0x8b44f7af // 2336552879 */
		d = (d >>> 32 - S12 | d << S12) + a;
		s0 = (d & a) | (~d & b);
		c += s0 + readWordsTmp[10] - 42063; /* 0xffff5bb1 // 4294925233 */
		c = (c >>> 32 - S13 | c << S13) + d;
		s0 = (c & d) | (~c & a);
		b += s0 + readWordsTmp[11] - 1990404162; /* 0x895cd7be // 2304563134 */
		b = (b >>> 32 - S14 | b << S14) + c;
		s0 = (b & c) | (~b & d);
		a += s0 + readWordsTmp[12] + 1804603682; /* 0x6b901122 // 1804603682 */
		a = (a >>> 32 - S11 | a << S11) + b;
		s0 = (a & b) | (~a & c);
		d += s0 + readWordsTmp[13] - 40341101; /* 0xfd987193 // 4254626195 */
		d = (d >>> 32 - S12 | d << S12) + a;
		s0 = (d & a) | (~d & b);
		c += s0 + readWordsTmp[14] - 1502002290; /* 0xa679438e // 2792965006 */
		c = (c >>> 32 - S13 | c << S13) + d;
		s0 = (c & d) | (~c & a);
		b += s0 + readWordsTmp[15] + 1236535329; /* 0x49b40821 // 1236535329 */
		// Same rotation with the two halves swapped; | is commutative, so the result is unchanged.
		b = (b << S14 | b >>> 32 - S14) + c;

		/* Round 2 */
		s0 = (b & d) | (c & ~d);
		// Round 2 takes bits from b where d is 1 and from c elsewhere, and reads words at (1 + 5k)
		// mod 16 for step k: 1, 6, 11, 0, and so on.
		a += s0 + readWordsTmp[1] - 165796510; /* 0xf61e2562 // 4129170786 */
		a = (a << S21 | a >>> 32 - S21) + b;
		s0 = (a & c) | (b & ~c);
		d += s0 + readWordsTmp[6] - 1069501632; /* 0xc040b340 // 3225465664 */
		d = (d << S22 | d >>> 32 - S22) + a;
		s0 = (d & b) | (a & ~b);
		c += s0 + readWordsTmp[11] + 643717713; /* 0x265e5a51 // 643717713 */
		c = (c << S23 | c >>> 32 - S23) + d;
		s0 = (c & a) | (d & ~a);
		b += s0 + readWordsTmp[0] - 373897302; /* 0xe9b6c7aa // 3921069994 */
		b = (b << S24 | b >>> 32 - S24) + c;
		s0 = (b & d) | (c & ~d);
		a += s0 + readWordsTmp[5] - 701558691; /* 0xd62f105d // 3593408605 */
		a = (a << S21 | a >>> 32 - S21) + b;
		s0 = (a & c) | (b & ~c);
		d += s0 + readWordsTmp[10] + 38016083; /* 0x2441453 // 38016083 */
		d = (d << S22 | d >>> 32 - S22) + a;
		s0 = (d & b) | (a & ~b);
		c += s0 + readWordsTmp[15] - 660478335; /* 0xd8a1e681 // 3634488961 */
		c = (c << S23 | c >>> 32 - S23) + d;
		s0 = (c & a) | (d & ~a);
		b += s0 + readWordsTmp[4] - 405537848; /* 0xe7d3fbc8 // 3889429448 */
		b = (b << S24 | b >>> 32 - S24) + c;
		s0 = (b & d) | (c & ~d);
		a += s0 + readWordsTmp[9] + 568446438; /* 0x21e1cde6 // 568446438 */
		a = (a << S21 | a >>> 32 - S21) + b;
		s0 = (a & c) | (b & ~c);
		d += s0 + readWordsTmp[14] - 1019803690; /* 0xc33707d6 // 3275163606 */
		d = (d << S22 | d >>> 32 - S22) + a;
		s0 = (d & b) | (a & ~b);
		c += s0 + readWordsTmp[3] - 187363961; /* 0xf4d50d87 // 4107603335 */
		c = (c << S23 | c >>> 32 - S23) + d;
		s0 = (c & a) | (d & ~a);
		b += s0 + readWordsTmp[8] + 1163531501; /* 0x455a14ed // 1163531501 */
		b = (b << S24 | b >>> 32 - S24) + c;
		s0 = (b & d) | (c & ~d);
		a += s0 + readWordsTmp[13] - 1444681467; /* 0xa9e3e905 // 2850285829 */
		a = (a << S21 | a >>> 32 - S21) + b;
		s0 = (a & c) | (b & ~c);
		d += s0 + readWordsTmp[2] - 51403784; /* 0xfcefa3f8 // 4243563512 */
		d = (d << S22 | d >>> 32 - S22) + a;
		s0 = (d & b) | (a & ~b);
		c += s0 + readWordsTmp[7] + 1735328473; /* 0x676f02d9 // 1735328473 */
		c = (c << S23 | c >>> 32 - S23) + d;
		s0 = (c & a) | (d & ~a);
		b += s0 + readWordsTmp[12] - 1926607734; /* 0x8d2a4c8a // 2368359562 */
		b = (b << S24 | b >>> 32 - S24) + c;

		/* Round 3 */
		s0 = b ^ c ^ d;
		// Round 3 XORs the other three registers and reads words at (5 + 3k) mod 16: 5, 8, 11, 14,
		// and so on.
		a += s0 + readWordsTmp[5] - 378558; /* 0xfffa3942 // 4294588738 */
		a = (a >>> 32 - S31 | a << S31) + b;
		s0 = a ^ b ^ c;
		d += s0 + readWordsTmp[8] - 2022574463; /* 0x8771f681 // 2272392833 */
		d = (d >>> 32 - S32 | d << S32) + a;
		s0 = d ^ a ^ b;
		c += s0 + readWordsTmp[11] + 1839030562; /* 0x6d9d6122 // 1839030562 */
		c = (c >>> 32 - S33 | c << S33) + d;
		s0 = c ^ d ^ a;
		b += s0 + readWordsTmp[14] - 35309556; /* 0xfde5380c // 4259657740 */
		b = (b >>> 32 - S34 | b << S34) + c;
		s0 = b ^ c ^ d;
		a += s0 + readWordsTmp[1] - 1530992060; /* 0xa4beea44 // 2763975236 */
		a = (a >>> 32 - S31 | a << S31) + b;
		s0 = a ^ b ^ c;
		d += s0 + readWordsTmp[4] + 1272893353; /* 0x4bdecfa9 // 1272893353 */
		d = (d >>> 32 - S32 | d << S32) + a;
		s0 = d ^ a ^ b;
		c += s0 + readWordsTmp[7] - 155497632; /* 0xf6bb4b60 // 4139469664 */
		c = (c >>> 32 - S33 | c << S33) + d;
		s0 = c ^ d ^ a;
		b += s0 + readWordsTmp[10] - 1094730640; /* 0xbebfbc70 // 3200236656 */
		b = (b >>> 32 - S34 | b << S34) + c;
		s0 = b ^ c ^ d;
		a += s0 + readWordsTmp[13] + 681279174; /* 0x289b7ec6 // 681279174 */
		a = (a >>> 32 - S31 | a << S31) + b;
		s0 = a ^ b ^ c;
		d += s0 + readWordsTmp[0] - 358537222; /* 0xeaa127fa // 3936430074 */
		d = (d >>> 32 - S32 | d << S32) + a;
		s0 = d ^ a ^ b;
		c += s0 + readWordsTmp[3] - 722521979; /* 0xd4ef3085 // 3572445317 */
		c = (c >>> 32 - S33 | c << S33) + d;
		s0 = c ^ d ^ a;
		b += s0 + readWordsTmp[6] + 76029189; /* 0x04881d05 // 76029189 */
		b = (b >>> 32 - S34 | b << S34) + c;
		s0 = b ^ c ^ d;
		a += s0 + readWordsTmp[9] - 640364487; /* 0xd9d4d039 // 3654602809 */
		a = (a >>> 32 - S31 | a << S31) + b;
		s0 = a ^ b ^ c;
		d += s0 + readWordsTmp[12] - 421815835; /* 0xe6db99e5 // 3873151461 */
		d = (d >>> 32 - S32 | d << S32) + a;
		s0 = d ^ a ^ b;
		c += s0 + readWordsTmp[15] + 530742520; /* 0x1fa27cf8 // 530742520 */
		c = (c >>> 32 - S33 | c << S33) + d;
		s0 = c ^ d ^ a;
		b += s0 + readWordsTmp[2] - 995338651; /* 0xc4ac5665 // 3299628645 */
		b = (b >>> 32 - S34 | b << S34) + c;

		/* Round 4 */
		s0 = c ^ (~d | b);
		// Round 4 reads words at 7k mod 16: 0, 7, 14, 5, and so on.
		a += s0 + readWordsTmp[0] - 198630844; /* 0xf4292244 // 4096336452 */
		a = (a >>> 32 - S41 | a << S41) + b;
		s0 = b ^ (~c | a);
		d += s0 + readWordsTmp[7] + 1126891415; /* 0x432aff97 // 1126891415 */
		d = (d >>> 32 - S42 | d << S42) + a;
		s0 = a ^ (~b | d);
		c += s0 + readWordsTmp[14] - 1416354905; /* 0xab9423a7 // 2878612391 */
		c = (c >>> 32 - S43 | c << S43) + d;
		s0 = d ^ (~a | c);
		b += s0 + readWordsTmp[5] - 57434055; /* 0xfc93a039 // 4237533241 */
		b = (b >>> 32 - S44 | b << S44) + c;
		s0 = c ^ (~d | b);
		a += s0 + readWordsTmp[12] + 1700485571; /* 0x655b59c3 // 1700485571 */
		a = (a >>> 32 - S41 | a << S41) + b;
		s0 = b ^ (~c | a);
		d += s0 + readWordsTmp[3] - 1894986606; /* 0x8f0ccc92 // 2399980690 */
		d = (d >>> 32 - S42 | d << S42) + a;
		s0 = a ^ (~b | d);
		c += s0 + readWordsTmp[10] - 1051523; /* 0xffeff47d // 4293915773 */
		c = (c >>> 32 - S43 | c << S43) + d;
		s0 = d ^ (~a | c);
		b += s0 + readWordsTmp[1] - 2054922799; /* 0x85845dd1 // 2240044497 */
		b = (b >>> 32 - S44 | b << S44) + c;
		s0 = c ^ (~d | b);
		a += s0 + readWordsTmp[8] + 1873313359; /* 0x6fa87e4f // 1873313359 */
		a = (a >>> 32 - S41 | a << S41) + b;
		s0 = b ^ (~c | a);
		d += s0 + readWordsTmp[15] - 30611744; /* 0xfe2ce6e0 // 4260355552 */
		d = (d >>> 32 - S42 | d << S42) + a;
		s0 = a ^ (~b | d);
		c += s0 + readWordsTmp[6] - 1560198380; /* 0xa3014314 // 2734768916 */
		c = (c >>> 32 - S43 | c << S43) + d;
		s0 = d ^ (~a | c);
		b += s0 + readWordsTmp[13] + 1309151649; /* 0x4e0811a1 // 1309151649 */
		b = (b >>> 32 - S44 | b << S44) + c;
		s0 = c ^ (~d | b);
		a += s0 + readWordsTmp[4] - 145523070; /* 0xf7537e82 // 4149444226 */
		a = (a >>> 32 - S41 | a << S41) + b;
		s0 = b ^ (~c | a);
		d += s0 + readWordsTmp[11] - 1120210379; /* 0xbd3af235 // 3174756917 */
		d = (d >>> 32 - S42 | d << S42) + a;
		s0 = a ^ (~b | d);
		c += s0 + readWordsTmp[2] + 718787259; /* 0x2ad7d2bb // 718787259 */
		c = (c >>> 32 - S43 | c << S43) + d;
		s0 = d ^ (~a | c);
		b += s0 + readWordsTmp[9] - 343485551; /* 0xeb86d391 // 3951481745 */
		b = (b << S44 | b >>> 32 - S44) + c;

		// Adds the block result onto the incoming registers, wrapping modulo 2^32; this chains
		// each block to the ones before it.
		state.registers[0] += a;
		state.registers[1] += b;
		state.registers[2] += c;
		state.registers[3] += d;
	}

	/**
	 * Calculates the digest of the data added so far without disturbing
	 * the running state, so more data can still be added afterwards.
	 *
	 * @return The digest of the current stream.
	 */
	public synchronized byte[] digestBytes() {

		if (finalState == null) {
			// copy the current state in order not to destroy current calculation
			Md5State myState = new Md5State(state);

			/* Step 2: save number of bits and pad. */
			// byteCount is the number of octets!
			int[] bits = new int[2];
			// Low 32 bits of the length in bits, byteCount * 8 truncated by the cast: 3 bytes give
			// 24.
			bits[0] = (int) (myState.byteCount << 3);
			// High 32 bits of the bit length: shifting right by 29 equals multiplying by 8 and
			// dropping 32 bits, so this stays 0 below 2^29 bytes.
			bits[1] = (int) (myState.byteCount >> 29);
			byte[] newBits = writeWords(bits, 8);

			int byteNum;
			int bufferIndex;
			// Pads until the length is 56 mod 64, leaving room for the 8 length bytes. With 3
			// bytes pending, 53 padding bytes complete one block. With 60 pending, 120 - 60 = 60
			// spill into a second block. With 0 pending, a full 56 are added.
			if ((bufferIndex = (int) (myState.byteCount & 63)) < 56) { // i.e. nbr of bytes
				// in last buffer
				byteNum = 56 - bufferIndex;
			} else {
				byteNum = 120 - bufferIndex;
			}
			// byteNum ranges from 1 to 64, so it never runs past the 64-byte padding array, whose
			// first byte is 0x80.
			updateWith(myState, padding, 0, byteNum); // 64 bytes, 512 bits

			/* Step 2 */
			updateWith(myState, newBits, 0, 8);

			// Cached only after both updateWith calls, because each of them sets finalState back
			// to null.
			finalState = myState;
		}

		/* Output ABCD */
		return writeWords(finalState.registers, 16);
	}

	/**
	* Return a printable hexadecimal encoding of the digest.
	*/
	public String digestHex() {

		return StringUtils.toHex(digestBytes());
	}

	public Md5State getState() {
		// Returns the live state, not a copy; handing it to another Md5Digest makes both advance
		// the same state.
		return state;
	}

	public synchronized void reset() {

		// Starts from the initial registers, a zero count and an empty buffer; the cached digest
		// belonged to the old data, so it is dropped.
		state = new Md5State();
		finalState = null;
	}

	/**
	 * Takes the state as a parameter so that digestBytes can pad a private copy while update
	 * advances the real one.
	 */
	public void updateWith(Md5State myState, byte[] inBuf, int fromIdx, int len) {
		// New data makes the cached digest stale, even when myState is a copy.
		finalState = null;
		if (len - fromIdx > inBuf.length) len = inBuf.length - fromIdx;

		int[] readWordsTmp;

		/* Compute number of bytes mod 64 */
		int bufferIndex = (int) (myState.byteCount & 63);
		myState.byteCount += len;

		/* Transform as many times as possible. */
		int bufferSpace = 64 - bufferIndex;
		int i = 0;
		int pos = 0;
		// Only input that completes the pending block triggers transforms; shorter input is just
		// appended to the buffer below.
		if (len >= bufferSpace) {
			readWordsTmp = new int[16];

			// fill up the pending buffer first
			if (bufferSpace == 64) {
				i = 0;
			} else {
				// Tops the buffer up to 64 bytes and transforms it; i stays at bufferSpace, so the
				// loop below resumes at the next unread byte.
				for (i = 0; i < bufferSpace; i++) {
					myState.buffer[i + bufferIndex] = inBuf[i + fromIdx];
				}
				transformBlock(myState, myState.buffer, 0, readWordsTmp);
			}

			// in chunks of 64
			for (; i + 63 < len; i += 64) transformBlock(myState, inBuf, i + fromIdx, readWordsTmp);

			// continue buffering from the first unprocessed byte
			pos = i;
			// The buffer was consumed, so leftovers go to its start. With 10 bytes pending and len
			// 150: bufferSpace is 54, the buffer becomes one block, and input bytes 54 to 117
			// another. That leaves pos 118 and 32 bytes buffered, matching (10 + 150) & 63 = 32.
			bufferIndex = 0;
		}

		// buffer the last data
		if (pos < len) {
			// When no block was completed, pos is 0 and the bytes append after the pending ones:
			// 10 pending plus 5 new fill buffer[10..14].
			for (i = pos; i < len; i++) {
				myState.buffer[bufferIndex + i - pos] = inBuf[i + fromIdx];
			}
		}
	}

	/**
	* Continues a running digest with some new bytes.
	*
	* @param buf
	*        buffer of bytes.
	* @param start
	*        offset to first byte to use.
	* @param len
	*        number of bytes to use.
	*/
	public void update(byte[] buf, int start, int len) {

		// Advances this digest's own state; call digestBytes or digestHex afterwards to get the
		// result.
		updateWith(state, buf, start, len);
	}
}
