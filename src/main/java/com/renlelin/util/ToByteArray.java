/*
 * Converts numbers to and from big-endian byte arrays through a lazily created shared instance.
 */
package com.renlelin.util;

public class ToByteArray {
	public static ToByteArray byteArray;
	
	public static ToByteArray getInstance(){
		if(byteArray == null)
			byteArray = new ToByteArray();
		return byteArray;
	}
	
	/**
	 * int转byte[]
	 * @param p_float
	 * @return
	 */
	public byte[] intToByteArray(float p_float) {
		// The float is truncated to int first, e.g. 258.9 becomes {0,0,1,2}.
		int res = (int) p_float;
		byte[] targets = new byte[4];
		for (int i=0;i<targets.length;i++) {
			int offset = (targets.length - 1 - i) * 8;
			targets[i] = (byte) ((res>>>offset)&0xff);
			}
		return targets;
	}

	/**
	 * byte[]转int
	 * @param b
	 * @return
	 */
	public final int byteArrayToInt(byte[] b) {
		   // b[0] is left sign-extended so the top byte carries the sign; needs at least 4 bytes.
		   return      (b[0] << 24)
		          + ((b[1] & 0xFF) << 16)
		          + ((b[2] & 0xFF) << 8)
		          + (b[3] & 0xFF);
		}
	
	/**
	 * short转byte[]
	 * @param num
	 * @return
	 */
	public byte[] shortToByteArray(short num) { 
		byte[] b = new byte[2];
		 for(int i = 0; i < b.length; i++){
		 // 高位在前
		  int offset = (b.length - 1 - i) * 8;
		  b[i] = (byte)((num >>> offset)&0xff);
		 }
		 return b; 
	}
	
	/**
	 * byte[]转short
	 * @param b
	 * @return
	 */
	public final int byteArrayToShort(byte[] b) {
		   // Returns the signed short value as an int, e.g. {0xFF,0xFF} gives -1 and {0x01,0x02}
		   // gives 258.
		   return      (b[0] << 8)
	          + ((b[1] & 0xFF));
	}
	
}
