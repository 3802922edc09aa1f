package com.telrerix.internals.tools.digest;

/**
 * MD5 state vector: the registers, the byte count and the pending input buffer.
 */
public class Md5State {

	/**
	 * Number of bytes processed so far.
	 */
	long byteCount;

	/**
	 * 16 8bit octets (bytes) are transformed into A,B,C,D (4 * unsigned int32).
	 */
	int[] registers;

	/**
	 * Buffer for byte padding and word conversion.
	 */
	byte[] buffer;

	/**
	 * Constructs a new state vector with constants.
	 */
	public Md5State() {
		buffer = new byte[64];
		byteCount = 0;
		registers = new int[4];

		registers[0] = 0x67452301;
		registers[1] = 0xEFCDAB89;
		registers[2] = 0x98BADCFE;
		registers[3] = 0x10325476;
	}

	/**
	 * Copies everything from parent.
	 */
	Md5State(Md5State parent) {
		// Copies both arrays into new arrays, so a copy can be padded without touching the parent.
		this();

		// copy buffer
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = parent.buffer[i];
		}

		// copy registers
		for (int i = 0; i < registers.length; i++) {
			registers[i] = parent.registers[i];
		}

		// bytes count
		byteCount = parent.byteCount;
	}
}
