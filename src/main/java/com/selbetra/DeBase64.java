/*
 * Applies Base64 decoding or encoding a given number of times, feeding each pass's output into the
 * next.
 */
package com.selbetra;

import it.sauronsoftware.base64.Base64;

public class DeBase64 {

	//循环base64解码N次
	public String decode(String baseString ,int baseint)
	{	
			String ubaseString = null;
			String tmpString = baseString;
			if(baseint==0)
				{ubaseString=baseString;} //如果baseint为0，则不循环
			else
			{
			// A count of 0 returns the input, and a negative count skips the loop and returns
			// null.
			for(int i=1;i<=baseint;i++)
			{ubaseString =  Base64.decode(tmpString,"UTF-8");
			  tmpString = ubaseString;
			}}
			return ubaseString;
	}
	/**
	* 循环base64编码N次
	* @param baseString
	* @param baseint
	* @return
	*/
		public String encode(String baseString ,int baseint)
		{	
				String ubaseString = null;
				String tmpString = baseString;
				if(baseint==0)
					{ubaseString=baseString;} //如果baseint为0，则不循环
				else
				{
				// For example, encode("a", 2) gives "YQ==" after one pass, then "WVE9PQ==".
				for(int i=1;i<=baseint;i++)
				{ubaseString =  Base64.encode(tmpString,"UTF-8");
				  tmpString = ubaseString;
				}}
				return ubaseString;
		}

}
