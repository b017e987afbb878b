/*
 * Packs and unpacks drawing messages made of integers converted by ToByteArray. dispose writes an
 * opcode byte and four coordinates into one reused buffer. Mytransfer and touch read ints from
 * received arrays starting at byte 33. getInstance lazily creates one shared instance.
 */
package com.renlelin.drawingboard;

import com.renlelin.util.ToByteArray;

public class UDPSocket {
	/**
	 * One opcode byte plus four 4-byte ints makes 17. The array is reused, so each dispose call
	 * overwrites the array returned before.
	 */
	byte[] data = new byte[17];
	static public UDPSocket socket;
	
	static public UDPSocket getInstance() {
		if (socket == null) {
			socket = new UDPSocket();
		}
		return socket;
	}
	

	/**
	 * Reads four ints at offsets 33, 37, 41 and 45, so temp needs at least 49 bytes.
	 */
	public float[] Mytransfer(byte[] temp) {
		byte[] buf = new byte[4];
		for (int i = 0; i < 4; i++) {	
			buf[i] = temp[i+33];
		}
		byte[] buf1 = new byte[4];
		for (int i = 0; i < 4; i++) {	
			buf1[i] = temp[i+37];
		}
		byte[] buf2 = new byte[4];
		for (int i = 0; i < 4; i++) {	
			buf2[i] = temp[i+41];
		}
		byte[] buf3 = new byte[4];
		for (int i = 0; i < 4; i++) {	
			buf3[i] = temp[i+45];
		}

		float[] end = new float[] { ToByteArray.getInstance().byteArrayToInt(buf),
				ToByteArray.getInstance().byteArrayToInt(buf1),
				ToByteArray.getInstance().byteArrayToInt(buf2),
				ToByteArray.getInstance().byteArrayToInt(buf3)};
		return end;
	}
	
	/**
	 * Fractions are truncated by the int casts. The values land at offsets 1, 5, 9 and 13 when
	 * each int encodes to four bytes.
	 */
	public byte[] dispose(byte byte0, float x, float y, float m, float n){
		byte[] one = ToByteArray.getInstance().intToByteArray((int)x);
		byte[] two = ToByteArray.getInstance().intToByteArray((int)y);
		byte[] three = ToByteArray.getInstance().intToByteArray((int)m);
		byte[] four = ToByteArray.getInstance().intToByteArray((int)n);
		data[0] = byte0;
		System.arraycopy(one, 0, data, 1, one.length);
		System.arraycopy(two, 0, data, one.length + 1,two.length);
		System.arraycopy(three, 0, data, one.length + 1 + two.length,three.length);
		System.arraycopy(four, 0, data, one.length + 1 + two.length + three.length,four.length);
		return data;
		
	}
	
	/**
	 * The value count is (length-33)/4, so 57 bytes yield 6 values. Trailing bytes that do not
	 * fill an int are ignored.
	 */
	public float[] touch(byte[] temp){
		float[] end = null;
		byte[] buf = new byte[4];
		end = new float[(temp.length-33)/4];
		for (int i = 0; i < (temp.length-33)/4; i++) {		
			for (int j = 0; j < 4; j++) {				
				buf[j]=temp[33+i*4+j];		
			}
			end[i]=ToByteArray.getInstance().byteArrayToInt(buf);
		}return end;
	}
}
