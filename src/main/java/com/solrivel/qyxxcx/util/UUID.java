package com.solrivel.qyxxcx.util;

/**
 * Builds 24-character identifiers by re-encoding a random UUID's 32 hex digits in base 42.
 */
public final class UUID {
	
	public static String gen() {
		String uuid = java.util.UUID.randomUUID().toString().replace("-",  "");
		
		return base42_encode(uuid);
	}
	
	public static String[] gen(int arr) {
		String[] uids = null; 
		// Returns null rather than an empty array when arr is below 1.
		if (arr < 1) return uids;
		
		uids = new String[arr];
		
		for (int i=0; i<arr; i++)
		{
			String uuid = java.util.UUID.randomUUID().toString().replace("-","");
			uids[i] = base42_encode(uuid);
		}
		return uids;
	}
	
	
	static String base42_encode(String src) {
		
		//持有UUID的byte数组
		byte[] src_bytes = src.getBytes();
		
		// For 32 input characters this gives 16 pairs and 8 blocks, so 8 × 3 = 24 output
		// characters.
		int num_src_half = src_bytes.length/2;
		int num_block = num_src_half/2; // base42 (1764 = 42^2), this set the block size 2
		
		//最终的直观的输出的 base42 数据 
		byte[] base42_out = new byte[24];
		int pos_base42_out  = 0;
		
		//操作中间的 arr base16 hex2dec 和 base42 数据, 在最后不知是否奇数个 hex2dec 字串
		int t_int1, t_int2, t_int3, t_int4, tt_int;
		int pos_src_byte    = 0;
		
		
		// Each block reads 4 hex digits with the second pair as the high byte, so "0001" becomes
		// 0x0100 = 256.
		for (int i=0; i< num_block; i++) 
		{	
			//每4个字符截取出来，
			// byte hexByte(byte c)  以 16进制的方式，解出来。
			t_int1 = hexByte( src_bytes[pos_src_byte++]);
			t_int2 = hexByte( src_bytes[pos_src_byte++]);
			t_int3 = hexByte( src_bytes[pos_src_byte++]);
			t_int4 = hexByte( src_bytes[pos_src_byte++]);
			
			//组合2个byte（16bit) 并 转换10进制
			tt_int = (t_int1 << 4)| t_int2 | (t_int3 << 12) | (t_int4 << 8);
			
			// 转换为 base42，每组输出3个字符
				base42_out[pos_base42_out + 2] = b42[tt_int/1764];
				// The maximum 65535 is below 42^3, so three digits always suffice; 256 gives 0, 6
				// and 4, stored low digit first as "460".
				tt_int = tt_int%1764;
				base42_out[pos_base42_out + 1] = b42[tt_int/42];     //next is  square
				tt_int = tt_int%42;
				base42_out[pos_base42_out]     = b42[tt_int];       //fill the rest of square

			//换 下一组
			pos_base42_out += 3;
		}

		//if still have last substr
		if (num_block*2 < num_src_half)
		{
			// Not reached for 32-character input, where num_block*2 equals num_src_half.
			t_int1 = hexByte( src_bytes[pos_src_byte++]);
			t_int2 = hexByte( src_bytes[pos_src_byte++]);
			t_int3 = hexByte( src_bytes[pos_src_byte++]);
			t_int4 = hexByte( src_bytes[pos_src_byte++]);
			tt_int = (t_int1 << 12)| (t_int2 << 8) | (t_int3 << 4) | t_int4;
			
			base42_out[num_block] = b42[tt_int%42];     //first 1 low square
			if (tt_int >= 42) 
				base42_out[num_block + 1] = b42[tt_int/42];//next is 1 square
		}
			
		StringBuffer sb = new StringBuffer(24); 
 		for (int i=0; i<24; i++) 
 		{
 			sb.append((char)base42_out[i]);
		}
 		return sb.toString();
		
	}

	/**
	 * Expects 0-9, A-F or a-f; any other character gives a value outside 0..15.
	 */
	public static byte hexByte(byte c) {
		if      (c < 'A') return (byte) (c - '0');
		else if (c < 'a') return (byte) (c - 'A' + 10);
		else              return (byte) (c - 'a' + 10);
	}

	// base42 编码
	static byte[] b42 = {
        '0','1','2','3','4','5','6','7','8','9',
        'A','B','C','D','E','F','H','J','K','L','M','N','P','Q','R','S','T','U','V','W','X','Y',
        'a','b','d','e','f','g','h','r','t','y'
    };
}
