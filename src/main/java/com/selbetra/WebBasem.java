/*
 * Obscures a string by encoding it with DeBase64, wrapping it in random three-character padding
 * and rotating the result.
 */
package com.selbetra;

public class WebBasem {
	private static String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static int getRandom(int count) {
		// Rounds a value in 0..count, so with count 35 every index is valid, but 0 and 35 come up
		// only half as often as the others.
		return (int)Math.round(Math.random() * (count));
	}
	
	private static String getRandomString(){
		StringBuffer sb = new StringBuffer();
		int len = chars.length();
		
		for (int i = 0; i < 3; i++) {
			sb.append(chars.charAt(getRandom(len-1)));
		}
		
		return sb.toString();
	}
	public static String getWebbase_encode(String avgstr){
		DeBase64 debase = new DeBase64();
		// Pad the encoded text with three random characters on each side
		String tmp = getRandomString()+debase.encode(avgstr, 1)+getRandomString();
		String restr;
		// Example: a 17-character tmp gives 16/8 = 2, so the first two characters move to the end.
		int dolen=tmp.length()-1;
		double lenpix=dolen/8.00;
		int length=(int) Math.ceil(lenpix);
		
		// Rotate the leading eighth of the string to the end
		restr = (tmp.substring(length))+tmp.substring(0,length);
		return  restr;
	}
	
	public static void main(String[] args) {
		System.out.println(getRandomString());
	}
}
