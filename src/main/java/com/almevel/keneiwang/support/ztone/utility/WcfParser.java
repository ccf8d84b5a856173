/*
 * Declares a class whose only member is an empty main method.
 */
package com.almevel.keneiwang.support.ztone.utility;

public class WcfParser {


	public static void main(String[] args) {
		
	}

}
