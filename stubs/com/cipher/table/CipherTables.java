// Stand-in for the tables of TMASCore's hidden-string decoder (com.cipher.table): it holds no
// data, so no hidden string is decoded.
package com.cipher.table;

public class CipherTables {

	public static final CipherTables instance = new CipherTables();

	public final int[][] sBoxes = new int[0][];
}
