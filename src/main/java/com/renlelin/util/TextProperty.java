/*
 * Reads text line by line and splits each line into pieces of at most widht characters, storing
 * them in order in a 1024-slot array and counting them as the height.
 */
package com.renlelin.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TextProperty{

	private int heigt;
	private String context[] = new String[1024];
	
	public TextProperty(int widht, InputStreamReader inputStreamReader) throws Exception {
		BufferedReader in = new BufferedReader(inputStreamReader);
		int lineHeight = 0;
		String line;
		String sline;
		while((line = in.readLine()) != null){
			if(line.length() > widht){
				int wLine = 0;
				// E.g. widht 4 and a 10-character line give pieces 0-4 and 4-8, then the remainder
				// 8-10, three entries; more than 1024 pieces in total throws.
				while(wLine+widht <= line.length()){
					sline = line.substring(wLine, wLine+widht);
					wLine += widht;
					context[lineHeight] = sline;
					lineHeight++;
				}
				context[lineHeight] = line.substring(wLine, line.length());
				lineHeight++;
			}else{
				context[lineHeight] = line;
				lineHeight++;
			}
			
		}
		this.heigt = lineHeight;
		inputStreamReader.close();
		in.close();
	}
	
	public int getHeigt() {
		return heigt;
	}
	
	public String[] getContext() {
		return context;
	}
}
